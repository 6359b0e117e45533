/*
 * Stand-in for the IronSource mediation SDK's banner view (not served by any registry here): once
 * loaded it shows a grey bar with the words "Banner ad".
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IronSourceBannerLayout extends FrameLayout {

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    void showPlaceholder() {
        TextView text = new TextView(getContext());
        text.setText("Banner ad");
        text.setBackgroundColor(Color.LTGRAY);
        text.setTextColor(Color.BLACK);
        addView(text);
    }
}
