/*
 * Tests the offers list, the details screen and the download report against the server's three
 * offers. Apps installed on the device and apps in the device's download history are left out of
 * the list. Opening an offer's details marks its package, and a package-added broadcast for that
 * package then posts a download record, which the tests read back from the server filtered by
 * device id.
 */
package global.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

public class OffersTest extends AppTest {

    /**
     * The shadow package manager then reports the package as installed, which is what removes it
     * from the offers.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the offer at that row and opens its details. */
    static Offers_Details open(MainActivity main, int row) {
        ListView offers = main.findViewById(R.id.lstApp);
        offers.getChildAt(row).performClick();
        return follow(main, Offers_Details.class);
    }

    /**
     * The server appends downloads on its own threads, hence the lock. Filtering on deviceId
     * ignores records left by other tests' devices.
     */
    List<Map<String, String>> downloads() {
        synchronized (server) {
            return server.downloads.stream().filter(d -> d.get("device_id").equals(deviceId)).collect(Collectors.toList());
        }
    }

    /**
     * The package: scheme gives a scheme-specific part equal to the package name, which is what
     * InstallReceiver compares.
     */
    void packageAdded(String packageName) {
        context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    @Test
    public void offersLeaveOutInstalledAndDownloadedAppsAndAreKept() {
        install("com.example.newsdaily");
        post("http://server.example/json_data/send_down_history_insert.php", "device_id", deviceId,
                "app_name", "Photo Frame", "package_name", "com.example.photoframe", "app_amount", "90",
                "party_name", "PhotoCo", "down_time", "");
        MainActivity main = startMain();
        ListView offers = main.findViewById(R.id.lstApp);
        assertEquals(1, offers.getAdapter().getCount());
        View row = offers.getChildAt(0);
        assertEquals("Quiz Master", text(row, R.id.appName));
        assertEquals("Answer daily quizzes", text(row, R.id.appDesc));
        assertEquals("60", text(row, R.id.pointstxt));
        assertEquals("Click to Get 60 Points", text(row, R.id.installtext));
        assertEquals("Install any app today and earn points!", text(main.findViewById(R.id.top), R.id.txtShare));
        // The offers shown are kept as a JSON array under the "appname" default preference,
        // without the excluded apps.
        String kept = PreferenceManager.getDefaultSharedPreferences(main).getString("appname", "");
        assertTrue(kept.startsWith("[{") && kept.contains("\"appName\":\"Quiz Master\""));
        assertFalse(kept.contains("Photo Frame") || kept.contains("News Daily"));

        // Going to the wallet and back rebuilds the list, which must still hold only Quiz Master.
        MainScreenTest.choose(main, 4);
        MainScreenTest.choose(main, 1);
        ListView again = main.findViewById(R.id.lstApp);
        assertEquals(1, again.getAdapter().getCount());
        assertEquals("Quiz Master", text(again.getChildAt(0), R.id.appName));
    }

    @Test
    public void aFailedRequestAnswersNothingRatherThanTheLastAnswer() {
        HttpHelper http = new HttpHelper();
        // The same HttpHelper first succeeds and then fails. The failure must return null rather
        // than the earlier body.
        assertTrue(http.request("http://server.example/json_data/app_master.php", HttpHelper.GET).contains("Quiz Master"));
        assertNull(http.request("http://unreachable.example/json_data/send_down_history_pack_data.php", HttpHelper.GET));
    }

    @Test
    public void noOfferLeftSaysSo() {
        // With all three offers installed, only the empty-list message shows.
        install("com.example.quizmaster");
        install("com.example.newsdaily");
        install("com.example.photoframe");
        MainActivity main = startMain();
        TextView empty = main.findViewById(R.id.txtEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No Apps Found To Display", empty.getText().toString());
    }

    @Test
    public void detailsShowTheOfferAndItsRupeeFiguresAndOpenItsLink() {
        Offers_Details details = open(startMain(), 0);
        View screen = details.getWindow().getDecorView();
        assertEquals("Quiz Master", text(screen, R.id.offerName));
        assertEquals("Answer daily quizzes", text(screen, R.id.offerDesc));
        assertEquals("60", text(screen, R.id.offerpointstxt));
        assertEquals("Install to Get 60 Points", text(screen, R.id.offerinstalltext));
        // The details screen shows rupee figures, 40 and 20, beside the offer's 60 points.
        assertEquals("\u20B9 40", text(screen, R.id.txtReward));
        assertEquals("\u20B9 20", text(screen, R.id.txtfuture));
        assertEquals("Open it twice for a bonus", text(screen, R.id.txtOff));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgStar).getVisibility());
        // Tapping the offer opens its market details page for the offer's package name.
        screen.findViewById(R.id.offer).performClick();
        Intent link = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.quizmaster", link.getDataString());
    }

    @Test
    public void detailsHideTheOfferPartsWhenItHasNone() {
        // Row 1, News Daily, has no extra offer, so its four offer views become invisible but keep
        // their space.
        View screen = open(startMain(), 1).getWindow().getDecorView();
        assertEquals("News Daily", text(screen, R.id.offerName));
        assertEquals("\u20B9 20", text(screen, R.id.txtfuture));
        for (int id : new int[] {R.id.txtO, R.id.view, R.id.imgOffer, R.id.imgStar}) {
            assertEquals(View.INVISIBLE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void installingTheOpenedOfferPostsTheDownloadOnce() {
        MainActivity main = startMain();
        open(main, 0);
        // The broadcast for another package is ignored; only the opened offer's package is
        // reported, exactly once.
        packageAdded("com.example.other");
        packageAdded("com.example.quizmaster");
        waitFor(() -> downloads().size() == 1);
        Map<String, String> download = downloads().get(0);
        assertEquals("com.example.quizmaster", download.get("package_name"));
        assertEquals("Quiz Master", download.get("app_name"));
        assertEquals("40", download.get("app_amount"));
        assertEquals("QuizCo", download.get("party_name"));
        // down_time follows InstallReceiver's yyyy-MM-dd HH:mm:ss format.
        assertTrue(download.get("down_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The reported 40 becomes a wallet earning for this device.
        assertEquals("{\"data\":[{\"wallet_amount\":\"40\"}]}",
                new HttpHelper().request("http://www.rechargehost.example/json_data/wall_history_earn.php?device_id=" + deviceId, HttpHelper.GET));

        // back on the offers screen, reloaded: the app is now in the download history
        ((OffersFragment) main.getFragmentManager().findFragmentById(R.id.frame_container)).showExitDialog();
        // Reloading offers puts quizmaster into AppConfig.excludedPackages. A second install of it
        // is then reported with an amount of "0", and the other package is still never posted.
        MainScreenTest.choose(main, 1);
        waitFor(() -> AppConfig.excludedPackages.contains("com.example.quizmaster"));
        packageAdded("com.example.quizmaster");
        waitFor(() -> downloads().size() == 2);
        assertEquals("0", downloads().get(1).get("app_amount"));
        assertTrue(downloads().stream().noneMatch(d -> d.get("package_name").equals("com.example.other")));
    }

    @Test
    public void shareIconSharesTheStoreLink() {
        MainActivity main = startMain();
        // The share icon starts LinkShare_Activity, which opens the chooser and finishes at once.
        main.findViewById(R.id.imgShare).performClick();
        LinkShare_Activity share = follow(main, LinkShare_Activity.class);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(AppConfig.storeUrl, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());
    }
}
