/*
 * Process-wide static state that screens and background tasks read and write directly. It holds
 * the device and account fields, the credit balance, the offer the user last tapped, and the
 * package lists that decide which offers are shown. LoadOffersTask fills the two package lists.
 * OfferAdapter copies a tapped offer into the app* fields, which SendHistoryTask later reads.
 * OffersFragment uses refreshNeeded to choose between a fresh network load and the cached offer
 * list.
 */
package global.earnmoney;

import java.util.ArrayList;

public class AppConfig {
    public static String spareZ;
    public static int spareY = 0;
    public static String deviceId;
    public static String packageName,displayPoints;
    public static String[] rewardTiers1 = { "100"};
    public static String[] rewardTiers2 = { "100", "200"};
    public static String[] rewardTiers3 = { "100", "200", "300"};
    public static String[] rewardTiers4 = { "100", "200", "300","400"};
    public static String[] rewardTiers5 = { "100", "200", "300","400","500"};
    /**
     * Cleared and then refilled in LoadOffersTask.onPreExecute with each installed package name,
     * in the same order as OffersFragment.installedPackages.
     */
    public static ArrayList<String> installedPackageList = new ArrayList<>();
    /**
     * Cleared before each offer load and then filled with package names from the download-history
     * response. An offer whose package appears here is dropped from the list, and SendHistoryTask
     * reports an amount of "0" for such a package.
     */
    public static ArrayList<String> excludedPackages = new ArrayList<>();

    public static String spareM = "";
    public static String spareN = "";
    public static String spareO = "";
    public static String spareP = "";
    public static String spareQ = "";
    public static String spareR = "";
    public static String spareS = "";
    public static String spareT = "";
    public static String spareU = "";
    /**
     * Balance kept as text. FetchCreditTask overwrites it from the server and also saves it under
     * the preference key "credit".
     */
    public static String credit = "0";
    public static String accountEmail, userInitial;
    public static String rechargeName, rechargeAmount, rechargeOperator, rechargeNumber, rechargeCircle;

    public static int selectedIndex=0;
    /**
     * While true, OffersFragment loads offers from the network when its view is created. It clears
     * the flag only when that load actually starts, and showExitDialog sets it back to true.
     */
    public static boolean refreshNeeded = true;
    public static String moreApps;
    public static String offer1;
    public static String offer2;
    public static String partyName;
    public static String appDescription;
    public static String appIconUrl;
    public static String appLink;
    public static String appName;
    public static String amount;
    /**
     * OffersFragment sets this to 1 each time its view is created.
     */
    public static int loadState = 0;
    public static String spareG = "";
    //App Constants.
    public static String appPackage = "global.earnmoney";
    public static String appTitle = "Earn Money";

    public static String storeUrl = "https://play.google.com/store/apps/details?id=global.earnmoney";
    public static String storeUrlPadded = "  "+storeUrl;
    public static String bannerAdUnitId = "ADMOB_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "ADMOB_INTERSTITIAL_AD_UNIT_ID";

    public static String fbInterstitialPlacement = "FB_INTERSTITIAL_PLACEMENT_ID";
    protected static String fbNativePlacement = "FB_NATIVE_PLACEMENT_ID";
    public static String fbBannerPlacement = "FB_BANNER_PLACEMENT_ID";

}
