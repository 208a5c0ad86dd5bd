/*
 * Feeds a wallpaper grid in which null entries of the item list are native ad slots and one extra
 * row at the end holds a progress spinner. getItemViewType sorts rows into a progress type,
 * per-slot ad types and one wallpaper type, and onCreateViewHolder and onBindViewHolder branch on
 * that. Wallpaper rows show the image, keep a like button in step with WallpaperDbHelper and
 * report taps to a SelectCallback. Native ads are requested in the constructor from AdMob or
 * Facebook, chosen by AppConfig flags, and placed into ad rows on bind once some have arrived;
 * destroyAds releases the AdMob ones.
 */
package com.Mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.callback.SelectCallback;
import com.Mobile.model.ContentItem;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.WallpaperDbHelper;
import com.Mobile.wallpaperwwe.R;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.like.LikeButton;
import com.like.OnLikeListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Wallpapers, with null entries marking ad slots; the list is held by reference, so rows
     * follow the caller's changes once notified.
     */
    private ArrayList<ContentItem> items;
    private Context context;
    private WallpaperDbHelper favorites;
    /**
     * columnCount is used as the image width in pixels; imageHeight is 1.55 times it, truncated,
     * so 301 gives 466.
     */
    private int columnCount = 0, imageHeight = 0;
    private AppUtils utils;
    private final int typeImage = 1;
    private SelectCallback clickListener;
    /**
     * Negative, so it never matches the wallpaper type 0 or the ad types, which start at 1000.
     */
    private final int typeProgress = -1;
    /**
     * Set by the load listeners; ad rows bound while it is false stay empty until they are bound
     * again.
     */
    private Boolean adsLoaded = false;
    private NativeAdsManager facebookAdsManager;
    private AdLoader adLoader = null;
    /**
     * admobAds grows as each AdMob ad arrives; facebookAds caches the Facebook ads already placed
     * so they can be reused.
     */
    private List<UnifiedNativeAd> admobAds = new ArrayList<>();
    private ArrayList<NativeAd> facebookAds = new ArrayList<>();

    public WallpaperAdapter(Context context, ArrayList<ContentItem> items, SelectCallback clickListener) {
        super();
        this.items = items;
        this.context = context;
        favorites = new WallpaperDbHelper(context);
        utils = new AppUtils(context);
        this.clickListener = clickListener;
        columnCount = utils.getColumnWidth(3, 3);
        imageHeight =(int) (columnCount * 1.55);
        // Requests start as soon as the adapter is built, before any row is bound.
        loadAds();
    }

    private void populateAdView(UnifiedNativeAd nativeAd,
                                UnifiedNativeAdView adView) {
        // Every asset view is registered with the ad view first; setNativeAd comes last, once the
        // assets are set up.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Each missing optional asset is hidden: body, button, price, store, rating and advertiser
        // views turn INVISIBLE and keep their space, but the icon turns GONE and frees it.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    private void loadAds() {
        // AppConfig.isShared selects AdMob, and otherwise AppConfig.isFirstRun selects Facebook;
        // with both false no ads are requested, adsLoaded stays false and ad slots remain blank.
        if (AppConfig.isShared) {
            adLoader = new AdLoader.Builder(context, AppConfig.userToken)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            admobAds.add(unifiedNativeAd);
                            // adsLoaded turns true after the first AdMob ad, but bind waits until
                            // admobAds holds five, so AdMob slots stay blank before that.
                            adsLoaded = true;
                        }

                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    }).build();
            // Asks for up to five ads; each one that arrives goes through the loaded listener
            // above.
            adLoader.loadAds(new AdRequest.Builder().build(), 5);
        } else if (AppConfig.isFirstRun) {
            // The manager is asked for five ads; rows take them one at a time through nextNativeAd
            // at bind.
            facebookAdsManager = new NativeAdsManager(context, AppConfig.appVersion, 5);
            facebookAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    adsLoaded = true;
                }

                @Override
                public void onAdError(AdError adError) {
                }
            });
            facebookAdsManager.loadAds();
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list for the trailing progress row, so an empty list still has one
        // row, the spinner at position 0.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isProgressPosition(position)) {
            return typeProgress;
        } else {
            // Null entries mark ad slots; their view types start at 1000
            if (items.get(position) == null) {
                // A null at position 4 gets type 1004. Because each slot has its own type, a
                // holder made for one ad slot is only reused for that same slot, keeping the ad
                // already inside it.
                return position + 1000;
            }
            // Wallpapers share type 0, so no position, however far down, reaches the ad types.
            return 0;
        }
    }

    public int findPosition(int position, ArrayList<ContentItem> items) {
        // position is an index in this adapter's list. The result is the index of that same entry in
        // the given list, or -1 if it is absent.
        return items.indexOf(this.items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types map to layouts: -1 the spinner, 1000 and above an ad container, anything else a
        // wallpaper card.
        if (viewType == typeProgress) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(view);
        } else if (viewType >= 1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
            return new WallpaperViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Wallpaper rows reread the liked state from the database on each bind, as a recycled
        // holder may still show another wallpaper's state.
        if ((holder instanceof WallpaperViewHolder)) {
            ((WallpaperViewHolder) holder).likeButton.setLiked(favorites.isGifSaved(items.get(position).getId()));
            ((WallpaperViewHolder)holder).categoryText.setVisibility(View.INVISIBLE);
            // The bottom overlay is as wide as the image and 40% of its height, so 466 gives 186,
            // and it sticks to the bottom edge.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(columnCount,
                    (int) (imageHeight * 0.40));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((WallpaperViewHolder)holder).wallView.setLayoutParams(layoutParams);
            ((WallpaperViewHolder)holder).imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((WallpaperViewHolder)holder).imageView.setLayoutParams(new RelativeLayout.LayoutParams(columnCount,
                    imageHeight));
            ((WallpaperViewHolder)holder).imageView.setImageURI(Uri.parse(items.get(position).getUrl()));
            ((WallpaperViewHolder) holder).likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // Listeners read getAdapterPosition when they fire rather than the bound
                    // position, so they act on the row's current index even if rows shifted after
                    // binding.
                    favorites.addGif(items.get(holder.getAdapterPosition()));
                    utils.showMessage(((WallpaperViewHolder) holder).rootLayout, context.getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    favorites.removeGif(items.get(holder.getAdapterPosition()).getId());
                    utils.showMessage(((WallpaperViewHolder) holder).rootLayout, context.getString(R.string.removed_from_fav));
                }
            });

            ((WallpaperViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There is no header row, so this position is also the item's index in the
                    // list.
                    clickListener.onSelected(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof AdViewHolder) {
            // An ad row is only filled when ads have loaded and its container is still empty, so a
            // rebound holder keeps its ad instead of gaining a second one.
            if (adsLoaded) {
                if (((AdViewHolder)holder).adContainer.getChildCount() == 0) {
                    if (AppConfig.isShared) {
                        if (admobAds.size() >= 5) {
                            // Any loaded ad may be drawn, so the same ad can show in more than one
                            // slot.
                            Random r = new Random();
                            int random = r.nextInt(admobAds.size());
                            // The cast requires the adapter's context to be an Activity; the ad
                            // layout is inflated with no parent and then added to the container.
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) ((Activity) context).getLayoutInflater()
                                    .inflate(R.layout.layout_native_ad_admob, null);
                            populateAdView(admobAds.get(random),
                                    adView);
                            ((AdViewHolder) holder).adContainer.removeAllViews();
                            ((AdViewHolder) holder).adContainer.addView(adView);
                            ((AdViewHolder) holder).adContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The Facebook layout is inflated fresh for each fill, and its views are
                        // looked up before an ad is chosen.
                        LinearLayout adView = (LinearLayout) ((Activity) context).getLayoutInflater()
                                .inflate(R.layout.layout_native_ad_fb, null);
                        com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) adView.findViewById(R.id.native_ad_media);
                        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                        LinearLayout nativeAdLayout = (LinearLayout) adView.findViewById(R.id.ad_unit);
                        NativeAd nativeAd;
                        // Once five ads are cached, reuse them instead of requesting more
                        if (facebookAds.size() >= 5) {
                            Random rand = new Random();
                            // Picks at random among the first five cached ads.
                            nativeAd = facebookAds.get(rand.nextInt(5));
                        } else {
                            // With fewer than five cached, each new slot takes the manager's next
                            // ad and keeps it for later reuse.
                            nativeAd = facebookAdsManager.nextNativeAd();
                            facebookAds.add(nativeAd);
                        }
                        // With no ad the container stays empty, so a later bind of this holder
                        // tries again.
                        if (nativeAd != null) {
                            nativeAdTitle.setText(nativeAd.getAdvertiserName());
                            nativeAdBody.setText(nativeAd.getAdBodyText());
                            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                            nativeAdCallToAction.setVisibility(
                                    nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            ((AdViewHolder) holder).adContainer.addView(adView);
                        }
                    }
                }
            }
        } else if(getItemCount() == 1 ) {
            // Reached only by the progress row; when the list holds no wallpapers the spinner is
            // hidden through the shared static field.
            ProgressViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void hideProgressBar() {
        try {
            // If no progress row has been created yet, the static field is null; the resulting
            // exception is caught and printed.
            ProgressViewHolder.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private TextView categoryText;
        private LikeButton likeButton;
        private View wallView;
        private RelativeLayout rootLayout;
        private WallpaperViewHolder(View view) {
            super(view);
            categoryText = (TextView) view.findViewById(R.id.tv_wall_cat);
            wallView = view.findViewById(R.id.view_wall);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootlayout);
            likeButton = (LikeButton) view.findViewById(R.id.button_wall_fav);
            imageView = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
        }
    }

    public boolean isProgressPosition(int position) {
        // The spinner is always the last row, at index items.size().
        return position == items.size();
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so it holds the bar of the most recently created progress holder and is shared
         * by every adapter instance.
         */
        private static CircularProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = (CircularProgressBar ) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Destroys each loaded AdMob ad; call it when the ads will no longer be shown. An exception
     * part-way stops the loop and is printed.
     */
    public void destroyAds() {
        try {
            for (int i = 0; i < admobAds.size(); i++) {
                admobAds.get(i).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContainer;

        private AdViewHolder(View view) {
            super(view);
            // The container that receives the inflated native ad view; its child count tells
            // whether the slot is filled.
            adContainer = (RelativeLayout) view.findViewById(R.id.rl_native_ad);
        }
    }
}
