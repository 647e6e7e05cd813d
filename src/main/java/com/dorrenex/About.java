/*
 * Shows a fixed information screen. onCreate inflates the about layout, looks up two text views in
 * it and fills them with a hard-coded description and a warranty disclaimer. The other two
 * overrides call only the base activity, apart from the finish call in onDestroy.
 */
package com.dorrenex;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

public class About extends Activity{

	private TextView licence_text, about_reporter_tv_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls, because lookups on an activity
		// with no content view return null and the setText calls below would then throw.
		setContentView(R.layout.activity_about);
		about_reporter_tv_text = findViewById(R.id.about_reporter_tv_text);
		licence_text = findViewById(R.id.licence_text);
		about_reporter_tv_text.setText("REPORTER is the first journalist driven news channel in Malayalam. With the most vibrant team available in Kerala television lead by Mr J Q Sample on the helm, Reporter thrives not only for delivering quality news but for the real revolution by informing and educating the people. We stand for the transformation of subjects into citizens which we think is the challenge we have to take up. REPORTER has been on air since 11th May 2011 and has already made a mark in the socio-political arena in Kerala. We have been forcing for a real change in contemporary Kerala society with much success. We identify ourself as the force for change.\n\n");
		licence_text.setText("This software is provided 'as-is', without any express or implied warranty. In no event will the author be held liable for any damages arising from the use of this software.");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
