/*
 * Shows the about screen without a title bar and fills the app_version text with "v." followed by
 * the installed versionName, which is looked up through PackageManager under this app's own
 * package name.
 */
package com.mitaria.dict.english.free;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

public class About extends Activity {

	private static final String TAG = "About";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		PackageManager pm = this.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
			TextView version = this.findViewById(R.id.app_version);
			version.setText("v." + packageInfo.versionName);
		} catch (NameNotFoundException e) {
			Log.e(TAG, "Error getting package info.", e);
		}

	}

}
