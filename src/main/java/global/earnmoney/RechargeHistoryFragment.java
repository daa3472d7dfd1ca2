/*
 * Screen that lists the device's recharge history. onCreateView binds the views, registers this
 * fragment as MainActivity's back handler, and adds a banner ad only when a network is available.
 * Each onResume starts a new HistoryLoadTask when online, or shows a toast when not. The task
 * reads url and the KEY_ names from this fragment and writes records, items, adapter and
 * progressDialog back into it.
 */
package global.earnmoney;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;

public class RechargeHistoryFragment extends Fragment implements ExitListener {
	ListView historyList;
	TextView mobileText;
	TextView operatorText;
	TextView amountText;
	ProgressDialog progressDialog;
	/**
	 * Built once, when the fragment is created, from AppConfig.deviceId. A later change to
	 * deviceId is not reflected.
	 */
	String url = "https://www.app-backend.example/json_data/recharge_history.php?device_id="+AppConfig.deviceId;
	/**
	 * The names of the fields read from each record in the "data" array.
	 */
	static String KEY_DEVICE_ID = "device_id";
	static String KEY_MOBILE_NO = "mobile_no";
	static String KEY_OPERATOR = "operator";
	static String KEY_RECHARGE_AMOUNT = "recharge_amount";
	static String KEY_RECHARGE_DATE = "recharge_date";
	static String KEY_DATA = "data";
	RechargeHistoryAdapter adapter;
	JSONArray records = null;
	/**
	 * One list is kept for the fragment's lifetime: each load clears and refills it, and each new
	 * adapter points to it.
	 */
	ArrayList<ListItem> items = new ArrayList<ListItem>();

	
	/**
	 * The dialog is shown before its content is set. If there is no valid window,
	 * BadTokenException is ignored and setup continues.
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
		text.setText("History is Loading...");
		return dialog;
	}


	/**
	 * A network that is still connecting counts as available. getActivity() must be non-null,
	 * which holds during onCreateView and onResume.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo =connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}


	/**
	 * Despite its name, this shows no dialog. It returns to MainActivity with CLEAR_TOP, which
	 * finishes activities above an existing instance.
	 */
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
		rootView = inflater.inflate(R.layout.fragment_recharge_history,
				container, false);
		mobileText = (TextView) rootView.findViewById(R.id.txtMobNo);
		operatorText = (TextView) rootView.findViewById(R.id.txtOperatorName);
		amountText = (TextView) rootView.findViewById(R.id.txtAmount);
		historyList = (ListView) rootView.findViewById(R.id.lstHistory);
		MainActivity mainActivity = (MainActivity) getActivity();
		// The hosting activity must be MainActivity, or the cast throws.
		mainActivity.setBackHandler(this);
		// Check internet connection
		RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.adViewContainer_Banner);
		// The network is checked only once, when the view is created. An ad is not added if a
		// connection appears later.
		if (isNetworkAvailable() == true) {

			relativeLayout.setVisibility(View.VISIBLE);

			// the banner ad is only requested while online
			AdView adView = new AdView(getActivity(),
					AppConfig.fbBannerPlacement, AdSize.BANNER_320_50);

			relativeLayout.addView(adView);
			adView.loadAd();

		} else {
			relativeLayout.setVisibility(View.GONE);
		}
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isNetworkAvailable() == true) {
			// Each resume starts a fresh load, so returning to the screen reloads the history.
			new HistoryLoadTask(this).execute();
		} else {
			
			Toast.makeText(getActivity(), "Please Connect to Internet",
					Toast.LENGTH_SHORT).show();
		}

	}

	
}
