/*
 * Runs the recharge form. In onStart it fills the amount spinner from one of five tier arrays
 * picked by the user's credit, and a contact picker can fill the number. The recharge button
 * checks the form against the credit and the network, asks for confirmation and starts a
 * RechargeTask. Form values reach that task through static AppConfig fields, and the task uses
 * this fragment's progressDialog, createProgressDialog and rechargeUrl. The fragment registers
 * itself with MainActivity.setBackHandler.
 */
package global.earnmoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RechargeFragment extends Fragment implements ExitListener {

	EditText numberField;
	Spinner amountSpinner, operatorSpinner, circleSpinner;
	EditText  nameField;

	TextView rechargeButton, moneyText;
	
	/**
	 * Both are parsed from strings, balance from AppConfig.credit and enteredAmount from the
	 * selected spinner item; the click handler compares them to refuse recharges above the credit.
	 */
	int enteredAmount, balance;
	/**
	 * Created and shown by RechargeTask.onPreExecute and dismissed by RechargeTask.showResult;
	 * null until a recharge has started.
	 */
	ProgressDialog progressDialog;

	ArrayList<String> operatorNames = new ArrayList<String>();
	ArrayList<String> amountNames = new ArrayList<String>();
	String rechargeUrl = "http://www.appserver.example/json_data/recharge_history_insert.php";

	/**
	 * Text before the last '@' of the account email, used to prefill the name field.
	 */
	String userName;
	/**
	 * Holds the contact query from the picker only while its first row is read, and is closed
	 * right after.
	 */
	Cursor contactCursor;
	ImageView helpButton;
	Dialog helpDialog;

	/**
	 * Picks the amount list by credit: below 200 uses rewardTiers1, 200 to 299 rewardTiers2, 300
	 * to 399 rewardTiers3, 400 to 499 rewardTiers4, and 500 or more rewardTiers5; for example a
	 * credit of "350" gives rewardTiers3.
	 */
	private void setupAmountSpinner() {
		try {

			// An empty credit string counts as zero and so falls into the lowest tier; non-numeric
			// text throws NumberFormatException, which is caught below, and no new adapter is set.
			if (!AppConfig.credit.matches("")) {
				balance = Integer.parseInt(AppConfig.credit);
			} else {
				balance = 0;
			}
			
			if (balance < 200) {
				RechargeSpinnerAdapter adapter = new RechargeSpinnerAdapter(
						this, getActivity(), R.layout.custon_spinner,
						AppConfig.rewardTiers1);

				amountSpinner.setAdapter(adapter);
			} else if (balance < 300) {
				RechargeSpinnerAdapter adapter = new RechargeSpinnerAdapter(
						this, getActivity(), R.layout.custon_spinner,
						AppConfig.rewardTiers2);

				amountSpinner.setAdapter(adapter);
			} else if (balance < 400) {
				RechargeSpinnerAdapter adapter = new RechargeSpinnerAdapter(
						this, getActivity(), R.layout.custon_spinner,
						AppConfig.rewardTiers3);

				amountSpinner.setAdapter(adapter);
			} else if (balance < 500) {
				RechargeSpinnerAdapter adapter = new RechargeSpinnerAdapter(
						this, getActivity(), R.layout.custon_spinner,
						AppConfig.rewardTiers4);

				amountSpinner.setAdapter(adapter);
			} else {
				RechargeSpinnerAdapter adapter = new RechargeSpinnerAdapter(
						this, getActivity(), R.layout.custon_spinner,
						AppConfig.rewardTiers5);

				amountSpinner.setAdapter(adapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the modal dialog shown while RechargeTask runs, using the progressdialog layout and a
	 * fixed message.
	 */
	public ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		try {
			// Shown before setContentView, because showing runs the dialog's own content setup,
			// which would replace a layout set earlier; a BadTokenException from a window that
			// cannot host dialogs is ignored and setup continues.
			dialog.show();
		} catch (WindowManager.BadTokenException e) {

		}

		dialog.setCancelable(false);

		dialog.setContentView(R.layout.progressdialog);

		TextView tv = (TextView) dialog.findViewById(R.id.tv);
		tv.setText("Recharge is in Progress...");

		return dialog;
	}

	/**
	 * True only when there is an active network that is connected or connecting; it does not test
	 * whether the server can be reached.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Registered through setBackHandler in onCreateView; it reopens MainActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities stacked above an existing
	 * MainActivity in the task.
	 */
	@Override
	public void showExitDialog() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// check the request code
		switch (requestCode) {
		case 0: {
			if (resultCode == Activity.RESULT_OK) {
				// get Uri to contact
				Uri contactUri = data.getData();
				// get name from Uri
				contactCursor = getActivity().getContentResolver().query(
						contactUri, null, null, null, null);
				// check it contains records
				if (contactCursor.moveToFirst()) {
					// get name from column
					String name = contactCursor.getString(contactCursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String number = contactCursor
							.getString(contactCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Keeps only digits, so "+12 345-678 90" becomes "1234567890"; the
					// ten-character check on recharge applies to this result.
					number = number.replaceAll("[\\D]", ""); // removing "+"
																// sign and
																// other stuffs
																// from number
					numberField.setText(number);
				}
				contactCursor.close();

			}
		}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View v = inflater
				.inflate(R.layout.fragment_get_recharge, container, false);

		numberField = (EditText) v.findViewById(R.id.edtNumber);

		amountSpinner = (Spinner) v.findViewById(R.id.edtAmount);

		nameField = (EditText) v.findViewById(R.id.edtName);
 
		rechargeButton = (TextView) v.findViewById(R.id.imgRecharge);

		operatorSpinner = (Spinner) v.findViewById(R.id.spinnerOperator);

		circleSpinner = (Spinner) v.findViewById(R.id.spinnercircle);

		moneyText = (TextView) v.findViewById(R.id.txtMoney);
		helpButton = (ImageView) v.findViewById(R.id.imgHelp);

		moneyText.setText(AppConfig.credit);

		// The host activity must be a MainActivity, or this cast throws ClassCastException.
		MainActivity mainActivity = ((MainActivity) getActivity());
		mainActivity.setBackHandler(this);
		// checking null for email
		if ( (AppConfig.accountEmail != null) && (AppConfig.accountEmail.length() > 0)) {
			// The last '@' is used, so "a@b@c" gives "a@b"; with no '@' at all, userName keeps its
			// previous value.
			int i = AppConfig.accountEmail.lastIndexOf("@");
			if (i != -1) { // the email may or may not have an @ part
				userName = AppConfig.accountEmail.substring(0, i);
			}

		} else {
			userName = "";
		}

		nameField.setText(userName);

		v.findViewById(R.id.imgContact).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the picked number comes back to onActivityResult
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 0);
			}
		});

		helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// A new dialog is built on every tap, and its Done button only dismisses it.
					helpDialog = new Dialog(getActivity());

					helpDialog.setContentView(R.layout.help_activity);
					helpDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					Window window = helpDialog.getWindow();
					window.setGravity(Gravity.CENTER); // setting it at
														// centre
					// use this line to set layout in the full screen.
					window.setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					Button doneButton = (Button) helpDialog
							.findViewById(R.id.btnDone);
					doneButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							helpDialog.dismiss();

						}
					});

					helpDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// loadAd works asynchronously, so isLoaded is normally false right after it
					// and the ad is shown from onAdLoaded once it arrives; the recharge checks
					// below run without waiting for the ad.
					final InterstitialAd interstitial = new InterstitialAd(
							getActivity());
					interstitial.setAdUnitId(AppConfig.interstitialAdUnitId);
					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
							.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
							.build();
					interstitial.loadAd(adRequest);

					if (interstitial.isLoaded())
						interstitial.show();

					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							if (interstitial.isLoaded())
								interstitial.show();
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {

						}
					});

					// The form is copied into static AppConfig fields because RechargeTask reads
					// them from there when it builds the request.
					AppConfig.rechargeName = nameField.getText().toString();
					// getSelectedItem returns null when a spinner has no items, and the toString
					// call then throws; the outer catch only prints it, so no message is shown.
					AppConfig.rechargeAmount = amountSpinner.getSelectedItem().toString();
					AppConfig.rechargeOperator = operatorSpinner.getSelectedItem().toString();
					AppConfig.rechargeNumber = numberField.getText().toString();
					AppConfig.rechargeCircle = circleSpinner.getSelectedItem().toString();

					if (!AppConfig.rechargeAmount.matches("")) {
						// Amount items must be plain integer text; anything else throws
						// NumberFormatException, which the outer catch prints.
						enteredAmount = Integer.parseInt(AppConfig.rechargeAmount);
					}

					if (!AppConfig.credit.matches("")) {
						balance = Integer.parseInt(AppConfig.credit);
					}

					// All five fields must be non-empty before any further check runs.
					if (!AppConfig.rechargeNumber.matches("")
							&& !AppConfig.rechargeOperator.matches("")
							&& !AppConfig.rechargeAmount.matches("")
							&& !AppConfig.rechargeName.matches("")
							&& !AppConfig.rechargeCircle.matches("")) {

						// checking number length
						if (AppConfig.rechargeNumber.length() < 10
								|| AppConfig.rechargeNumber.length() > 10) {
							Toast.makeText(getActivity(),
									"Enter Valid mobile number",
									Toast.LENGTH_LONG).show();
						}

						// checking credit balance and recharge amount field
						else if (enteredAmount > balance) {
							Toast.makeText(getActivity(),
									"Recharge value is more than credit",
									Toast.LENGTH_LONG).show();
						} else {
							// here i have to run recharge on server task

							if (!isNetworkAvailable()) {

								Toast.makeText(getActivity(),
										"Please Connect to Internet",
										Toast.LENGTH_LONG).show();

							} else {
								// Nothing is sent until the user confirms; only Proceed starts a
								// RechargeTask, passing the device id, while the form values come
								// from AppConfig.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setTitle("Proceed to Recharge");
								builder.setMessage("Are you sure you want to Recharge?");
								builder.setIcon(R.drawable.potli);
								builder.setPositiveButton(
										"Proceed",
										new DialogInterface.OnClickListener() {

											@SuppressLint("NewApi")
											public void onClick(
													DialogInterface dialog,
													int id) {

												// Request for recharge task

												new RechargeTask(
														RechargeFragment.this,
														getActivity())
														.execute(new String[] { AppConfig.deviceId });

											}
										});
								builder.setNegativeButton(
										"Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
								builder.show();
							}

						}

					} else {
						Toast.makeText(getActivity(),
								"Field can not be empty", Toast.LENGTH_LONG)
								.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		return v;

	}

	/**
	 * The amount list is rebuilt on every start, so the tiers follow the credit at that moment.
	 */
	@Override
	public void onStart() {
		super.onStart();
		setupAmountSpinner();


	}

}
