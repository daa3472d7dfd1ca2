/*
 * Screen that lists app offers and hosts the exit dialog and a banner ad. onCreateView either
 * starts LoadOffersTask, when AppConfig.refreshNeeded is set and a network is available, or
 * rebuilds the adapter from AppOffer.offerList. It then registers an InstallReceiver for
 * package-added broadcasts, which onDestroy unregisters. Most package-private fields are state
 * that LoadOffersTask and OfferAdapter read and write directly, and the static key strings name
 * the JSON fields they parse. Of the interstitial ad callbacks, only onAdLoaded acts.
 */
package global.earnmoney;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class OffersFragment extends Fragment implements InterstitialAdListener,ExitListener {
    TextView topBarText;
    RelativeLayout topBar;
    private InterstitialAd interstitialAd;

    public static ArrayList<HashMap<String, String>> offerRows;

    /**
     * The history and offers responses both keep their arrays under "data". package_name is read
     * from history entries to build the exclusion list.
     */
    static String historyDataKey ="data";
    static String historyPackageNameKey = "package_name";

    // Name of node in JSON
    static String dataKey ="data";

    static String appNameKey = "app_name";
    static String appIconKey = "app_icon";
    static String packageNameKey = "package_name";
    static String appLinkKey = "app_link";
    static String appAmountKey = "app_amount";
    static String appDispAmountKey = "app_disp_amount";
    static String descKey = "desc";
    static String offer1Key = "offer_1";
    static String offer2Key = "offer_2";
    static String partyNameKey = "party_name";
    static String appDownloadKey = "app_download";
    static String btnInstallKey = "btn_install";
    static String moreAppKey = "more_app";

    /**
     * Static, so it outlives the fragment. LoadOffersTask clears and refills it before each load
     * and filters offers against it.
     */
    public static ArrayList<String> installedPackages = new ArrayList<>();

    ListView offerList;
    TextView emptyMessage;
    OfferAdapter offerAdapter;
    ProgressDialog loadingDialog;

    /**
     * Returns true while a connection is still being set up as well as when it is connected. No
     * active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }


    boolean loaded = false;

    String offersUrl = "http://server.example/json_data/app_master.php";

    /**
     * Built once, when the fragment object is created, so it embeds AppConfig.deviceId as it is at
     * that moment. A null id becomes the text "null".
     */
    String historyUrl = "http://server.example/json_data/send_down_history_pack_data.php?device_id="+AppConfig.deviceId;
    JSONArray dataArray = null;
    JSONArray historyArray = null;
    ArrayList<AppOffer> offers = new ArrayList<AppOffer>();
    ArrayList<AppOffer> displayedOffers = new ArrayList<AppOffer>();
    private BroadcastReceiver packageReceiver;
    IntentFilter packageFilter;
    Handler handler;
    ImageView shareIcon;
    SharedPreferences prefs;
    /**
     * The dialog is shown before setContentView, so the progressdialog layout replaces the one the
     * dialog installs when first shown. A BadTokenException, thrown when the context's window is
     * no longer valid, is ignored and setup continues.
     */
    public ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.progressdialog);
        TextView tv1 = (TextView) dialog.findViewById(R.id.tv);
        tv1.setText("loading offers for you...");
        return dialog;
    }

    @Override
    public void showExitDialog() {
        // Set before the dialog appears, so a later onCreateView reloads offers from the network
        // whichever button is pressed.
        AppConfig.refreshNeeded = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AppConfig.appTitle);
        builder.setMessage("Are you sure you want to Exit?");
        builder.setIcon(R.drawable.logo_128);

        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(DialogInterface dialog,
                                int which) {
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity.
                getActivity().finishAffinity();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        offerList = (ListView) rootView.findViewById(R.id.lstApp);
        emptyMessage = (TextView) rootView.findViewById(R.id.txtEmpty);
        shareIcon = (ImageView) rootView.findViewById(R.id.imgShare);
        topBarText = (TextView) rootView.findViewById(R.id.txtShare);
        topBar=(RelativeLayout) rootView.findViewById(R.id.top);
        ((MainActivity) getActivity()).setBackHandler(this);
        if(!isNetworkAvailable()){
            topBar.setVisibility(View.GONE);
        }

        // The flag is cleared only when a load actually starts. An offline visit leaves it set, so
        // the next visit with a network retries.
        if(AppConfig.refreshNeeded){
if (isNetworkAvailable()) {
    AppConfig.refreshNeeded = false;
    new LoadOffersTask(this).execute();
} else {
    emptyMessage.setVisibility(View.VISIBLE);
}
}else{
// Reuses the list the last load built, without a new request; the adapter then points
// displayedOffers at that same list.
offers = AppOffer.getOfferList();
offerAdapter = new OfferAdapter(this, getActivity(), offers);
offerList.setAdapter(offerAdapter);
}

        AppConfig.loadState = 1;
        packageReceiver = new InstallReceiver(OffersFragment.this);
        packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        packageFilter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, packageFilter);

        offerRows = new ArrayList<HashMap<String, String>>();
        if (isNetworkAvailable()) {


        } else {
            topBar.setVisibility(View.GONE);
        }


        // Banner ad
        RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer_Banner);

        // The banner view is created and requested only when a network is available; otherwise its
        // container is hidden.
        if (isNetworkAvailable()) {
            adContainer.setVisibility(View.VISIBLE);
            // Add the ad view to your activity layout
            AdView adView = new AdView(getActivity(),
                    AppConfig.fbBannerPlacement , AdSize.BANNER_320_50);
            adContainer.addView(adView);

            // Request an ad
            adView.loadAd();
        }else{
            adContainer.setVisibility(View.GONE);
        }

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent intentshareicon = new Intent(getActivity(), LinkShare_Activity.class);
                    intentshareicon.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentshareicon);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
        // A private preferences file named after the app package, separate from the default file
        // LoadOffersTask writes.
        prefs = getActivity().getSharedPreferences(AppConfig.appPackage, getActivity().MODE_PRIVATE);
        handler = new Handler();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isNetworkAvailable()) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(packageReceiver);
    }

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
        // The interstitial is shown only when the field refers to an ad that reports it has
        // finished loading.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }

    }

    @Override
    public void onAdClicked(Ad ad) {

    }
}
