/*
 * Shows the about layout as a plain screen with no behaviour of its own.
 */
package com.welviren.arjun.apps.android.crosslight;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows what the app does.
 */
public class AboutActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

}
