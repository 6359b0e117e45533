package com.mitaria.ads;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

/**
 * A list screen with ads: the IronSource banner in bannerView and an AdMob interstitial. It counts
 * the starts of the screen under "num_execs".
 */
public class AdsListActivity extends ListActivity {

    protected SharedPreferences mSharedPrefs;
    protected FrameLayout bannerView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A screen rebuilt after a rotation is not a new start.
        if (savedInstanceState == null) {
            mSharedPrefs.edit().putInt("num_execs", mSharedPrefs.getInt("num_execs", 0) + 1).apply();
        }
    }

    /** Shows the banner in bannerView and loads an interstitial of the given unit. */
    protected void prepareAds(String adUnitId) {
        IronSourceBannerLayout banner = IronSource.createBanner(this, ISBannerSize.BANNER);
        bannerView.addView(banner);
        IronSource.loadBanner(banner);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the interstitial when one is loaded, and loads the next. */
    protected void maybeShowAdmobInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
