/*
 * Loads the offer list for OffersFragment in three stages that follow the AsyncTask order.
 * onPreExecute runs on the main thread: it clears the package lists, refills the installed lists
 * from the package manager and shows the loading dialog. doInBackground requests the offers and
 * the download history, parses each offer into an AppOffer in owner.offers, and adds each history
 * package name to AppConfig.excludedPackages. onPostExecute removes offers for installed or
 * excluded packages, saves the rest as JSON, and then either attaches a new OfferAdapter or shows
 * the empty message.
 */
package global.earnmoney;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class LoadOffersTask extends AsyncTask<Void, Void, Void> {

    final OffersFragment owner;

    LoadOffersTask(OffersFragment offers) {
        owner = offers;
    }

    protected Void fetchOffers(Void... arg0) {

        HttpHelper helper = new HttpHelper();

        // Making a request to url and getting response
        String jsonStr = helper.request(owner.offersUrl, HttpHelper.GET);
        // Both requests finish on the worker thread before either is parsed.
        String jsonHistoryStr = helper.request(owner.historyUrl, HttpHelper.GET);

        Log.d("Response: ", "> " + jsonStr);

        // owner.offers is cleared only after the response parses and its data array is found. A
        // null or malformed response therefore leaves the previous offers in place.
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                // Getting JSON Offers array from node
                owner.dataArray = jsonObj.getJSONArray(OffersFragment.dataKey);
                owner.offers.clear();
                // looping through All Offers
                for (int i = 0; i < owner.dataArray.length(); i++) {


                    JSONObject c = owner.dataArray.getJSONObject(i);

                    // getString throws JSONException when any of the thirteen keys is missing.
                    // That ends the loop: offers added before that entry stay in the list, and
                    // later entries are skipped.
                    String appName = c.getString(OffersFragment.appNameKey);
                    String appIcon = c.getString(OffersFragment.appIconKey);
                    String packageName = c.getString(OffersFragment.packageNameKey);
                    String appLink = c.getString(OffersFragment.appLinkKey);
                    String appDispAmount = c.getString(OffersFragment.appDispAmountKey);
                    String appAmount = c.getString(OffersFragment.appAmountKey);
                    String description = c.getString(OffersFragment.descKey);
                    String partyName = c.getString(OffersFragment.partyNameKey);
                    String appDownload = c.getString(OffersFragment.appDownloadKey);
                    String btnInstall = c.getString(OffersFragment.btnInstallKey);
                    String offer1 = c.getString(OffersFragment.offer1Key);
                    String offer2 = c.getString(OffersFragment.offer2Key);
                    String moreApps = c.getString(OffersFragment.moreAppKey);

                    AppOffer newOffer = new AppOffer();
                    newOffer.setAppName(appName);
                    newOffer.setAppIcon(appIcon);
                    newOffer.setPackageName(packageName);
                    newOffer.setAppLink(appLink);
                    newOffer.setDisplayAmount(appDispAmount);
                    newOffer.setAmount(appAmount);
                    newOffer.setDescription(description);
                    newOffer.setPartyName(partyName);
                    newOffer.setAppDownload(appDownload);
                    newOffer.setButtonText(btnInstall);
                    newOffer.setOffer1(offer1);
                    newOffer.setOffer2(offer2);
                    newOffer.setMoreApps(moreApps);

                    owner.offers.add(newOffer);
                    // Runs on every iteration with the same list, so AppOffer.offerList refers to
                    // owner.offers once any offer has been added.
                    AppOffer.setOfferList(owner.offers);
                }


            } catch (final JSONException e) {
                e.printStackTrace();
            } catch (final NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ss", "Couldn't get any data from the url");
        }


        // The history is parsed independently of the offers, so a failed offers request still
        // fills the exclusion list.
        if (jsonHistoryStr != null) {
            try {
                JSONObject jsonHistObj = new JSONObject(jsonHistoryStr);
                owner.historyArray = jsonHistObj.getJSONArray(OffersFragment.historyDataKey);
                for (int i = 0; i < owner.historyArray.length(); i++) {
                    JSONObject d = owner.historyArray.getJSONObject(i);
                    // Names are appended without a duplicate check; the later contains() test
                    // works either way.
                    AppConfig.excludedPackages.add(d.getString(OffersFragment.historyPackageNameKey));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (final NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ss", "Couldn't get any data from the url");
        }
        return null;
    }

    protected void onOffersLoaded(Void result) {
        super.onPostExecute(result);
        owner.loadingDialog.dismiss();
        try {
            // Drop offers whose app is installed or already in the download history
            for (int j = owner.offers.size() - 1; j >= 0; j--) {
                if (OffersFragment.installedPackages.contains(owner.offers.get(j).getPackageName()) || AppConfig.excludedPackages.contains(owner.offers.get(j).getPackageName())) {
                    owner.offers.remove(owner.offers.get(j));
                }
            }
            // This is the default shared-preferences file, not the package-named file that
            // OffersFragment opens.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.getActivity());

            Gson gson = new Gson();

            String json = gson.toJson(owner.offers);

            SharedPreferences.Editor prefsEditor = prefs.edit();
            // The filtered list is stored as a JSON array under "appname"; an empty list is stored
            // as "[]".
            prefsEditor.putString("appname", json);
            prefsEditor.commit();
            // Only a non-empty list installs a new adapter. When every offer was filtered out, any
            // earlier adapter stays attached while the empty message is shown.
            if (!owner.offers.isEmpty()) {
                try {
                    // The adapter constructor points owner.displayedOffers at owner.offers, so the
                    // adapter shows exactly the filtered list.
                    owner.offerAdapter = new OfferAdapter(owner, owner.getActivity(), owner.offers);
                    // Set Adapter to updated list
                    owner.offerList.setAdapter(owner.offerAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                owner.emptyMessage.setVisibility(View.VISIBLE);
                owner.emptyMessage.setText("No Apps Found To Display");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return fetchOffers(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onOffersLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // All three lists are cleared first so repeated loads do not keep names from earlier runs.
        OffersFragment.installedPackages.clear();

        AppConfig.excludedPackages.clear();
        AppConfig.installedPackageList.clear();

        PackageManager pm = owner.getActivity().getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        int n;
        // Each returned package name goes into both lists, so they hold the same names in the same
        // order.
        for (n = 0; n < packageList.size(); ++n) {
            PackageInfo pi = packageList.get(n);
            String packageName = pi.packageName;

            OffersFragment.installedPackages.add(packageName);
            AppConfig.installedPackageList.add(packageName);
        }

        owner.loadingDialog = owner.createProgressDialog(owner.getActivity());
        owner.loadingDialog.show();
        // Non-cancelable, so the dialog stays up until onOffersLoaded dismisses it.
        owner.loadingDialog.setCancelable(false);

    }

}
