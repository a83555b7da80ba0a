/*
 * Robolectric tests that start the app through the launcher intent, so they also check that the
 * manifest names IntroActivity as the launcher. The first test stores IsSound false in the Config
 * preferences before launch, then checks the version label and that PairInfo picked up the
 * setting. The second test shows that the Alone button deals a board and starts AloneRoomActivity.
 * A tap 400 ms later is ignored, and one 800 ms after the first starts the board again.
 */
package net.elleria.CamiPair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /** Starts the activity that the manifest names for the launcher, as Android does. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no launcher activity, and the next line then throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void opensFromLauncher() throws Exception {
        // commit writes before launch; the file and key names must match the ones PairInfo reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("Config", 0)
                .edit().putBoolean("IsSound", false).commit();

        Activity activity = launch();

        assertTrue(activity instanceof IntroActivity);
        String sVersion = ((TextView)activity.findViewById(R.id.TxtVersion)).getText().toString();
        assertEquals("Version " + BuildConfig.VERSION_NAME, sVersion);
        // The version is hard-coded, so changing versionName requires changing this line.
        assertEquals("Version 1.0.1", sVersion);
        assertTrue(activity.findViewById(R.id.TxtDebug).getVisibility() != View.VISIBLE);
        assertFalse(PairInfo.I.IsSound);
    }

    @Test
    public void playAloneDealsAndOpensBoardIgnoringRepeatTaps() throws Exception {
        Activity activity = launch();
        View btAlone = activity.findViewById(R.id.BtnAlone);
        // One second of intro time passes before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        btAlone.performClick();
        // getNextStartedActivity removes the intent it returns, so a later null means no new
        // start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AloneRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, PairInfo.I.GameMode);
        // A dealt board has a positive pair on top of cell 0.
        assertTrue(PairInfo.I.getBoardPair(0) > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        btAlone.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        btAlone.performClick();
        assertEquals(AloneRoomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
