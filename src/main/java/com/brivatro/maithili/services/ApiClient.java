/*
 * Each getClient call builds a new Retrofit from BASE_URL as it stands at that moment, so
 * reassigning the field, as the tests do, affects later calls only.
 */
package com.brivatro.maithili.services;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit that ApiService is created from. Callbacks are posted to the main looper.
 */
public class ApiClient {
    /** The video server; this machine's by default, or the api.url system property. */
    public static String BASE_URL = System.getProperty("api.url", "http://localhost:8080/");

    public static Retrofit getClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Scalars comes first, so a String result such as the user id is the raw body, and other
        // types fall through to Gson; Retrofit rejects a base URL whose path does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
