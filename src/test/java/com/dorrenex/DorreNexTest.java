/*
 * Drives the DorreNex activity under Robolectric through a shared Host, which points the stream
 * setting at a local address and gives the shadow media player a 500 ms preparation delay. Each
 * test acts on views or system shadows. It then moves the main looper's clock forward with idle so
 * that posted work, timers and preparation run. Finally it reads back labels, button states and
 * the bound service's media player. A service must be bound before player() or chooseTimer is
 * used. Idle must follow each action whose effect is posted.
 */
package com.dorrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;
import com.android.internal.view.menu.MenuBuilder;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DorreNexTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Host, activity
     * controller and stream setting.
     */
    private final Host host = new Host();
    /**
     * Set by launch, play or openFromMenu; the view helpers below need it set first.
     */
    private DorreNex main;

    /**
     * Advances the paused main looper's clock by millis and runs everything due by then, while
     * idle(0) runs only work already due. For example, idle(60_000) after choosing 15 minutes
     * turns 00:15:00 into 00:14:00.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean enabled(int id) {
        return main.findViewById(id).isEnabled();
    }

    /**
     * Reads the mediaPlayer field of whatever service the activity holds; the tests expect it null
     * after stop has destroyed the service and when no network was found.
     */
    private MediaPlayer player() {
        return host.service().mediaPlayer;
    }

    /** Launches the app and lets the stream's preparation finish. */
    private void play() {
        main = host.launch();
        // 500 ms equals the preparation delay Host registers for the stream, so afterwards the
        // player is prepared and playing.
        idle(500);
    }

    /** Sleep button, then an option of SleepTimer, whose intent goes back to DorreNex as Android hands it on. */
    private void chooseTimer(int option) {
        main.findViewById(R.id.sleep_button).performClick();
        // The sleep click only records the intent; the test fetches it, checks its target and
        // builds SleepTimer from it.
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(SleepTimer.class.getName(), opened.getComponent().getClassName());
        SleepTimer timer = Robolectric.buildActivity(SleepTimer.class, opened).setup().get();
        ((RadioButton) timer.findViewById(option)).performClick();
        // The radio click records an intent back to DorreNex, and newIntent delivers it to the
        // running activity as Android would.
        host.main.newIntent(shadowOf(host.app).getNextStartedActivity());
        // Runs what the delivered intent posted, so the labels are updated before the caller
        // asserts.
        idle(0);
    }

    @Test
    public void startsBindsAndPlaysTheStream() {
        main = host.launch();
        // The service start is recorded at launch itself, before any idle.
        assertEquals(BgService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
        assertEquals("Initializing...Please Wait", text(R.id.buffering));
        // The wake lock is held already while the stream is still initializing.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        idle(500);
        assertEquals("Playing", text(R.id.buffering));
        assertTrue(player().isPlaying());
        assertTrue(enabled(R.id.pause_button));
        assertFalse(enabled(R.id.play_button));
    }

    @Test
    public void pauseThenPlay() {
        play();
        main.findViewById(R.id.pause_button).performClick();
        idle(0);
        assertEquals("Paused", text(R.id.buffering));
        assertFalse(player().isPlaying());
        assertTrue(enabled(R.id.play_button));
        main.findViewById(R.id.play_button).performClick();
        idle(0);
        assertEquals("Playing", text(R.id.buffering));
        assertTrue(player().isPlaying());
    }

    @Test
    public void stopUnbindsStopsTheServiceAndCloses() {
        play();
        main.findViewById(R.id.stop_button).performClick();
        // Stop finishes the activity at once, without idling.
        assertTrue(main.isFinishing());
        assertEquals(BgService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
        // Exactly one connection is unbound: the one made at launch.
        assertEquals(1, shadowOf(host.app).getUnboundServiceConnections().size());
        idle(0);
        assertNull("the unbound, stopped service is destroyed", player());
    }

    @Test
    public void sleepTimerCountsDownThenStopsTheServiceAndCloses() {
        play();
        chooseTimer(R.id.timer_option2);
        assertEquals("Shutdown in 00:15:00", text(R.id.status));
        assertEquals("Timer set. Buffering...", text(R.id.buffering));
        idle(60_000);
        assertEquals("Shutdown in 00:14:00", text(R.id.status));
        // Adding 14 minutes to the first one reaches the 15 minutes chosen, so the service stops
        // itself and the activity finishes.
        idle(14 * 60_000);
        assertTrue(shadowOf(host.service()).isStoppedBySelf());
        assertTrue(main.isFinishing());
    }

    @Test
    public void newTimerChoiceRestartsAndNoSleepCancels() {
        play();
        chooseTimer(R.id.timer_option2);
        // After 10 of 15 minutes, a new choice restarts the countdown at 02:00:00 rather than
        // keeping the 5 minutes left.
        idle(10 * 60_000);
        chooseTimer(R.id.timer_option6);
        assertEquals("Shutdown in 02:00:00", text(R.id.status));
        // One more hour passes the first timer's old deadline without a stop, which shows the new
        // choice replaced it.
        idle(60 * 60_000);
        assertFalse(shadowOf(host.service()).isStoppedBySelf());
        chooseTimer(R.id.timer_option1);
        assertEquals("No Sleep", text(R.id.status));
        // Two hours pass the 02:00:00 deadline, so the absence of a stop shows No Sleep cancelled
        // the timer.
        idle(2 * 60 * 60_000);
        assertFalse(shadowOf(host.service()).isStoppedBySelf());
        assertEquals("No Sleep", text(R.id.status));
        assertFalse(main.isFinishing());
    }

    @Test
    public void sleepButtonBeforeTheServiceIsBound() {
        // Create and start run without resume or idle, so no service has been bound to the
        // activity yet.
        main = host.main.create().start().get();
        main.findViewById(R.id.sleep_button).performClick();
        assertEquals("Please Play and Set Timer!", text(R.id.status));
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void noNetworkPlaysNothingAndStopStillCloses() {
        // Clearing the active network before launch makes the app skip playback, so player() stays
        // null.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        play();
        assertNull(player());
        assertEquals("No Internet Connection!", text(R.id.status));
        assertEquals("Please enable and restart!", text(R.id.buffering));
        assertFalse(enabled(R.id.play_button) || enabled(R.id.pause_button) || enabled(R.id.sleep_button));
        main.findViewById(R.id.stop_button).performClick();
        idle(0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void callsPauseAndIdleResumesUnlessTheUserPaused() {
        play();
        TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        main.findViewById(R.id.pause_button).performClick();
        // Ringing and then idle while the user has paused must leave the player paused.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(0);
        assertFalse("a call's end keeps the user's pause", player().isPlaying());
        main.findViewById(R.id.play_button).performClick();
        // Both ringing and off-hook pause playback, and each return to idle resumes it because the
        // user had pressed play.
        for (int call : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
            shadowOf(phone).setCallState(call);
            idle(0);
            assertEquals("Paused", text(R.id.buffering));
            assertFalse(player().isPlaying());
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
            idle(0);
            assertEquals("Playing", text(R.id.buffering));
            assertTrue(player().isPlaying());
        }
    }

    @Test
    public void ringerModeMutesAndRestoresTheStream() {
        play();
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // Each pair holds a ringer mode and the volume expected on both channels: silent and
        // vibrate mute to 0, and normal restores 1.
        int[][] modes = {{AudioManager.RINGER_MODE_SILENT, 0}, {AudioManager.RINGER_MODE_NORMAL, 1}, {AudioManager.RINGER_MODE_VIBRATE, 0}};
        for (int[] mode : modes) {
            audio.setRingerMode(mode[0]);
            // The test sends the ringer-change broadcast itself after each mode change; idle(0)
            // lets the app's receiver run before the volumes are read.
            host.app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
            idle(0);
            assertEquals(mode[1], shadowOf(player()).getLeftVolume(), 0f);
            assertEquals(mode[1], shadowOf(player()).getRightVolume(), 0f);
        }
    }

    @Test
    public void bufferingUpdatesShowWhetherTheStreamPlays() {
        main = host.launch();
        // Takes the listener the app registered straight from the player's field, so that
        // buffering percentages can be fed in by hand.
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player(), "mOnBufferingUpdateListener");
        // At 10 percent, before the 500 ms preparation has passed, the label reads Buffering; at
        // 50 percent after preparation it reads Playing.
        buffering.onBufferingUpdate(player(), 10);
        idle(0);
        assertEquals("Buffering", text(R.id.buffering));
        idle(500);
        buffering.onBufferingUpdate(player(), 50);
        idle(0);
        assertEquals("Playing", text(R.id.buffering));
    }

    /**
     * Lets the activity fill a MenuBuilder and selects the item in it. It then checks the recorded
     * intent's target class and builds that screen from the intent.
     */
    private Activity openFromMenu(int item, Class<? extends Activity> screen) {
        main = host.launch();
        Menu menu = new MenuBuilder(main);
        assertTrue(main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        assertTrue(main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item)));
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    @Test
    public void menuOpensAbout() {
        Activity about = openFromMenu(R.id.about, About.class);
        assertTrue(((TextView) about.findViewById(R.id.about_reporter_tv_text)).getText().length() > 0);
        assertTrue(((TextView) about.findViewById(R.id.licence_text)).getText().toString().contains("as-is"));
    }

    @Test
    public void menuOpensHelp() {
        Activity help = openFromMenu(R.id.help, Help.class);
        assertEquals("\nHelp", ((TextView) help.findViewById(R.id.help)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.help_text)).getText().length() > 0);
    }

    @Test
    public void backMovesToTheBackgroundOnceInitialized() {
        main = host.launch();
        // Before initialization completes, back leaves the task in front; after the 500 ms
        // preparation, back moves it to the background.
        main.onBackPressed();
        assertFalse(shadowOf(main).isTaskMovedToBack());
        idle(500);
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        // Pausing and stopping the activity for a minute leaves the stream playing and the service
        // running, and the activity is not finishing.
        host.main.pause().stop();
        idle(60_000);
        assertTrue(player().isPlaying());
        assertNull(shadowOf(host.app).getNextStoppedService());
        assertFalse(main.isFinishing());
    }
}
