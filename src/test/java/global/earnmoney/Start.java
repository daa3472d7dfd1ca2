/*
 * Stores "gm" as "1" in the preferences and builds Splash, then advances time by
 * Splash.splashDelay, passes the Splash and MainActivity class to follow and the result to
 * offersLoaded before reading MainActivity's views. It prints the action bar title, the drawer's
 * titles, the empty-list text, one line per offer and the top bar's share text, and print turns
 * each adapter row into one line.
 */
package global.earnmoney;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start under Robolectric: launches Splash as Android would and prints what the screens show. */
public class Start extends AppTest {

    @Test
    public void start() {
        // commit() writes synchronously, so the value is stored before Splash is built.
        prefs().edit().putString("gm", "1").commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idleFor(Splash.splashDelay);
        MainActivity main = offersLoaded(follow(splash, MainActivity.class));
        ListView offers = main.findViewById(R.id.lstApp);
        TextView empty = main.findViewById(R.id.txtEmpty);
        System.out.println("Screen: " + main.getSupportActionBar().getTitle());
        System.out.println("Drawer:");
        print(((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter(), R.id.title);
        System.out.println("Offers: " + empty.getText());
        // With a null adapter only the empty-list text is printed.
        if (offers.getAdapter() != null) {
            print(offers.getAdapter(), R.id.appName, R.id.appDesc, R.id.pointstxt, R.id.installtext);
        }
        System.out.println("Top bar: " + ((TextView) main.findViewById(R.id.txtShare)).getText());
    }

    private static void print(ListAdapter adapter, int... ids) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            View row = adapter.getView(i, null, null);
            StringBuilder line = new StringBuilder();
            for (int id : ids) {
                // The first value is indented by two spaces and later ones follow " | ", e.g. "
                // Name | Desc | 10 | Install"; each id must name a TextView in the row.
                line.append(line.length() > 0 ? " | " : "  ").append(((TextView) row.findViewById(id)).getText());
            }
            System.out.println(line);
        }
    }
}
