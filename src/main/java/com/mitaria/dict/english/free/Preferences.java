package com.mitaria.dict.english.free;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The Settings screen: search type, full search, speech and its accent, under the keys of
 * Constants.PREF_*.
 */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
