/*
 * Binds OffersFragment.displayedOffers to list rows and turns a tap on a row into the
 * Offers_Details screen. The constructor makes the fragment's displayedOffers refer to the given
 * list, and every count, item and row lookup reads that shared list. Each getView inflates a row,
 * fills name, description, points and button label, loads the icon with Glide, and sets the
 * fragment's top bar from the first offer's offer2 text. A tap copies that offer's fields into
 * AppConfig, where SendHistoryTask reads them, and then starts the details activity.
 */
package global.earnmoney;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OfferAdapter extends BaseAdapter {

    final OffersFragment owner;
    Context context;
    LayoutInflater inflater;



    public OfferAdapter(OffersFragment offersFragment, Context context, ArrayList offers) {
        owner = offersFragment;
        this.context = context;
        // The list object itself is assigned, so any change the fragment or LoadOffersTask makes
        // to it is what getCount and getView see.
        owner.displayedOffers = offers;
    }

    @Override
    public int getCount() {
        return owner.displayedOffers.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.displayedOffers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when offers are removed.
        return position;
    }


    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call; convertView is not used.
        final View itemView = inflater.inflate(R.layout.app_item, parent, false);
        final AppOffer offer = owner.displayedOffers.get(position);

        try
        {
            TextView appName = (TextView) itemView.findViewById(R.id.appName);
            final ImageView appImage = (ImageView) itemView.findViewById(R.id.appImage);
            TextView appDesc = (TextView) itemView.findViewById(R.id.appDesc);
            TextView txtAmount = (TextView) itemView.findViewById(R.id.pointstxt);
            TextView btnInstall = (TextView) itemView.findViewById(R.id.installtext);



            appName.setText(offer.getAppName());
            appDesc.setText(offer.getDescription());
            txtAmount.setText(offer.getDisplayAmount());
            // These values are read from position 0 on every row bind, so AppConfig.moreApps and
            // AppConfig.offer2 always reflect the first offer, whichever row is drawn.
            AppConfig.moreApps = owner.displayedOffers.get(0).getMoreApps();

         btnInstall.setText( "Click to Get "+offer.getDisplayAmount()+" Points");


            // An empty icon URL falls back to the bundled logo. A null one throws, and the outer
            // catch returns the row with its texts set but without an icon, top-bar update or
            // click handler.
            if(!offer.getAppIcon().isEmpty() )
            {
                Glide.with(owner.getActivity()).load(offer.getAppIcon()).into(appImage);
            }
            else
            {
                Glide.with(owner.getActivity()).load(R.drawable.logo_128).into(appImage);
            }
            AppConfig.offer2 = owner.displayedOffers.get(0).getOffer2();
            // The top bar shows offer2 only when it is non-empty and a network is available;
            // otherwise the bar is hidden. Nothing in this class makes it visible again.
            if(!AppConfig.offer2.isEmpty() && owner.isNetworkAvailable()){
                owner.topBarText.setText(""+AppConfig.offer2);
            }else{
                owner.topBar.setVisibility(View.GONE);
            }
            //Redirecting details page
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("alex");
                    try {

                        // The index and fields are read from displayedOffers at tap time, so they
                        // reflect the list as it stands then.
                        AppConfig.selectedIndex = position;
                        AppConfig.appName = owner.displayedOffers.get(position).getAppName().toString();
                        AppConfig.appIconUrl = owner.displayedOffers.get(position).getAppIcon().toString();
                        AppConfig.appLink = owner.displayedOffers.get(position).getAppLink().toString();
                        AppConfig.appDescription = owner.displayedOffers.get(position).getDescription().toString();
                        AppConfig.partyName = owner.displayedOffers.get(position).getPartyName().toString();
                        Uri offerAppLink = Uri.parse(AppConfig.appLink);
                        AppConfig.packageName = owner.displayedOffers.get(position).getPackageName().toString();
                        AppConfig.displayPoints = owner.displayedOffers.get(position).getDisplayAmount().toString();
                        AppConfig.amount = owner.displayedOffers.get(position).getAmount().toString();
                        AppConfig.offer1 = owner.displayedOffers.get(position).getOffer1().toString();
                        // Integer.parseInt throws for a non-integer amount such as "10.5". The
                        // catch then skips starting the details screen, but the AppConfig fields
                        // above have already been overwritten.
                        double tempAmount = Integer.parseInt(AppConfig.amount);

                        Intent intent = new Intent(owner.getActivity(), Offers_Details.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        owner.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
        catch (Exception e)
        {
        }

        return  itemView;

    }


}
