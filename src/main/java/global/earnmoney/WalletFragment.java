/*
 * Shows the wallet: the credit comes from AppConfig.credit, and the used amount is the sum of all
 * recharge amounts from the history endpoint. onResume resets the accumulated state and starts a
 * WalletLoadTask. That task appends each record's fields to the parallel lists here, then writes
 * totalAmount into usedAmountText. The earn button returns to MainActivity. The lists deviceIds,
 * mobileNumbers, operators, amounts and dates are filled in the same order, so index i refers to
 * the same record in each.
 */
package global.earnmoney;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;

public class WalletFragment extends Fragment implements ExitListener {

	TextView creditText;
	TextView usedAmountText;
	ArrayList<String> rechargeIds = new ArrayList<String>();
	ProgressDialog progressDialog;
	Button earnButton;
	/**
	 * sumAmounts adds into this running total, so it must be zero before each load. With amounts
	 * "10" and "20" it becomes 30; without a reset, a second load would show 60.
	 */
	int totalAmount = 0;
	/**
	 * Kept so onResume can tell whether an earlier load is still pending or running.
	 */
	WalletLoadTask loadTask;
	String url = "https://www.app-backend.example/json_data/recharge_history.php?device_id="+AppConfig.deviceId;

	static String KEY_DEVICE_ID = "device_id";
	static String KEY_MOBILE_NO = "mobile_no";
	static String KEY_OPERATOR = "operator";
	static String KEY_RECHARGE_AMOUNT = "recharge_amount";
	static String KEY_RECHARGE_DATE = "recharge_date";
	static String KEY_DATA = "data";
	JSONArray records = null;
	ArrayList<String> deviceIds = new ArrayList<String>();
	ArrayList<String> mobileNumbers = new ArrayList<String>();
	ArrayList<String> operators = new ArrayList<String>();
	ArrayList<String> amounts = new ArrayList<String>();
	ArrayList<String> dates = new ArrayList<String>();

	/**
	 * Shown before its content is set. A BadTokenException is ignored and setup continues.
	 */
	public ProgressDialog createLoadingDialog(Context context) {

		ProgressDialog dialog = new ProgressDialog(context);

		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {

		}

		dialog.setCancelable(false);
		dialog.setContentView(R.layout.progressdialog);
		TextView text = (TextView) dialog.findViewById(R.id.tv);
		text.setText("Wallet amount loading...");
		return dialog;
	}

	/**
	 * A network that is still connecting counts as available.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	public void showExitDialog() {
		Intent intent = new Intent(getActivity(),MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;

		rootView = inflater.inflate(R.layout.wallet_fragment, container, false);
		usedAmountText = (TextView) rootView.findViewById(R.id.usedNumber);
		creditText = (TextView) rootView.findViewById(R.id.reNumber);
		earnButton = (Button) rootView.findViewById(R.id.imgEarn);
		MainActivity mainActivity = (MainActivity) getActivity();
		// The hosting activity must be MainActivity, or the cast throws.
		mainActivity.setBackHandler(this);
		// Navigates like showExitDialog; any failure is only printed.
		earnButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					Intent intent = new Intent(getActivity(),
							MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// The credit is written only when the view is created, not on each resume.
		creditText.setText(AppConfig.credit);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the earlier task is still pending or running, clearing the lists and starting a
		// second task would let both append to the same lists. Both would also add into
		// totalAmount, counting every record twice.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			return; // the load still running fills the lists and shows the total
		}
		// Reset before each load so the lists and the total cover only this load's records.
		totalAmount = 0;
		records = null;
		rechargeIds.clear();
		deviceIds.clear();
		mobileNumbers.clear();
		operators.clear();
		amounts.clear();
		dates.clear();
		// Check internet connection
		if (isNetworkAvailable() == true) {
			// The task is stored before execute so the check above sees it at once.
			loadTask = new WalletLoadTask(this);
			loadTask.execute();

		} else {

			Toast.makeText(getActivity(), "Please Connect to Internet",
					Toast.LENGTH_SHORT).show();
		}
	}
}
