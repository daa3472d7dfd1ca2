/*
 * Drives Splash through three launch paths. A first launch, with no "gm" preference, registers
 * with the server, stores "1" under "gm" and shows help, and MainActivity starts only after
 * splashDelay. A later launch skips both registration and help. With no network, a dialog offers
 * retry or cancel.
 */
package global.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchRegistersTheAppAndShowsHelpBeforeTheMainScreen() {
        int registered = server.registrations.size();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        DotProgressBar dots = splash.findViewById(R.id.dot);
        // The dots must move while Splash waits: 400 ms of main-looper time runs the 50 ms frame
        // loop several times.
        float progress = dots.progress;
        idleFor(400);
        assertNotEquals(progress, dots.progress, 0);

        // Registration happens in the background, so the count taken before launch is polled until
        // it grows.
        waitFor(() -> server.registrations.size() > registered);
        assertEquals("Earn Money", server.registrations.get(registered));
        assertEquals("1", prefs().getString("gm", ""));

        Dialog help = ShadowDialog.getLatestDialog();
        Button done = help.findViewById(R.id.btnDone);
        assertEquals("continue", done.getText().toString());
        done.performClick();
        // Tapping continue starts nothing at once; MainActivity comes only after splashDelay of
        // looper time.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(Splash.splashDelay);
        follow(splash, MainActivity.class);
    }

    @Test
    public void laterLaunchOpensMainScreenWithDrawerAndOffers() {
        prefs().edit().putString("gm", "1").commit();
        int registered = server.registrations.size();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idleFor(Splash.splashDelay);
        assertTrue(splash.isFinishing());
        MainActivity main = follow(splash, MainActivity.class);
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // 8 rows: the account row plus the seven drawer items.
        assertEquals(8, drawer.getAdapter().getCount());
        assertNotNull(main.findViewById(R.id.lstApp));
        // A launch with "gm" already set adds no registration.
        assertEquals(registered, server.registrations.size());
    }

    @Test
    public void withoutNetworkRetryWaitsForOneAndCancelCloses() {
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        // The real network info is saved so that it can be restored for the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AlertDialog dialog = lastAlert();
        assertEquals("No Internet Available", shadowOf(dialog).getTitle().toString());
        // Retrying while still offline starts nothing and shows the dialog again, which lastAlert
        // picks up below.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(lastAlert(), DialogInterface.BUTTON_POSITIVE);
        follow(splash, MainActivity.class);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        // On a fresh Splash, cancel finishes the activity instead of retrying.
        click(lastAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
    }
}
