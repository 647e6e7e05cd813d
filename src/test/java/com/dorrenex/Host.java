package com.dorrenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part: points the stream setting at this machine and gives Robolectric's media player
 * media for it. Robolectric creates and binds BgService itself (robolectric.bindRealServices, pom.xml).
 */
final class Host {
    static final String STREAM = "http://127.0.0.1:8000/live.mp3";

    final Application app = RuntimeEnvironment.getApplication();
    final ActivityController<DorreNex> main = Robolectric.buildActivity(DorreNex.class);

    Host() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("stream_url", STREAM).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 500));
    }

    /** Launches DorreNex, which starts and binds BgService. */
    DorreNex launch() {
        main.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The service that DorreNex is bound to. */
    BgService service() {
        return ReflectionHelpers.getField(main.get(), "bgService");
    }
}
