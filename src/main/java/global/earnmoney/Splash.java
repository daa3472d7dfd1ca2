/*
 * Launch screen that opens MainActivity after a delay once a network is available. On first
 * launch, tracked by the "gm" preference, it uploads the app name with NameUploadTask and shows
 * the help dialog; its button waits splashDelay, then opens MainActivity or offers a retry dialog.
 * Later launches wait splashDelay, request an interstitial ad and open MainActivity. onStart
 * separately offers the retry dialog whenever the device is offline.
 */
package global.earnmoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends Activity {

	/**
	 * Created with the activity on the main thread, so the delayed runnables from both the
	 * first-run path and the timer path run there.
	 */
	Handler handler = new Handler();
	// timer handling
	int shownCount = 0;
	int redirectShownCount = 0;
	String appName;

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finishAffinity();
	}

	protected int redirectDelay = 2500;

	static int splashDelay = 2000; // delay before opening the main screen

	Dialog helpDialog;

	DotProgressBar progressBar;

	String registerUrl = "http://www.appserver.example/json_data/gcm_global_insert.php";
	static SharedPreferences prefs;
	static SharedPreferences.Editor editor;
	String gm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		progressBar = (DotProgressBar) findViewById(R.id.dot);

		prefs = this.getSharedPreferences(AppConfig.appPackage,
				Context.MODE_PRIVATE);

		// "gm" tracks first-run state: empty before any launch, "0" once a first launch has begun,
		// and "1" once the name upload has been started.
		gm = prefs.getString("gm", "");

		if (shownCount == 0) { // this will only visible for first time launch
			if (gm.equals("")) {
				// This local editor hides the static editor field.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("gm", "0");
				editor.commit();
				// Re-read so that gm holds "0" and the first-run branch below is taken.
				gm = prefs.getString("gm", "");
			}
		}

		// When offline nothing is scheduled here, and the dialog from onStart, which runs after
		// onCreate, is the only way forward.
		if (!isNetworkAvailable()) { // checking internet availability

		} else {
			try {
				if (gm.equals("0")) {

					appName = getResources().getString(R.string.app_name);
					NameUploadTask nametask = new NameUploadTask(Splash.this,
							getApplicationContext());
					nametask.execute(new String[] { appName });

					// "1" is committed right after the task starts rather than when it finishes,
					// so later launches take the timer branch whatever the upload's outcome.
					editor = prefs.edit();
					editor.putString("gm", "1");
					editor.commit();

					try {
						// Clears any runnable still queued on this handler before the help dialog
						// takes over.
						handler.removeCallbacksAndMessages(null);

						helpDialog = new Dialog(Splash.this);

						helpDialog.setContentView(R.layout.help_activity);
						helpDialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(android.graphics.Color.TRANSPARENT));
						Window window = helpDialog.getWindow();
						window.setLayout(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						window.setGravity(Gravity.CENTER);
						Button doneButton = (Button) helpDialog
								.findViewById(R.id.btnDone);
						doneButton.setText("continue");
						doneButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								helpDialog.dismiss();
								// Internet handler

								handler.postDelayed(new Runnable() {
									public void run() {

										// checking internet availability
										if (!isNetworkAvailable()) {

											final AlertDialog.Builder builder = new AlertDialog.Builder(
													Splash.this);
											builder.setTitle("No Internet Available");
											builder.setCancelable(false);
											builder.setMessage("No Internet Connection Available.\nDo You Want to try Again?");
											builder.setIcon(R.drawable.globe);
											builder.setPositiveButton(
													"Retry",
													new DialogInterface.OnClickListener() {

														@SuppressLint("NewApi")
														public void onClick(
																DialogInterface dialog,
																int id) {

															// If still offline, the same builder creates and
															// shows a fresh dialog, so the prompt repeats until
															// the network returns or Cancel is pressed.
															if (!isNetworkAvailable()) {
																builder.show();
															} else {
																try {
																	Intent intent = new Intent(
																			Splash.this,
																			MainActivity.class);
																	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

																	startActivity(intent);

																	// Finished so that back from MainActivity does not
																	// return to the splash.
																	Splash.this.finish();

																	dialog.cancel();
																} catch (Exception e) {

																}

															}
														}
													});

											builder.setNegativeButton(
													"Cancel",
													new DialogInterface.OnClickListener() {
														@SuppressLint("NewApi")
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();

															Splash.this
																	.finishAffinity();
														}
													});

											builder.show();

										} else {
											try {
												Intent intent = new Intent(
														Splash.this,
														MainActivity.class);
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

												startActivity(intent);

												// close this activity
												Splash.this.finish();
											} catch (Exception e) {

											}

										}
									}
								}, splashDelay);

							}
						});

						helpDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					// just start timer
					handler.postDelayed(new Runnable() {
						public void run() {

							// checking internet availability
							if (!isNetworkAvailable()) {

							} else {
								try {
									Intent intent = new Intent(
											Splash.this,
											MainActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

									// ADs management
									final InterstitialAd interstitial = new InterstitialAd(
											Splash.this);
									interstitial
											.setAdUnitId(AppConfig.interstitialAdUnitId);
									AdRequest adRequest = new AdRequest.Builder()
											.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
											.addTestDevice(
													"INSERT_YOUR_HASHED_DEVICE_ID_HERE")
											.build();
									interstitial.loadAd(adRequest);

									if (interstitial.isLoaded())
										interstitial.show();

									interstitial
											.setAdListener(new AdListener() {
												@Override
												public void onAdLoaded() {
													if (interstitial.isLoaded())
														interstitial.show();
												}

												@Override
												public void onAdFailedToLoad(
														int errorCode) {

												}
											});
									startActivity(intent);
									// close this activity
									Splash.this.finish();
								} catch (Exception e) {

								}

							}
						}
					}, splashDelay);
				}

			} catch (Exception e) {

			}

		}

	}

	/**
	 * Runs on every start, including a return from the background. When offline it shows a retry
	 * dialog separate from the timer set in onCreate, and Retry opens MainActivity directly once
	 * online.
	 */
	protected void onStart() {
		super.onStart();

		if (!isNetworkAvailable()) { // checking internet availability

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("No Internet Available");
			// Not cancelable, so back or an outside touch cannot close it; the user must choose
			// Retry or Cancel.
			builder.setCancelable(false);
			builder.setMessage("No Internet Connection Available.\nDo You Want to try Again?");
			builder.setIcon(R.drawable.globe);
			builder.setPositiveButton("Retry",
					new DialogInterface.OnClickListener() {

						@SuppressLint("NewApi")
						public void onClick(DialogInterface dialog, int id) {

							if (!isNetworkAvailable()) {
								builder.show();
							} else {
								try {
									Intent intent = new Intent(Splash.this,
											MainActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

									startActivity(intent);
									Splash.this.finish();

									dialog.cancel();
								} catch (Exception e) {

								}

							}
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@SuppressLint("NewApi")
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

							Splash.this.finishAffinity();
						}
					});
			builder.show();

		}
	}

}
