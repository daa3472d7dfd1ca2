/*
 * Posts one app-download record to receiver.url as a URL-encoded form in the background. The
 * record combines the AppConfig fields set by the last offer tap with the device id and
 * receiver.downTime. The amount sent is "0" when the package is in AppConfig.excludedPackages, and
 * that value also overwrites receiver.appAmount. The response body is read in full and parsed into
 * the result field. A request failure is logged and ends the task early; a read or parse failure
 * is only logged.
 */
package global.earnmoney;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendHistoryTask extends
        AsyncTask<String, Void, Void> {

    JSONObject result;
    InputStream is;
    int responseCode;
    Context context;
    final InstallReceiver receiver;

    public SendHistoryTask(InstallReceiver installReceiver,
                           Context context) {
        this.receiver = installReceiver;
        this.context = context;
    }

    protected Void doInBackground(String... params) {
        String packageName = AppConfig.packageName;
        String appName = AppConfig.appName;
        // Example: for a package that the last offer load found in the download history,
        // app_amount is posted as "0" instead of AppConfig.amount.
        if(AppConfig.excludedPackages.contains(packageName)){
            receiver.appAmount = "0";
        }else{
            receiver.appAmount = AppConfig.amount;
        }
        Log.i("device_id", packageName);


        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(receiver.url);

        HttpResponse response;
        try {
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("device_id", AppConfig.deviceId));
            data.add(new BasicNameValuePair("app_name", appName));
            data.add(new BasicNameValuePair("package_name", packageName));
            data.add(new BasicNameValuePair("app_amount", receiver.appAmount));
            data.add(new BasicNameValuePair("party_name", AppConfig.partyName));
            data.add(new BasicNameValuePair("down_time", receiver.downTime));

            httpPost.setEntity(new UrlEncodedFormEntity(data));
            response = httpClient.execute(httpPost);
            StatusLine status = response.getStatusLine();
            responseCode = status.getStatusCode();
        }  catch (Exception e) {
            Log.e("Fail 1", e.toString());
            return null;
        }

        try {
            is = response.getEntity().getContent();

            // The body is decoded as ISO-8859-1 with an 8-character buffer, and its lines are
            // joined without separators. A body that is not a JSON object ends in the logged
            // failure.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }
            is.close();
            result = new JSONObject(sb.toString());

        } catch (Exception e) {
            Log.e("Fail 2", e.toString());
        } finally {
            // Shutting down the connection manager releases the client's connections after the
            // body has been read or reading has failed.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }
    protected  void onHistorySent(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPostExecute(Void result) {
        onHistorySent(result);
    }
}
