package com.zaldezo.mobile.repository

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import com.zaldezo.mobile.ZaldezoApp
import com.zaldezo.mobile.components.Constants

/**
 * Keeps objects as JSON in the app's SharedPreferences. Both members go through ZaldezoApp, so it
 * must already be constructed.
 */
object ModelPreferencesManager {
    /**
     * The file named by Constants.SHARED_PREFS, looked up on each access.
     */
    val preferences: SharedPreferences
        get() = ZaldezoApp.applicationContext.getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE)

    /**
     * Stores obj's Gson JSON under key, replacing any earlier value; read it back with
     * preferences.getString(key, null) and Gson. A null obj is stored as the text "null". The
     * write is applied in memory at once and reaches disk in the background.
     */
    fun <T> put(obj: T, key: String) {
        val json = GsonBuilder().create().toJson(obj)
        preferences.edit().putString(key, json).apply()
    }
}
