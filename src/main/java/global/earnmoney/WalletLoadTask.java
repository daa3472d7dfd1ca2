/*
 * Fetches the recharge history in the background and shows the total amount used. Before the
 * request, a loading dialog is shown. The background step sends a GET to the owner's url and
 * appends each record's five fields to the owner's parallel lists. On the UI thread, the dialog is
 * dismissed and the amounts are summed into owner.totalAmount, which is then displayed. The owner
 * must clear the lists and set the total to zero before execute, as WalletFragment.onResume does.
 */
package global.earnmoney;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class WalletLoadTask extends AsyncTask<Void, Void, Void> {
	final WalletFragment owner;

	WalletLoadTask(WalletFragment walletFragment) {

		this.owner = walletFragment;
	}

	/**
	 * Each amount is parsed as an int: "50" and "30" show "80". A value such as "12.5" throws
	 * NumberFormatException, which is caught here, so the text is not updated at all.
	 */
	private void sumAmounts() {
		try {
			for (int i = 0; i < owner.amounts.size(); i++) {
				int amount = Integer.parseInt(owner.amounts.get(i));
				owner.totalAmount = owner.totalAmount + amount;
			}
			owner.usedAmountText.setText("" + owner.totalAmount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Void fetchWalletData(Void... params) {
		String jsonStr = new HttpHelper().request(owner.url, HttpHelper.GET);
		Log.d("Response: ", "> " + jsonStr);
		// A null response leaves the lists empty, and sumAmounts then shows "0".
		if (jsonStr != null) {
			try {

				JSONObject jsonObj = new JSONObject(jsonStr);
				owner.records = jsonObj.getJSONArray(owner.KEY_DATA);
				// If a record fails to parse, the records before it stay in the lists and are
				// still summed.
				for (int i = 0; i < owner.records.length(); i++) {
					JSONObject c = owner.records.getJSONObject(i);
					String device_id = c.getString(owner.KEY_DEVICE_ID);
					String mobile_no = c.getString(owner.KEY_MOBILE_NO);
					String operator = c.getString(owner.KEY_OPERATOR);
					String recharge_amount = c
							.getString(owner.KEY_RECHARGE_AMOUNT);
					String recharge_date = c.getString(owner.KEY_RECHARGE_DATE);

					// All five getString calls finish before any add, so a missing field never
					// leaves the lists out of step.
					owner.deviceIds.add(device_id);
					owner.mobileNumbers.add(mobile_no);
					owner.operators.add(operator);
					owner.amounts.add(recharge_amount);
					owner.dates.add(recharge_date);

				}
			} catch (final JSONException e) {

				e.printStackTrace();
			} catch (final NullPointerException e) {
				e.printStackTrace();
			}

		} else {
			Log.e("ss", "Couldn't get any data from the url");
		}

		return null;

	}

	protected void showResult(Void result) {

		super.onPostExecute(result);
		// Dismissed before summing, so the dialog closes even if the sum fails.
		owner.progressDialog.dismiss();
		try {

			sumAmounts();

		} catch (final NullPointerException e) {
			e.printStackTrace();

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();

		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return fetchWalletData(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// createLoadingDialog already shows the dialog. The transparent background leaves only the
		// custom layout visible, and cancelling is turned off so that only showResult closes it.
		owner.progressDialog = owner.createLoadingDialog(owner.getActivity());
		owner.progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		owner.progressDialog.show();
		owner.progressDialog.setCancelable(false);
	}

}
