/*
 * Sends the recharge form held in static AppConfig fields to the server as a URL-encoded POST off
 * the UI thread, then reports the outcome on the UI thread. onPreExecute shows the owner's
 * progress dialog. sendRechargeRequest stores the HTTP status in responseCode and the parsed JSON
 * body in result. showResult reads both fields to choose the success or failure message, so the
 * owner must still be attached.
 */
package global.earnmoney;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RechargeTask extends AsyncTask {

	final RechargeFragment owner;
	Context context;
	/**
	 * Parsed response body; stays null when the request fails, the body is not a JSON object, or
	 * reading throws.
	 */
	JSONObject result;
	InputStream responseStream;
	/**
	 * Stays 0 if the request throws before any response arrives.
	 */
	int responseCode;

	public RechargeTask(RechargeFragment owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Object... params) {
		// execute is called with a String[], which reaches here unchanged as params, so the cast
		// succeeds.
		return sendRechargeRequest((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Void) result);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog must exist before the background work starts, since showResult dismisses it.
		owner.progressDialog = owner.createProgressDialog(owner.getActivity());

		owner.progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		owner.progressDialog.show();
		owner.progressDialog.setCancelable(false);

	}

	protected Void sendRechargeRequest(String... params) {
		Log.i("Name", AppConfig.deviceId);

		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(owner.rechargeUrl);
		HttpResponse response;
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("device_id", AppConfig.deviceId));
			pairs.add(new BasicNameValuePair("name", AppConfig.rechargeName));
			pairs.add(new BasicNameValuePair("mobile_no", AppConfig.rechargeNumber));
			pairs.add(new BasicNameValuePair("operator", AppConfig.rechargeOperator));
			pairs.add(new BasicNameValuePair("circle", AppConfig.rechargeCircle));
			pairs.add(new BasicNameValuePair("recharge_amount", AppConfig.rechargeAmount));

			post.setEntity(new UrlEncodedFormEntity(pairs));

			response = client.execute(post);
			responseCode = response.getStatusLine().getStatusCode();
		} catch (Exception e) {

			// A failed request returns at once, with result still null and responseCode 0, so
			// showResult reports failure.
			Log.e("Fail 1", e.toString());
			return null;
		}
		try {
			responseStream = response.getEntity().getContent();
			// The body is decoded as ISO-8859-1, and its lines are joined without separators
			// before being parsed as one JSON object.
			BufferedReader r = new BufferedReader(new InputStreamReader(
					responseStream, "iso-8859-1"), 8);
			StringBuilder total = new StringBuilder();
			String line = null;
			while ((line = r.readLine()) != null) {
				total.append(line);
				System.out.println(total);
			}
			responseStream.close();
			result = new JSONObject(total.toString());

		} catch (Exception e) {
			Log.e("Fail 2", e.toString());
		} finally {
			// The connection manager is shut down whether or not reading and parsing succeed.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	//Method to display task status
	protected void showResult(Void result) {
		// Success needs both status 200 and a parsed JSON object; for example a 500 reply with a
		// JSON body, or a 200 reply with plain text, gives the failure message.
		super.onPostExecute(result);
		// the recharge is taken only when the server has answered it
		final boolean taken = responseCode == HttpStatus.SC_OK && this.result != null;

		Handler handler = new Handler();

		// The progress dialog stays up 2500 ms more before the message replaces it.
		handler.postDelayed(new Runnable() {
			public void run() {

				owner.progressDialog.dismiss();

				// Build a dialog
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						owner.getActivity());
				builder.setMessage(taken ? "Your Recharge Will be Done Within 24 hours\nThanks for using our App."
						: "Recharge Failed. Please Try Again.");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							// click listener on the alert box

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (!taken) {
									return; // the form keeps what was entered, to try again
								}

								// On success, MainActivity is reopened with CLEAR_TOP, which
								// leaves the recharge form.
								Intent intent = new Intent(owner.getActivity(),
										MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								owner.startActivity(intent);

							}
						});
				builder.create().show();

			}
		}, 2500);

	}
}
