/*
 * Plays a network audio stream inside a bindable service. onCreate checks for an active network.
 * If there is none, it broadcasts "unavailable" and builds no player. Otherwise it points a
 * MediaPlayer at the preference-stored address, prepares it in the background and starts playback
 * once preparation completes. Status strings go to the activity as local broadcasts through
 * sendResult. A ringer-mode receiver mutes or unmutes the player, and a call-state listener pauses
 * or resumes it. The activity reaches play, pause and countdowntimer through the binder, and
 * onDestroy undoes the setup.
 */
package com.dorrenex;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class BgService extends Service{

	public static final String RESULT_ACTION = "com.controlj.copame.backend.COPAService.REQUEST_PROCESSED";
    /**
     * Used as the extra key for the status text in sendResult; the activity reads the status back
     * with this same key.
     */
    public static String RESULT_MESSAGE = "";
    
    //Helper vars
    private ConnectivityManager cm = null;
    private NetworkInfo ni = null;
    
    private LocalBroadcastManager broadcaster = null;
    
    public MediaPlayer mediaPlayer = null;
    private PhoneStateListener phoneStateListener = null;
    private TelephonyManager mgr = null;
    private AudioManager am;
    /**
     * Becomes true only in the prepared callback; the call-state listener checks it so that the
     * end of a call cannot start a player that is not yet prepared.
     */
    private boolean initialized = false;
    public CountDownTimer Counter = null;
    private BroadcastReceiver receiver = null;
    /**
     * Set by pause() and cleared by play(); it keeps the end of a phone call from resuming a
     * stream the user paused.
     */
    private boolean paused = false;
    
    private final IBinder binder = new ServiceBinder();
    
    /**
     * getService gives the bound client the running instance itself, so the activity calls play,
     * pause and countdowntimer on it directly.
     */
    public class ServiceBinder extends Binder {
		BgService getService(){
        	return BgService.this;
        }
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        broadcaster = LocalBroadcastManager.getInstance(this);

        // With no active network, no player or listeners are created: mediaPlayer stays null and
        // only "unavailable" is sent.
        ni = cm.getActiveNetworkInfo();
        if(ni == null){
            sendResult("unavailable");
		}
        else{
        
        mediaPlayer = new MediaPlayer();        
        // The address comes from default shared preferences under "stream_url", with the built-in
        // address used when that key is unset.
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("stream_url", "http://203.0.113.10:8000/live.mp3");
        
        // A failure to set the source is only printed, and execution still goes on to
        // prepareAsync.
        try{
            mediaPlayer.setDataSource(url);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (SecurityException e){
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // prepareAsync returns at once, so "initializing" is sent now, and playback begins only in
        // the prepared callback below.
        mediaPlayer.prepareAsync();
        sendResult("initializing");

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

		public void onPrepared(MediaPlayer mp) {
           
           // "initialized" goes out before "playing", so the activity enables its back-button
           // handling before it updates the play and pause buttons.
           sendResult("initialized");
           initialized = true;
           mp.start();
           sendResult("playing");
       }
       });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {


        // On each buffering update the player reports "playing" or "buffering", depending on
        // whether it is currently running, so the activity label follows stalls.
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
             if(mediaPlayer.isPlaying())
            	 sendResult("playing");
             else
            	 sendResult("buffering");

        }

        });

        // mute the stream while the phone is silent or on vibrate
        receiver = new BroadcastReceiver() {
        	   @Override
        	   public void onReceive(Context context, Intent intent) {
        		// Silent and vibrate set both channels to 0 and normal restores them to 1. The
        		// player keeps running while muted, so the stream keeps advancing.
        		switch(am.getRingerMode()){
        		case AudioManager.RINGER_MODE_SILENT:
        			mediaPlayer.setVolume(0f, 0f);
        		    break;
        		case AudioManager.RINGER_MODE_VIBRATE:
        			mediaPlayer.setVolume(0f, 0f);
        			break;
        		case AudioManager.RINGER_MODE_NORMAL:
        			mediaPlayer.setVolume(1f, 1f);
        			break;
        		
        		}
        	     
        	   }
		};

		 // set the action to look for
        IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);

        // register the receiver
        registerReceiver(receiver, filter);

        // pause playback during calls and resume once the call ends
        phoneStateListener = new PhoneStateListener(){
          @Override
          public void onCallStateChanged(int state, String incomingNumber){
            // Ringing and off-hook both pause a running player. Idle resumes only a prepared
            // player that the user has not paused and that is not already playing. For example, if
            // the user presses pause and a call then comes and ends, paused is true and the stream
            // stays stopped.
            if(state == TelephonyManager.CALL_STATE_RINGING){
				if(mediaPlayer.isPlaying() == true){
				    mediaPlayer.pause();
				    sendResult("paused");
                    }
				}
            else if(state == TelephonyManager.CALL_STATE_IDLE){
				if(initialized == true && paused == false && mediaPlayer.isPlaying() == false){
					mediaPlayer.start();
					sendResult("playing");
                    }
				}
            else if (state == TelephonyManager.CALL_STATE_OFFHOOK){
				if(mediaPlayer.isPlaying() == true){
				mediaPlayer.pause();
				sendResult("paused");
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
		}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The activity
		// starts it explicitly, so it stays alive after unbinding.
		return Service.START_STICKY;
	}
	
	/**
	 * A null message still sends the broadcast, only without the status extra.
	 */
	public void sendResult(String message) {
        Intent intent = new Intent(RESULT_ACTION);
        if(message != null)
            intent.putExtra(RESULT_MESSAGE, message);
        broadcaster.sendBroadcast(intent);
     }
	
	/**
	 * Only builds the countdown; the caller must call Counter.start(). onTick fires every 1000 ms.
	 */
	public void countdowntimer(long updatedtimer){
		
		Counter = new CountDownTimer(updatedtimer, 1000) {
	      String hms;
		  public void onTick(long millisUntilFinished) {
			   // Splits the remaining time into hours, minutes and seconds. For 3,725,000 ms: 1
			   // hour; 62 total minutes minus 60 gives 2; 3725 total seconds minus 3720 gives 5;
			   // so the result is "01:02:05".
			   hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
		       TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - 
		       TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
		       TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 
		       TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
		       sendResult("Shutdown in " + hms);
		      }

		 public void onFinish() {    	 
		       sendResult("timercompleted");
		       // stopSelf ends the started state; the service is destroyed once no client is still
		       // bound, which then runs onDestroy.
		       stopSelf();
		       }
	   };
	}
	
	/**
	 * "paused" is sent only if the player actually reports stopped, but the paused flag is set
	 * either way.
	 */
	public void pause() {
		mediaPlayer.pause();
		if(mediaPlayer.isPlaying() == false)
		    sendResult("paused");
		paused = true;
		}
		
	/**
	 * Clears the user-pause flag and then starts the player and reports "playing" unconditionally.
	 */
	public void play() {
		if(paused && initialized == true){
				paused = false;
			}
		mediaPlayer.start();
		sendResult("playing");
		}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
         }
        if(Counter != null){
	        Counter.cancel();
	        Counter = null;
        }
        if(receiver != null){
	        this.unregisterReceiver(receiver);
        }
	if(mediaPlayer != null){
	        mediaPlayer.release();
	        mediaPlayer = null;
         }
       }

}
