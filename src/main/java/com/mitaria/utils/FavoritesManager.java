package com.mitaria.utils;

import android.util.Log;

import com.mitaria.dict.english.free.Constants;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.Collator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The favorite entries by word, in alphabetical order. Their stored form is a JSON array of
 * [word, definitions, examples] arrays.
 */
public class FavoritesManager {

    private static final String TAG = "FavoritesManager";

    public static final Map<String, ExtendedCheckBox3> FAVORITES =
            new TreeMap<String, ExtendedCheckBox3>(Collator.getInstance(Constants.COLLATOR_LOCALE));

    public static boolean isFavorite(String word) {
        return FAVORITES.containsKey(word);
    }

    public static String favoritesToString() {
        JSONArray all = new JSONArray();
        for (ExtendedCheckBox3 e : FAVORITES.values()) {
            all.put(new JSONArray().put(e.getText()).put(e.getText2()).put(e.getText3()));
        }
        return all.toString();
    }

    /** Replaces the favorites with those of the stored form; null or "" leaves none. */
    public static void setFavoritesFromString(String s) {
        FAVORITES.clear();
        if (s == null || s.length() == 0) {
            return;
        }
        try {
            JSONArray all = new JSONArray(s);
            for (int i = 0; i < all.length(); i++) {
                JSONArray e = all.getJSONArray(i);
                String examples = e.isNull(2) ? null : e.getString(2);
                FAVORITES.put(e.getString(0), new ExtendedCheckBox3(e.getString(0), e.getString(1), examples, true));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Cannot read the favorites.", e);
        }
    }

    /** The favorites as readable text, an entry a paragraph. */
    public static String exportFavorites() {
        StringBuilder sb = new StringBuilder();
        for (ExtendedCheckBox3 e : FAVORITES.values()) {
            sb.append(e).append("\n\n");
        }
        return sb.toString().trim();
    }
}
