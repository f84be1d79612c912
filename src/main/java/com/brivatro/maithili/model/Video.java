/*
 * Gson fills these private fields by key name from the JSON, since there are no setters or
 * value-taking constructor; a key the JSON lacks leaves its field null.
 */
package com.brivatro.maithili.model;

import java.io.Serializable;

/**
 * One video as the server's JSON carries it. Serializable, since it travels in intent extras.
 */
public class Video implements Serializable {
    private String title;
    private String description;
    private String videoCode;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoCode() {
        return videoCode;
    }
}
