package com.mitaria.dict.english.free;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start, the first-start EULA and the ads of AdsListActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Gives null unless the most recent AlertDialog is still showing and titled EULA, so a
     * dismissed dialog from an earlier launch is not taken for a new one.
     */
    private static AlertDialog eula() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && "EULA".equals(shadowOf(dialog).getTitle()) ? dialog : null;
    }

    @Test
    public void splashHandsOverToTheDictionaryWithTheBanner_andTheEulaUntilOk() throws Exception {
        Dictionary dictionary = (Dictionary) StartApp.launch().get();
        assertTrue(((FrameLayout) dictionary.findViewById(R.id.llAds)).getChildAt(0) instanceof IronSourceBannerLayout);
        eula().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-looper tasks the click posted, so the screen has been finished before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dictionary.isFinishing());

        // The EULA must show again after it was declined; otherwise eula() gives null and the
        // click below fails.
        StartApp.launch();
        eula().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        StartApp.launch();
        assertTrue(eula() == null);
    }

    @Test
    public void searchShowsTheLoadedInterstitial() throws Exception {
        Dictionary dictionary = (Dictionary) StartApp.launch().get();
        assertFalse(interstitialShown());
        StartApp.search(dictionary, "dark");
        assertTrue(interstitialShown());
    }

    private static boolean interstitialShown() {
        // Scans every shown dialog rather than the latest, since the EULA may be open too.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Interstitial ad".equals(shadowOf((AlertDialog) dialog).getMessage())) {
                return true;
            }
        }
        return false;
    }
}
