/*
 * Hosts the app's navigation drawer and swaps content fragments into frame_container according to
 * the drawer row tapped. onCreate first copies a Google account email into AppConfig and asks for
 * GET_ACCOUNTS on API 23 and later. It then builds eight drawer rows, a header row holding the
 * email or a guest greeting followed by seven rows from resource arrays, and shows position 1 on a
 * fresh start. Each drawer tap goes through ItemClickListener to showFragment, which either
 * replaces the fragment or starts a share, a store link or a help dialog. The action bar shows the
 * stored "credit" preference, and a FetchCreditTask is started on every onStart and every time the
 * drawer opens.
 */
package global.earnmoney;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import global.earnmoney.drawer.DrawerAdapter;
import global.earnmoney.DrawerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Static, so other classes reach it through the class itself; each onCreate replaces it with a
     * new empty list.
     */
    public static ArrayList<HashMap<String, String>> historyList;
    static String dataKey = "data";
    static String walletAmountKey = "wallet_amount";
    String credit;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    /**
     * Holds AppConfig.credit as a number, set only in showFragment case 2, where an empty credit
     * string counts as 0.
     */
    int credits;
    HashMap<String, String> walletRow = new HashMap<>();
    /**
     * Built in onCreate by appending the device's ANDROID_ID as the device_id query parameter, so
     * it depends on AppConfig.deviceId being set first.
     */
    String historyUrl;
    MenuItem creditItem;
    Dialog helpDialog;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ListView drawerList;
    /**
     * Indexed by the raw list position, header row included, so entry N is the title for drawer
     * row N.
     */
    private String[] navTitles;
    /**
     * Labels for drawer rows 1 to 7, shifted by one because row 0 is the account header.
     */
    private String[] navItems;
    private TypedArray navIcons;
    private ArrayList<DrawerItem> drawerItems;
    private ArrayList<DrawerItem> footerItems;
    private DrawerAdapter drawerAdapter;
    /**
     * title keeps the activity title and is shown while the drawer is open; drawerTitle follows
     * the last fragment shown and is put back when the drawer closes.
     */
    CharSequence title;
    CharSequence drawerTitle;
    SharedPreferences defaultPrefs;

    JSONArray walletHistory = null;

    /**
     * Maps a drawer list position to an action. Positions 1 to 4 may build a fragment, 5 to 7
     * start an intent or a dialog and leave fragment null, and 0 (the header row) or any other
     * value does nothing. Only a built fragment leads to the swap, the row check, the title change
     * and the drawer closing. In every other case the drawer stays open and an error is logged.
     */
    void showFragment(int position) {
        Fragment fragment = null;

        switch (position) {
            case 1:
                try {
                    fragment = new OffersFragment();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 2:
                try {
                    // An interstitial is requested only while a network is up. It is shown here
                    // only if it has already loaded; otherwise onAdLoaded shows it once loading
                    // ends.
                    if (isNetworkAvailable()) {
                        interstitialAd = new InterstitialAd(this, AppConfig.fbNativePlacement);
                        interstitialAd.setAdListener(this);
                        interstitialAd.loadAd();
                        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                        } else {
                            interstitialAd.show();
                        }
                    }
                    // An empty AppConfig.credit becomes 0. A non-numeric value throws
                    // NumberFormatException, which is caught below and leaves fragment null.
                    if (!AppConfig.credit.matches("")) {
                        credits = Integer.parseInt(AppConfig.credit);

                    } else {
                        credits = 0;
                    }
                    // The check is strictly below 100. For example, credit "99" shows the dialog
                    // and keeps the current screen, while "100" opens RechargeFragment.
                    if (credits < 100) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Your Credit Must Be More Than 100 To Get Recharge ");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        fragment = null;
                    } else {
                        fragment = new RechargeFragment();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 3:
                try {
                    if (AppConfig.loadState != 3) {
                    }
                    fragment = new RechargeHistoryFragment();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;


            case 4:
                try {
                    fragment = new WalletFragment();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            // Shares AppConfig.storeUrl as plain text through the system chooser. fragment stays
            // null, so the drawer is left open.
            case 5:
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                            "Awesome Free Recharge App : Earn Money Recharge");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.storeUrl);
                    startActivity(Intent.createChooser(sharingIntent, "How do you want to share_page?"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 6:
                try {
                    // Does nothing when moreApps is empty. Otherwise the URI goes to any app that
                    // handles ACTION_VIEW, and a toast appears when no such app exists.
                    if (!AppConfig.moreApps.isEmpty()) {
                        Uri uri = Uri.parse(AppConfig.moreApps);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            // Help appears as a full-screen dialog with a transparent background over the current
            // fragment, closed only through its Done button or the usual dialog dismissal.
            case 7:
                try {
                    helpDialog = new Dialog(this);
                    helpDialog.setContentView(R.layout.help_activity);
                    helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    Window window = helpDialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    Button btnDone = (Button) helpDialog.findViewById(R.id.btnDone);
                    btnDone.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            helpDialog.dismiss();
                        }
                    });
                    helpDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 0:
                break;

            default:
                break;
        }
        // Only positions 1 to 4 can reach the swap, and each is used directly as the index into
        // navTitles.
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, fragment).commit();
            drawerList.setItemChecked(position, true);
            drawerList.setSelection(position);
            getSupportActionBar().setTitle(navTitles[position]);
            drawerTitle = navTitles[position];
            drawerLayout.closeDrawer(drawerList);
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    boolean permissionRequested = false;

    /**
     * Both buttons share one listener, which tells them apart by its which argument.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create()
                .show();

    }

    /**
     * Rationale text shown by onRequestPermissionsResult when the GET_ACCOUNTS request is denied.
     */
    String storagePermissionMessage = "Storage Permission required for this app";

    /**
     * Returns true only when GET_ACCOUNTS is already granted. Otherwise it starts an asynchronous
     * request with code 1 and returns false, and the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    final boolean requestAccountPermission() {
        boolean granted=false;
        int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.GET_ACCOUNTS);
        List<String> permissionsList = new ArrayList<String>();
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 1);
        } else {
            granted=true;
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // Handles only request code 1, the code used by requestAccountPermission. An empty
        // grantResults means the request was interrupted, and nothing is shown.
        switch (requestCode) {
            case 1: {
                // Only the positive button asks again; Cancel does nothing.
                DialogInterface.OnClickListener permListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                requestAccountPermission();
                                break;
                        }
                    }
                };


                // Seeded with GET_ACCOUNTS as granted, so a result that does not include that
                // permission counts as granted. A denial shows the rationale dialog while the
                // system still offers one, and a settings toast once it no longer does.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.GET_ACCOUNTS,PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if(perms.get(Manifest.permission.GET_ACCOUNTS)!= PackageManager.PERMISSION_GRANTED ) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.GET_ACCOUNTS)) {
                            showConfirmDialog(storagePermissionMessage,permListener);
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions !", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
        }
    }



    /**
     * When set, back shows this listener's exit dialog instead of closing the activity. onDestroy
     * clears it so the activity stops referencing it.
     */
    protected ExitListener backHandler;
    @Override
    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.showExitDialog();
        } else super.onBackPressed();

    }

    public void setBackHandler(ExitListener backHandler) {
        this.backHandler = backHandler;
    }


    /**
     * True for an active network that is connected or connecting, and false when there is no
     * active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * A new instance is created on each visit to position 2, and onAdLoaded shows whichever
     * instance this field holds at that time.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {

        } else {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Scans Google accounts and keeps the last name that matches the email pattern. When none
        // matches, AppConfig.accountEmail keeps its earlier value.
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                AppConfig.accountEmail=account.name ;
            }
        }
        // On API 23 and later this starts the permission prompt when needed. The toast only
        // reports that the permission was not yet granted at this moment.
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1 && !requestAccountPermission()) {
            Toast.makeText(getApplicationContext(), "Set Permssion First !", Toast.LENGTH_SHORT).show();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        prefsEditor = prefs.edit();
        historyList = new ArrayList<>();
        // deviceId must be assigned before historyUrl below, which appends it.
        AppConfig.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        historyUrl = "http://www.rechargehost.example/json_data/wall_history_earn.php?device_id=" + AppConfig.deviceId;
        title = drawerTitle = getTitle();
        // Load slide menu items
        navTitles = getResources().getStringArray(R.array.nav_drawer_items1);
        navItems = getResources().getStringArray(R.array.nav_drawer_items);
        // nav drawer icons from resources
        navIcons = getResources()
                .obtainTypedArray(R.array.nav_drawer_icons);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.list_slidermenu);
        drawerItems = new ArrayList<DrawerItem>();
        footerItems = new ArrayList<DrawerItem>();
        if (AppConfig.accountEmail != null && !AppConfig.accountEmail.isEmpty()) {
            drawerItems.add(new DrawerItem(AppConfig.accountEmail, R.drawable.user));
            AppConfig.userInitial = AppConfig.accountEmail.substring(0, 1).toUpperCase();
        } else {
            drawerItems.add(new DrawerItem("Hello, Guest", R.drawable.user));
        }
        // Rows 1 to 7 read navItems[0..6] and icon indexes 0..6, so both arrays need at least
        // seven entries. A missing icon yields resource id -1.
        drawerItems.add(new DrawerItem(navItems[0], navIcons.getResourceId(0, -1)));
        drawerItems.add(new DrawerItem(navItems[1], navIcons.getResourceId(1, -1)));
        drawerItems.add(new DrawerItem(navItems[2], navIcons.getResourceId(2, -1)));
        drawerItems.add(new DrawerItem(navItems[3], navIcons.getResourceId(3, -1)));
        drawerItems.add(new DrawerItem(navItems[4], navIcons.getResourceId(4, -1)));
        drawerItems.add(new DrawerItem(navItems[5], navIcons.getResourceId(5, -1)));
        drawerItems.add(new DrawerItem(navItems[6], navIcons.getResourceId(6, -1)));
        // Recycled once all seven icon ids are read, so navIcons must not be used after this.
        navIcons.recycle();
        drawerList.setOnItemClickListener(new ItemClickListener(this));
        drawerAdapter = new DrawerAdapter(getApplicationContext(), drawerItems);
        drawerList.setAdapter(drawerAdapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Each time the drawer opens or closes, the toggle resets the title and the bar colour.
        // Its call to invalidateOptionsMenu rebuilds the menu so that onPrepareOptionsMenu can
        // hide the action items while the drawer is open.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                setTitle(drawerTitle);
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.counter_text_color1));
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View view) {
                setTitle(title);
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.counter_text_color1));
                // Every opening of the drawer starts a new FetchCreditTask.
                new FetchCreditTask(MainActivity.this).execute();
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Runs only on a fresh start; after recreation the fragment manager restores the earlier
        // fragment itself.
        if (savedInstanceState == null) {
            showFragment(1);
        }
    }

    /**
     * Passes the clicked list position on unchanged, so position 0 is the header row, which
     * showFragment ignores.
     */
    class ItemClickListener implements ListView.OnItemClickListener {
        private MainActivity activity;

        public ItemClickListener(MainActivity mainActivity) {

            activity = mainActivity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            activity.showFragment(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Shows the "credit" preference, or "0" when none is stored. The value is read again each
        // time the menu is rebuilt, such as after invalidateOptionsMenu when the drawer opens or
        // closes.
        creditItem = menu.findItem(R.id.action_settings1);
        credit = prefs.getString("credit", "");
        if (credit.isEmpty()) {
            creditItem.setTitle("0");
        } else {
            creditItem.setTitle(credit);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        switch (item.getItemId()) {
            // The settings item is consumed without any action.
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content view
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
        // Both action items are hidden together whenever the drawer is open and shown again once
        // it closes.
        menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        menu.findItem(R.id.action_settings1).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Every title passes through here and is wrapped in an HTML font tag so it renders white.
        // The bar colour is reset on each call as well.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + "  " + title + "</font>"));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.counter_text_color1));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts a FetchCreditTask each time the activity becomes visible, in addition to the one
        // started on each drawer opening.
        new FetchCreditTask(MainActivity.this).execute();
       }
    @Override
    protected void onDestroy() {
        // Cleared so that a back press reaching a destroyed activity falls through to the default
        // behaviour.
        backHandler = null;
        super.onDestroy();
    }

}
