package com.mitaria.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The past queries as typed, each once. Their stored form is a JSON array of strings.
 */
public class HistoryManager {

    private static final String TAG = "HistoryManager";

    public static final List<String> HISTORY = new ArrayList<String>();

    public static void addToHistory(String query) {
        if (query.trim().length() > 0 && !HISTORY.contains(query)) {
            HISTORY.add(query);
        }
    }

    public static String historyToString() {
        return new JSONArray(HISTORY).toString();
    }

    /** Replaces the history with that of the stored form; null leaves it empty. */
    public static void setHistoryFromString(String s) {
        HISTORY.clear();
        if (s == null) {
            return;
        }
        try {
            JSONArray all = new JSONArray(s);
            for (int i = 0; i < all.length(); i++) {
                HISTORY.add(all.getString(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Cannot read the history.", e);
        }
    }
}
