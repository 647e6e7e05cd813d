package com.dorrenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.preference.PreferenceManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part that Robolectric leaves to its caller: it points the stream setting at this machine,
 * gives Robolectric's media player media for it, and creates BgService and hands its binder on when
 * DorreNex starts and binds it, as Android would.
 */
final class Host {
    static final String STREAM = "http://127.0.0.1:8000/live.mp3";

    final Application app = RuntimeEnvironment.getApplication();
    final ServiceController<BgService> service = Robolectric.buildService(BgService.class);
    final ActivityController<DorreNex> main = Robolectric.buildActivity(DorreNex.class);

    Host() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("stream_url", STREAM).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 500));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BgService.class), service.get().onBind(null));
    }

    /** Launches DorreNex; Android then creates the service that its onStart started. */
    DorreNex launch() {
        main.setup();
        service.create();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }
}
