package global.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app under Robolectric against the backend stand-in, on a new device for each test. */
@RunWith(AppTest.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which the backend stand-in's HTTPS server needs
public abstract class AppTest {
    /** Robolectric, with the app's Apache HttpClient whole: android-all's own copy of some of its classes lacks HTTPS. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    static BackendServer server;
    private static int devices;
    String deviceId;

    @BeforeClass
    public static void startServer() throws IOException {
        server = BackendServer.start();
    }

    @Before
    public void newDevice() {
        deviceId = "device-" + ++devices;
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // a new process: the app's static state as it starts
        AppConfig.refreshNeeded = true;
        AppConfig.credit = "0";
        AppConfig.accountEmail = null;
        AppConfig.moreApps = null;
        AppConfig.packageName = null;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences(AppConfig.appPackage, Context.MODE_PRIVATE);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts MainActivity as Splash does and waits for the offers screen to load. */
    static MainActivity startMain() {
        return offersLoaded(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Waits for the offers screen of the main activity to load. */
    static MainActivity offersLoaded(MainActivity main) {
        ListView offers = main.findViewById(R.id.lstApp);
        TextView empty = main.findViewById(R.id.txtEmpty);
        waitFor(() -> offers.getAdapter() != null || empty.length() > 0);
        return main;
    }

    /** The activity that the given one started last, started in turn. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Posts a form to the backend through the app's own HTTP helper. */
    static String post(String url, String... keysAndValues) {
        List<NameValuePair> form = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
        }
        return new HttpHelper().requestWithParams(url, HttpHelper.POST, form);
    }

    /** Credits the device's wallet as an install reward would. */
    void credit(int amount) {
        post("http://server.example/json_data/send_down_history_insert.php", "device_id", deviceId,
                "app_name", "Seed", "package_name", "com.example.seed" + amount, "app_amount", "" + amount,
                "party_name", "", "down_time", "");
    }

    /** The help dialog is showing, and its button closes it. */
    static void helpClosesOnItsButton() {
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.btnDone).performClick();
        assertFalse(help.isShowing());
    }

    /** Taps a button of an alert dialog and lets its handler run. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert dialog shown last, progress dialogs aside. */
    static AlertDialog lastAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }
}
