/*
 * Launch screen that counts app starts in the default shared preferences, initializes the
 * IronSource SDK for interstitial, rewarded video and banner units, and then hands over to the
 * Dictionary activity at once.
 */
package com.mitaria.dict.english.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ironsource.mediationsdk.IronSource;

public class SplashActivity extends Activity {

    private final String appKey = "YOUR_IRONSOURCE_APP_KEY";

    protected static final int MIN_NUM_EXECS_FOR_INT = 5;
    protected int mNumExecsSplash = 0;
    protected SharedPreferences mSharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash); // splash layout

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();

        // The stored count defaults to 0 when the key is absent, so the first launch stores 1.
        mNumExecsSplash = mSharedPrefs.getInt("mNumExecsSplash", 0);
        mNumExecsSplash++;
        prefsEditor.putInt("mNumExecsSplash", mNumExecsSplash);

        // apply writes to disk asynchronously, so onCreate does not wait for the write.
        prefsEditor.apply();

        IronSource.init(this, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);

        goToMainActivity();
    }

    private void goToMainActivity() {
        Intent intent = new Intent(this, Dictionary.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from Dictionary does not
        // return here.
        finish();
    }
}
