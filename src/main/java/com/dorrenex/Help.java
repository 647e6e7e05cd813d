/*
 * Shows a fixed help screen: onCreate inflates the help layout and fills a heading view and a body
 * view with hard-coded text, while the other overrides call the base activity.
 */
package com.dorrenex;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

public class Help extends Activity{

	private TextView help_text, help;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set first so that both findViewById lookups resolve to views in
		// this layout instead of returning null.
		setContentView(R.layout.activity_help);
		help_text = findViewById(R.id.help_text);
		help = findViewById(R.id.help);
		// The leading newline pushes the heading down one line inside its view.
		help.setText("\n" + "Help");
		help_text.setText("\nReporter Radio is a live audio service transmitted via the Internet. Therefore a listener may temporarily lag behind due to network congestion.\n\nPlease make sure you have a decent internet connection for a smooth live radio experience.\n\nIf you have any comments, bugs to report or for any general enquiries related to this app or radio.example, please reach us via e-mail at contact@radio.example\n\n");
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
