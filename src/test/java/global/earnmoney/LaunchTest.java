package global.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void laterLaunchOpensMainScreenWithDrawerAndOffers() {
        context().getSharedPreferences(AppConfig.appPackage, Context.MODE_PRIVATE).edit().putString("gm", "1").commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.splashDelay));
        assertTrue(splash.isFinishing());
        MainActivity main = follow(splash, MainActivity.class);
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        assertEquals(8, drawer.getAdapter().getCount());
        assertNotNull(main.findViewById(R.id.lstApp));
    }
}
