/*
 * Checks MainActivity's drawer, toolbar credit, permission handling and exit prompt through
 * Robolectric shadows. Helpers tap drawer rows by position and build fresh row views to read their
 * text. Row 0 is the account row and rows 1–7 are the nav_drawer_items entries, so drawer
 * positions here are one more than array indexes. Each test gets a fresh device from AppTest.
 */
package global.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    /**
     * The position doubles as the id. waitFor(() -> true) only idles the main looper once, so the
     * fragment transaction has run by the time choose returns.
     */
    static void choose(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        drawer.performItemClick(null, position, position);
        waitFor(() -> true);
    }

    /**
     * Passing a null convertView builds a new row, so its text can be read without the list having
     * been laid out.
     */
    static String row(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        return ((TextView) drawer.getAdapter().getView(position, null, drawer).findViewById(R.id.title)).getText().toString();
    }

    /**
     * The title is compared with its surrounding spaces trimmed.
     */
    static String title(MainActivity main) {
        return main.getSupportActionBar().getTitle().toString().trim();
    }

    @Test
    public void drawerShowsTheAccountAndItsItemsOpenTheirScreens() {
        // A com.google account with an email-like name becomes the text of row 0.
        shadowOf(AccountManager.get(context())).addAccount(new Account("asha.rao@example.com", "com.google"));
        MainActivity main = startMain();
        assertEquals("asha.rao@example.com", row(main, 0));
        String[] items = main.getResources().getStringArray(R.array.nav_drawer_items);
        assertEquals(7, items.length);
        // Row i + 1 shows entry i of nav_drawer_items.
        for (int i = 0; i < 7; i++) {
            assertEquals(items[i], row(main, i + 1));
        }
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Row 7, the help row, must use ic_help.
        ImageView help = drawer.getAdapter().getView(7, null, drawer).findViewById(R.id.icon);
        assertEquals(R.drawable.ic_help, shadowOf(help.getDrawable()).getCreatedFromResId());
        assertEquals("Offers", title(main));

        choose(main, 3);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof RechargeHistoryFragment);
        assertEquals("Recharge History", title(main));
        // Back from a screen other than offers restarts MainActivity rather than asking to exit.
        main.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        choose(main, 4);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof WalletFragment);
        assertEquals("Wallet", title(main));
        // Row 1 returns to the offers fragment and its title.
        choose(main, 1);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof OffersFragment);
        assertEquals("Offers", title(main));
    }

    @Test
    public void drawerGreetsAGuestWithoutAnEmailAccount() {
        // Neither a com.google account without an @ nor an email under another account type is
        // used, so the row greets a guest.
        shadowOf(AccountManager.get(context())).addAccount(new Account("asha", "com.google"));
        shadowOf(AccountManager.get(context())).addAccount(new Account("other@example.com", "com.example"));
        assertEquals("Hello, Guest", row(startMain(), 0));
    }

    /**
     * The item is null until the menu has been inflated. contentEquals is used because the title
     * is a CharSequence.
     */
    static boolean creditShown(Toolbar bar, String credit) {
        MenuItem item = bar.getMenu().findItem(R.id.action_settings1);
        return item != null && credit.contentEquals(item.getTitle());
    }

    @Test
    public void creditIsFetchedKeptAndShownOutsideTheDrawer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The toolbar is the one that appcompat installs under its action_bar id.
        Toolbar bar = main.findViewById(android.support.v7.appcompat.R.id.action_bar);
        waitFor(() -> creditShown(bar, "0"));

        credit(150); // an install reward, then back to the app
        // The full restart cycle stands in for the user coming back, and it must make the app
        // fetch the credit again.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> AppConfig.credit.equals("150"));
        // The fetched credit is kept both in AppConfig.credit and in the "credit" default
        // preference.
        assertEquals("150", PreferenceManager.getDefaultSharedPreferences(main).getString("credit", ""));
        waitFor(() -> creditShown(bar, "150"));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // With animation off, the drawer opens at once. Both menu items must then be hidden, so
        // the credit shows only with the drawer closed.
        drawer.openDrawer(GravityCompat.START, false);
        waitFor(() -> !bar.getMenu().findItem(R.id.action_settings1).isVisible());
        assertFalse(bar.getMenu().findItem(R.id.action_settings).isVisible());
    }

    @Test
    public void creditShowsZeroBeforeAnyIsFetched() {
        MainActivity main = startMain();
        // With the stored credit removed, a freshly created menu falls back to "0".
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("credit").commit();
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("0", menu.findItem(R.id.action_settings1).getTitle().toString());
    }

    @Test
    public void refusedAccountsPermissionExplainsOrPointsToSettings() {
        MainActivity main = startMain();
        // On start, the app requests GET_ACCOUNTS with request code 1.
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.GET_ACCOUNTS, request.requestedPermissions[0]);
        String[] asked = {Manifest.permission.GET_ACCOUNTS};
        int[] refused = {PackageManager.PERMISSION_DENIED};

        // When a rationale is due, a refusal shows an explanation. Its positive button requests
        // again, so the last request is a new object.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        main.onRequestPermissionsResult(1, asked, refused);
        AlertDialog rationale = lastAlert();
        assertEquals("Storage Permission required for this app", shadowOf(rationale).getMessage().toString());
        click(rationale, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());

        // When no rationale is due, a refusal only shows a toast pointing to settings.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        main.onRequestPermissionsResult(1, asked, refused);
        assertEquals("Go to settings and enable permissions !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheOffersScreenAsksBeforeExiting() {
        MainActivity main = startMain();
        main.onBackPressed();
        AlertDialog dialog = lastAlert();
        assertEquals("Are you sure you want to Exit?", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel leaves the activity running; only Exit finishes it.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals("Exit", lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(lastAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpItemShowsHelpUntilItsButtonIsTapped() {
        MainActivity main = startMain();
        // Row 7 opens the same help dialog that Splash shows.
        choose(main, 7);
        helpClosesOnItsButton();
    }

    @Test
    public void shareItemSharesTheStoreLink() {
        MainActivity main = startMain();
        // Row 5 starts a chooser wrapping a send intent that carries AppConfig.storeUrl.
        choose(main, 5);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConfig.storeUrl, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsOpensTheOffersLinkOrSaysNoMarketApp() {
        MainActivity main = startMain();
        shadowOf(main).getNextStartedActivity(); // the permission request
        // Row 6 opens a market search URL for a fixed query.
        choose(main, 6);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://search?q=pub:Example+Apps", view.getDataString());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the second tap takes the app's no-market path.
        shadowOf(main.getApplication()).checkActivities(true);
        choose(main, 6);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The expected toast text keeps its leading space.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
