/*
 * Shows the details of one offer whose data is read from static AppConfig fields: name,
 * description, icon, points, reward, and a remaining amount computed as points minus amount.
 * Tapping the offer area or the star opens AppConfig.appLink through ACTION_VIEW. When a network
 * is available, onCreate requests a Facebook interstitial and a banner ad. A back press requests
 * an AdMob interstitial and finishes the activity.
 */
package global.earnmoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Offers_Details extends Activity implements InterstitialAdListener
{
    TextView offerNameView,offerDescView,
    offerPointsView,installButtonView;
    TextView  rewardView,
            futureView,installTextView, discountView,offView;
    ImageView  offerImageView,offerBannerView,starView;
    RelativeLayout offerLayout;
    /**
     * Set near the end of onCreate from AppConfig.appLink and read later by both tap handlers.
     */
    Uri  offerUri;

    View separatorView;

    private InterstitialAd interstitialAd;
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * True for an active network that is connected or connecting, and false when there is none.
     */
    public  boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {

        } else {
            interstitialAd.show();
        }
    }

  @Override
  public void onBackPressed() {
      super.onBackPressed();
      final com.google.android.gms.ads.InterstitialAd adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
      adMobInterstitial.setAdUnitId(AppConfig.interstitialAdUnitId);
      AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
      // Load ads into Interstitial Ads
      adMobInterstitial.loadAd(adRequest);
      if (adMobInterstitial.isLoaded()) {
          adMobInterstitial.show();
      }
      adMobInterstitial.setAdListener(new AdListener() {
          @Override
          public void onAdLoaded() {
              if (adMobInterstitial.isLoaded()) {
                  adMobInterstitial.show();
              }
          }

          @Override
          public void onAdFailedToLoad(int errorCode) {

          }
      });

      finish();
  }

    @Override
    public void onAdClicked(Ad ad) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.offers_details);

        offerNameView = (TextView)findViewById(R.id.offerName);
        offerImageView = (ImageView)findViewById(R.id.offerImage);

        offerBannerView = (ImageView) findViewById(R.id.imgOffer);
        offerDescView =(TextView)findViewById(R.id.offerDesc);
        offerPointsView =(TextView)findViewById(R.id.offerpointstxt);
        installTextView =(TextView)findViewById(R.id.offerinstalltext);
        installButtonView = (TextView)findViewById(R.id.offerinstalltextbutton);
        starView = (ImageView) findViewById(R.id.imgStar);
        rewardView=(TextView) findViewById(R.id.txtReward);
        futureView=(TextView) findViewById(R.id.txtfuture);
        offView=(TextView) findViewById(R.id.txtOff);
        discountView=(TextView) findViewById(R.id.txtO);
        offerLayout = (RelativeLayout)findViewById(R.id.offer);
        Glide.with(getApplicationContext()).load(R.drawable.nitin).into(offerBannerView);

        // The interstitial is shown at once only if already loaded; otherwise onAdLoaded shows it
        // later.
        if (isNetworkAvailable()) {
            interstitialAd = new InterstitialAd(this, AppConfig.fbNativePlacement);
            interstitialAd.setAdListener(this);
            interstitialAd.loadAd();
            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {

            } else {
                interstitialAd.show();
            }

        }
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer_Banner);

        // When offline the banner container is set to GONE, so it takes no layout space.
        if (isNetworkAvailable()) {
            adContainer.setVisibility(View.VISIBLE);
            AdView adView = new AdView(this, AppConfig.fbBannerPlacement, AdSize.BANNER_320_50);



            adContainer.addView(adView);
            adView.loadAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }


        offerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW,offerUri);
                    startActivity(intent);
                }catch (Exception e)
                {
                    e.printStackTrace();}
            }
        });

        separatorView = findViewById(R.id.view);
        // Without offer1 text, the discount label, separator, banner image and star are hidden.
        // INVISIBLE keeps their layout space.
        if(AppConfig.offer1.isEmpty()){
            discountView.setVisibility(View.INVISIBLE);
            separatorView.setVisibility(View.INVISIBLE);
            offerBannerView.setVisibility(View.INVISIBLE);
            starView.setVisibility(View.INVISIBLE);
        }
        // Opens the offer link on the first touch event of a gesture. Returning false leaves the
        // event unconsumed, so the later events of that gesture are not delivered here.
        starView.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                {
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW,offerUri);
                        startActivity(intent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();}
                }
                return false;
            }
        });

        // amount and displayPoints must both be integer strings. For example, points "50" with
        // amount "20" gives remaining 30, shown as "₹ 30". A non-numeric value throws from
        // onCreate.
        rewardView.setText("\u20B9 "+ AppConfig.amount);
        int amount= Integer.parseInt(AppConfig.amount);
        int points= Integer.parseInt(AppConfig.displayPoints);
        int remaining= points-amount;
        futureView.setText("\u20B9 "+remaining);
        offerUri = Uri.parse(AppConfig.appLink);
        offerNameView.setText(AppConfig.appName);
        offerDescView.setText(AppConfig.appDescription);
        offerPointsView.setText(AppConfig.displayPoints);
        offView.setText(AppConfig.offer1);
        // Points appear both as the plain number and inside the install prompt, for example
        // "Install to Get 50 Points".
        installTextView.setText("Install to Get "+AppConfig.displayPoints +" Points");
        // Glide loads the offer icon from AppConfig.appIconUrl into the image view.
        Glide.with(getApplicationContext()).load(AppConfig.appIconUrl).into(offerImageView);



    }

}
