/*
 * Shows a screen of six sleep-timer choices and sends the chosen one back to the DorreNex
 * activity. A check-change listener on the radio group turns the checked button into an index from
 * 0 to 5. It stores that index in the intent extra "intVariableName" and starts DorreNex with the
 * same task flags for every choice.
 */
package com.dorrenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

public class SleepTimer extends Activity {
	
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_timer);

		radioGroup = findViewById(R.id.radio_group);
		// Clearing runs before the listener is attached, so it fires no callback and no option
		// starts out checked.
		radioGroup.clearCheck();
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
 
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent sleep_intent = new Intent(SleepTimer.this, DorreNex.class);
                // The options map in order to indices 0 to 5, so timer_option4 sends 3. An id
                // outside the six cases, such as -1 when the group is cleared, starts nothing.
                switch (checkedId) {
                    case R.id.timer_option1:
                    	// The cases differ only in this index, so a new option needs its own case
                    	// with the next index.
                    	sleep_intent.putExtra("intVariableName", 0);
                    	// If DorreNex is already in the task, CLEAR_TOP finishes the
                    	// activities above it, including this one, and SINGLE_TOP hands the intent
                    	// to that existing instance through onNewIntent instead of creating a new
                    	// one.
                    	sleep_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    	startActivity(sleep_intent);
                    	break;
                    case R.id.timer_option2:
                    	sleep_intent.putExtra("intVariableName", 1);
                    	sleep_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    	startActivity(sleep_intent);
                    	break;
                    case R.id.timer_option3:
                    	sleep_intent.putExtra("intVariableName", 2);
                    	sleep_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    	startActivity(sleep_intent);
                    	break;
                    case R.id.timer_option4:
                    	sleep_intent.putExtra("intVariableName", 3);
                    	sleep_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    	startActivity(sleep_intent);
                    	break;
                    case R.id.timer_option5:
                    	sleep_intent.putExtra("intVariableName", 4);
                    	sleep_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    	startActivity(sleep_intent);
                    	break;
                    case R.id.timer_option6:
                    	sleep_intent.putExtra("intVariableName", 5);
                    	sleep_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    	startActivity(sleep_intent);
                    	break;
                }
            }
        });
	}
}
