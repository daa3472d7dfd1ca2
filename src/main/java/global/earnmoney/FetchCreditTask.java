/*
 * Fetches the wallet history from MainActivity.historyUrl off the main thread and turns it into
 * the stored credit balance. The background step parses the JSON array under MainActivity.dataKey.
 * For each entry it writes the walletAmountKey value to AppConfig.credit and commits it to the
 * activity's preferences, so the last entry's amount is the one kept. onPreExecute creates the
 * activity's progress dialog, and onPostExecute dismisses it and has the options menu rebuilt.
 */
package global.earnmoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchCreditTask extends AsyncTask<Void, Void, Void> {


    final MainActivity activity;

    public FetchCreditTask(MainActivity activity){
        this.activity = activity;

    }
    protected Void fetchCredits(Void... arg0) {

        HttpHelper helper = new HttpHelper();
        // Making a request to url and getting response

        String jsonStr = helper.request(activity.historyUrl, HttpHelper.GET);

        Log.d("Response: ", "> " + jsonStr);

        // A null response leaves the saved credit unchanged. A JSON error stops the loop, but
        // entries processed before it stay written.
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                // Getting JSON History array from node
                activity.walletHistory = jsonObj.getJSONArray(MainActivity.dataKey);

                // looping through all wallet entries
                for (int i = 0; i < activity.walletHistory.length(); i++) {
                    JSONObject wc = activity.walletHistory.getJSONObject(i);

                    AppConfig.credit = wc.getString(MainActivity.walletAmountKey);
                    activity.prefsEditor.putString("credit", AppConfig.credit);
                    activity.prefsEditor.commit();

                }



            } catch (final JSONException e) {
                e.printStackTrace();

            }

        } else {
            Log.e("ss", "Couldn't get any data from the url");

        }

        return null;
    }

    protected void onCreditsLoaded(Void result) {
        super.onPostExecute(result);
            activity.progressDialog.dismiss();
            activity.invalidateOptionsMenu();

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Set the progress dialog
        activity.progressDialog = new ProgressDialog(activity);

    }
    @Override
    protected Void doInBackground(Void[] params) {
        return fetchCredits(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onCreditsLoaded(result);
    }
}
