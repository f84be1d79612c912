/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.brivatro.maithili.model;

public class Ad {
}
