/*
 * Drives the player screen. onStart starts and binds BgService and registers a local receiver that
 * maps each status string from the service to label text and button states. Button clicks call
 * play or pause on the bound service, stop and unbind it, or open SleepTimer. The chosen timer
 * option comes back through onNewIntent, which builds and starts the service countdown. A
 * dim-screen wake lock is held while the screen is in front. onStop reads several flags to decide
 * whether to leave the stream running in the background or to unbind, stop the service and finish.
 */
package com.dorrenex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class DorreNex extends Activity implements View.OnClickListener{
	
	private TextView status, buffer_status;
	private ImageButton playButton, pauseButton, stopButton, sleepButton;
	private ServiceConnection serviceConnection ;
	private BroadcastReceiver local_receiver;
	Intent ServiceIntent;
	private BgService bgService;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	
	/**
	 * connection turns true on "initializing" and false on "unavailable". back_button_enabled
	 * turns on at "initialized". newactivity marks that one of this app's own screens is being
	 * opened. timer_finished marks a completed countdown. timerset records whether a countdown is
	 * running in the service. wl_status records whether the wake lock is held, so acquire and
	 * release stay paired.
	 */
	private boolean connection = false, back_button_enabled = false, newactivity = false, timer_finished = false, timerset = false, wl_status = false;
	/**
	 * back_button_pressed starts true and is only ever set to true again, so the keep-alive test
	 * in onStop depends on timer_finished and connection.
	 */
	private boolean back_button_pressed = true, service_bound = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reporter_radio);
		
		playButton = findViewById(R.id.play_button);
		pauseButton = findViewById(R.id.pause_button);
		stopButton = findViewById(R.id.stop_button);
		sleepButton = findViewById(R.id.sleep_button);
		playButton.setEnabled(true);
		pauseButton.setEnabled(false);
		stopButton.setEnabled(true);
		status = findViewById(R.id.status);
		buffer_status = findViewById(R.id.buffering);
		
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		sleepButton.setOnClickListener(this);

		pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The wake lock keeps the screen on but dimmed while held. It is acquired in onStart and
		// onResume and released in onPause.
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		ServiceIntent = new Intent(this, BgService.class);
		
		serviceConnection = new ServiceConnection(){
		// Play is disabled on connect because the service starts playback by itself once the
		// player is prepared.
		public void onServiceConnected(ComponentName className, IBinder binder) {
            bgService = ((BgService.ServiceBinder) binder).getService();
            service_bound = true;
            playButton.setEnabled(false);
            if(connection == true)
            	status.setText("You may enable timer now!");
       }

		public void onServiceDisconnected(ComponentName className) {
			bgService = null;
       }

        };
            
            // Maps each status string from the service to the label and button states. Any other
            // string, such as "Shutdown in 00:14:59" from the countdown, is shown as-is in the
            // status view.
            local_receiver = new BroadcastReceiver(){	
            @Override
            public void onReceive(Context context, Intent intent) {
                    String s = intent.getStringExtra(BgService.RESULT_MESSAGE);
                    if (s == "playing") {
                    	buffer_status.setText("Playing");
                        pauseButton.setEnabled(true);
                        playButton.setEnabled(false);
                    } 
                    else if(s == "paused") {
                    	buffer_status.setText("Paused");
                        playButton.setEnabled(true);
                        pauseButton.setEnabled(false);
                    }
                    else if(s == "buffering"){
                    	buffer_status.setText("Buffering");
                    }
                    else if(s == "initializing") {
						buffer_status.setText("Initializing...Please Wait");
						playButton.setEnabled(false);
                        pauseButton.setEnabled(false);
                        // Reaching "initializing" means the service found a network, which the
                        // keep-alive test in onStop and the connect message rely on.
                        connection = true;
                    }
                    else if(s == "initialized"){
						buffer_status.setText("Starting Play");
						stopButton.setEnabled(true);
						back_button_enabled = true;
                    }
                    else if(s == "unavailable"){
            			status.setText("No Internet Connection!");
            			buffer_status.setText("Please enable and restart!");
                    	playButton.setEnabled(false);
                    	pauseButton.setEnabled(false);
                    	stopButton.setEnabled(true);
                    	sleepButton.setEnabled(false);
                    	connection = false;
                    }
                    else if(s == "timercompleted"){
                    	// timer_finished is set before finish so that onStop takes the teardown
                    	// path but skips stopService, because the service is already stopping
                    	// itself.
                    	timer_finished = true;
                    	finish();
                    }
                    else{                    	
                    status.setText(s);
                    }
                    }
                };
       }

	@Override
	public void onClick(View v) {
		if(v == playButton){
			// Play is disabled at once. The service is asked to play only if it is bound and not
			// already playing, and its "playing" broadcast then enables pause.
			playButton.setEnabled(false);
			if(service_bound == true && bgService.mediaPlayer.isPlaying() == false){
                bgService.play();
			}
		}
		else if(v == stopButton){
          if(service_bound == true){
        	// A service that is both started and bound is destroyed only after it is unbound and
        	// stopped, so both calls are needed, and the flag is cleared so onStop does not unbind
        	// again.
        	unbindService(serviceConnection);
            stopService(ServiceIntent);
            service_bound = false;
          }
          finish();          
        }
        else if(v == pauseButton)
		    bgService.pause();
        else if(service_bound == false && v == sleepButton)
        	status.setText("Please Play and Set Timer!");
        else if(service_bound == true &&  v == sleepButton){
        	// The flag is set before opening SleepTimer so that this screen's onStop keeps the
        	// service bound and running.
        	newactivity = true;
   		    Intent ts = new Intent(DorreNex.this, 	SleepTimer.class);
       	    startActivity(ts);
        }
        
	}

	
	
	@Override
	protected void onStart() {
		super.onStart();
		newactivity = false;
		// Starting before binding puts the service in the started state, so it survives the unbind
		// in onStop. It is bound again on every onStart.
		startService(ServiceIntent);
		bindService(ServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		if(wl_status == false){
		wl.acquire();
		wl_status = true;
		}
		// Unregistering first means repeated onStart calls leave exactly one registration of the
		// receiver.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(local_receiver);
		LocalBroadcastManager.getInstance(this).registerReceiver(local_receiver, new IntentFilter(BgService.RESULT_ACTION));
		}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dorrenex_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch(item.getItemId()){
		case R.id.about:
			// About and Help are opened with newactivity set so that leaving this screen for them
			// does not tear down playback.
			newactivity = true;
			Intent i = new Intent(DorreNex.this, About.class);
            startActivity(i);
			flag = true;
			break;
		case R.id.help:
			newactivity = true;
			Intent h = new Intent(DorreNex.this, Help.class);
            startActivity(h);
			flag = true;
			break;
			default:
            	flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}
	
    /**
     * Handles the SleepTimer choice; the extra key must match what the sender puts, and a missing
     * extra reads as 0. Option 0 cancels a running countdown. Options 1 to 5 run 900000, 1800000,
     * 2700000, 3600000 and 7200000 ms, which are 15, 30, 45, 60 and 120 minutes. When a countdown
     * is already set, it is cancelled before the new one is built, so only one counter ticks and
     * calls stopSelf. Every branch reaches through bgService, so these paths need the service
     * bound.
     */
    @Override
    protected void onNewIntent(Intent data) {
        // sleep timer option chosen in SleepTimer
        int option = data.getIntExtra("intVariableName", 0);
                switch(option){
                case 0:{
                       if(timerset == true){
    		           bgService.Counter.cancel();
    		           status.setText("No Sleep");
    		           timerset = false;
   	                  }
                       break;
                }
                case 1:{
                	if(timerset == false){
                	long updatedtimer = 900000;
                	bgService.countdowntimer(updatedtimer);
                    bgService.Counter.start();
                    timerset = true;
   					buffer_status.setText("Timer set. Buffering...");
                	}
                	else{
                        long updatedtimer = 900000;
                        bgService.Counter.cancel();
                        bgService.countdowntimer(updatedtimer);
                        bgService.Counter.start();
                        buffer_status.setText("Timer set. Buffering...");
                	}
                	break;
                }
                case 2:{
                	if(timerset == false){
                	long updatedtimer = 1800000;
                    bgService.countdowntimer(updatedtimer);
                    bgService.Counter.start();
                    timerset = true;
                    buffer_status.setText("Timer set. Buffering...");
                	}
                	else{
                        long updatedtimer = 1800000;
                        bgService.Counter.cancel();
                        bgService.countdowntimer(updatedtimer);
                        bgService.Counter.start();
                        timerset = true;
                        buffer_status.setText("Timer set. Buffering...");
                	}
                	break;
                }
                case 3:{
                	if(timerset == false){
                		long updatedtimer = 2700000;
                	    bgService.countdowntimer(updatedtimer);
                	    bgService.Counter.start();
                        timerset = true;
                        buffer_status.setText("Timer set. Buffering...");
                	}
                	else{
                		long updatedtimer = 2700000;
                        bgService.Counter.cancel();
                        bgService.countdowntimer(updatedtimer);
                        bgService.Counter.start();
                        timerset = true;
                        buffer_status.setText("Timer set. Buffering...");
                	}
                	break;
                }
                case 4:{
            		if(timerset == false){
            		long updatedtimer = 3600000;
                    bgService.countdowntimer(updatedtimer);
                    bgService.Counter.start();
                    timerset = true;
                    buffer_status.setText("Timer set. Buffering...");
            		}
            		else{
                    long updatedtimer = 3600000;
                    bgService.Counter.cancel();
                    bgService.countdowntimer(updatedtimer);
                    bgService.Counter.start();
                    timerset = true;
                    buffer_status.setText("Timer set. Buffering...");
            		}
            		break;
                }
                case 5:{
            		if(timerset == false){
            		long updatedtimer = 7200000;
                    bgService.countdowntimer(updatedtimer);
                    bgService.Counter.start();
                    timerset = true;
                    buffer_status.setText("Timer set. Buffering...");
            		}
            		else{
            		long updatedtimer = 7200000;
                    bgService.Counter.cancel();
                    bgService.countdowntimer(updatedtimer);
                    bgService.Counter.start();
                    timerset = true;
                    buffer_status.setText("Timer set. Buffering...");
            		}
            		break;
                }
                }
    	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed(){
		// Before "initialized" arrives, back presses are ignored. After that, the task moves
		// behind other apps instead of finishing, so the stream keeps playing.
		if(back_button_enabled == true){
			moveTaskToBack(true);
			back_button_pressed = true;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reacquires the lock released in onPause only if it is not already held, so the acquire
		// and release calls stay balanced.
		if(wl_status == false){
		wl.acquire();
		wl_status = true;
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Releasing when leaving the foreground lets the screen dim and turn off while audio
		// continues in the background.
		if(wl_status == true){
			wl.release();
			wl_status = false;
		}
	}

    @Override
	protected void onStop() {
		super.onStop();
		// When the stream connected and no timer has finished, leaving the screen does nothing:
		// the service keeps playing and the receiver stays registered. Otherwise the receiver is
		// dropped and, unless another of this app's screens is opening, the service is unbound,
		// stopped if its timer has not already ended, and this activity finishes. For example,
		// with no network connection is false, so this path runs.
		if((back_button_pressed && timer_finished == false) && connection == true){
		
	    }
		else{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(local_receiver);
		if(service_bound == true && newactivity == false){
			unbindService(serviceConnection);
			service_bound = false;
			if(timer_finished == false)
				stopService(ServiceIntent);
			finish();
		}
		if(wl_status == true)
		wl.release();
		}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
