/*
 * Binds a list of feed items into rows of the postdetails layout. Tapping a row's title, summary
 * or image opens the detail screen through showDetails. That method counts taps in a static
 * counter. When an interstitial is loaded, every third tap shows the ad and starts the detail
 * activity from the ad's dismiss callback. Other taps start the activity at once and request a new
 * ad. The constructor creates the interstitial and makes the first load request, and destroy()
 * releases it.
 */
package com.branorex.biharnews;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter {
    private ArrayList<RssFeedModel> dataset;
    private Context mContext;
    private final ImageDownloader imageDownloader = new ImageDownloader();

    private InterstitialAd interstitialAd;
    /**
     * Static, so one tap count is shared by every adapter instance and carries over to a new
     * adapter; it returns to 0 only when an ad is about to be shown.
     */
    static int detailsClickedCount=0;

    public RecyclerViewAdapter(ArrayList<RssFeedModel> dataset, Context mContext) {
        this.dataset = dataset;
        this.mContext = mContext;
        // The placement id comes from a string resource. The empty listener set here is replaced
        // inside showDetails the first time an ad is shown.
        interstitialAd=new InterstitialAd(mContext,mContext.getResources().getString(R.string.interstitial_ad));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
        // The first load is requested here so that isAdLoaded() can already be true when the user
        // first taps an item.
        interstitialAd.loadAd();
    }

    /**
     * Releases the interstitial, which holds the context, when the screen is destroyed.
     */
    public void destroy() {
        interstitialAd.destroy();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.postdetails, parent, false);
        return new ImageTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position goes to the detail screen, which reads the link at that index from
        // MainActivity.getList(), so this dataset must list items in the same order as that list.
        final RssFeedModel object = dataset.get(position);
        final ImageTypeViewHolder imageTypeViewHolder = (ImageTypeViewHolder) holder;
        imageTypeViewHolder.title.setText(object.title);
        imageTypeViewHolder.subtitle.setText(object.description);
        imageTypeViewHolder.time.setText(object.time);
        ImageView imageView = imageTypeViewHolder.imageView;
        // Minimum sizes are in pixels and keep a 200 by 200 area for the row image before the
        // download fills it.
        imageView.setMinimumHeight(200);
        imageView.setMinimumWidth(200);
        // One downloader instance serves every row this adapter binds; it receives the image URL
        // and the target view.
        imageDownloader.download(object.image, imageView);

        // Title, subtitle and image get identical listeners, and each one sends the bound position
        // and title to showDetails.
        imageTypeViewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WPPostDetails.class);
                intent.putExtra("itemPosition", position);
                intent.putExtra("title", object.title);
                showDetails(intent);
            }
        });

        imageTypeViewHolder.subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WPPostDetails.class);
                intent.putExtra("itemPosition", position);
                intent.putExtra("title", object.title);
                showDetails(intent);
            }
        });

        imageTypeViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WPPostDetails.class);
                intent.putExtra("itemPosition", position);
                intent.putExtra("title", object.title);
                showDetails(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.dataset.size();
    }

    /**
     * Holds the four views of one row, found once when the row is created so that binding does not
     * search the layout again.
     */
    public static class ImageTypeViewHolder extends RecyclerView.ViewHolder {
        TextView title, subtitle, time;
        ImageView imageView;

        public ImageTypeViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.subtitle = itemView.findViewById(R.id.subtitle);
            this.imageView = itemView.findViewById(R.id.Icon);
            this.time = itemView.findViewById(R.id.time);
        }
    }

    /**
     * Example with an ad loaded: taps 1 and 2 leave the count at 1 and 2 and start the activity
     * directly. Tap 3 gives 3 % 3 == 0, so the count resets to 0 and the ad is shown, and the
     * activity starts only after the ad is dismissed. Without a loaded, valid ad the count still
     * rises and the activity starts at once.
     */
    private void showDetails(final Intent intent) {
        detailsClickedCount++;
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
           if (detailsClickedCount%3!=0){
               mContext.startActivity(intent);
               interstitialAd.loadAd();
           }else {
               detailsClickedCount=0;
               // This listener replaces the constructor's listener and holds this tap's intent, so
               // opening the detail screen waits until the user closes the ad.
               interstitialAd.setAdListener(new InterstitialAdListener() {
                   @Override
                   public void onInterstitialDismissed(Ad ad) {
                       // Load the next interstitial.
                       mContext.startActivity(intent);
                       // A new ad is requested after the current one closes so that a later third
                       // tap has one to show.
                       interstitialAd.loadAd();
                   }

                   @Override
                   public void onError(Ad ad, AdError adError) {

                   }

                   @Override
                   public void onAdLoaded(Ad ad) {

                   }

                   @Override
                   public void onAdClicked(Ad ad) {

                   }

                   @Override
                   public void onLoggingImpression(Ad ad) {

                   }

                   @Override
                   public void onInterstitialDisplayed(Ad ad) {

                   }
               });
               interstitialAd.show();
           }
        } else {
            // Opens the screen directly, so a tap never waits on an ad that is missing, still
            // loading or invalidated.
            mContext.startActivity(intent);
            if (interstitialAd!=null){
                interstitialAd.loadAd();
            }
        }
    }
}
