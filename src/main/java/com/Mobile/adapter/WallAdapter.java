/*
 * Binds a list of wallpapers, in which null entries stand for ad slots, into a RecyclerView grid.
 * Wallpaper cells are sized once from the wall type. They show the favourite state read from
 * WallpaperDbHelper, write like and unlike changes back to it, and report image taps to the
 * SelectCallback by adapter position. Native ads are requested from AdMob or Facebook when the
 * adapter is built, chosen by AppConfig flags; an ad slot bound before any ad has arrived stays
 * empty until it is bound again. releaseAds destroys the AdMob ads that were loaded.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Mobile.callback.SelectCallback;
import com.Mobile.model.Wallpaper;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * wallpapers is the caller's list object itself, and wallpapersCopy refers to that same object
     * rather than a separate copy.
     */
    private  ArrayList<Wallpaper> wallpapers, wallpapersCopy;

    private AppUtils imageUtils;
    private WallpaperDbHelper favoritesDb;
    private SelectCallback clickListener;
    private String wallType;
    private Context context;
    /**
     * Cell size as returned by AppUtils.getColumnWidth. It is set once by calculateItemSize in the
     * constructor and applied to every wallpaper cell on bind.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    private AdLoader adLoader = null;
    /**
     * Filled by the AdMob load callback. Binding draws from it only once five ads are here, and
     * releaseAds destroys its entries.
     */
    private List<UnifiedNativeAd> admobAds = new ArrayList();
    /**
     * Facebook ads handed out so far. The first five ad binds fill it from the manager, and later
     * binds reuse one of those five at random.
     */
    private ArrayList<NativeAd> facebookAds = new ArrayList<>();
    private NativeAdsManager facebookAdsManager;
    private final int startPosition = 1;

    /**
     * Holder for an ad slot. adContainer starts empty and receives the inflated ad view on the
     * first bind after ads have loaded.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContainer;

        private AdHolder(View view) {
            super(view);
            this.adContainer = (RelativeLayout) view.findViewById(R.id.rl_native_ad);
        }
    }

    /**
     * Holder for a wallpaper cell. The view lookups are done once here, so each bind only sets
     * content, sizes and listeners.
     */
    private class WallHolder extends RecyclerView.ViewHolder {
        private TextView categoryText;
        private View wallView;
        private RelativeLayout rootLayout;
        private LikeButton likeButton;
        private SimpleDraweeView wallImage;

        private WallHolder(View view) {
            super(view);
            categoryText = view.findViewById(R.id.tv_wall_cat);
            wallView = view.findViewById(R.id.view_wall);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootlayout);
            likeButton = view.findViewById(R.id.button_wall_fav);
            wallImage = view.findViewById(R.id.my_image_view);
        }
    }


    /**
     * Set to true by either network's load callback. Until then, ad slots are bound with nothing
     * in them.
     */
    private Boolean adsLoaded = false;


    /**
     * The list is held by reference, so changes made to it by the caller appear here after a
     * notify call. The item size is fixed from wallType here, and ad loading starts before the
     * first bind.
     */
    public WallAdapter(Context context, String wallType, ArrayList<Wallpaper> wallpapers, SelectCallback clickListener) {
        this.wallpapers = wallpapers;
        this.wallpapersCopy = wallpapers;
        this.context = context;
        this.wallType = wallType;

        favoritesDb = new WallpaperDbHelper(context);
        imageUtils = new AppUtils(context);

        calculateItemSize(wallType);

        this.clickListener = clickListener;

        loadAds();
    }

    /**
     * Registers each asset view with the UnifiedNativeAdView and fills it from the ad, then calls
     * setNativeAd last so the ad is attached to views that already hold its content. The headline
     * is always set. Missing optional assets are hidden: the icon with GONE, which frees its
     * space, and the others with INVISIBLE, which keeps the layout in place.
     */
    private void bindAdmobView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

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
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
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

    /**
     * Picks the cell size from the orientation named by wallType, and an empty wallType counts as
     * portrait. With itemWidth 300: portrait gives 300x465, landscape gives 300x162, and anything
     * else gives a square 300x300.
     */
    private void calculateItemSize(String wallType) {
        if (wallType.equals("") || wallType.equals(context.getString(R.string.portrait))) {
            itemWidth = imageUtils.getColumnWidth(3, 3);
            itemHeight = (int) (itemWidth*1.55);
        } else if (wallType.equals(context.getString(R.string.landscape))) {
            itemWidth = imageUtils.getColumnWidth(2, 3);
            itemHeight = (int) (itemWidth*0.54);
        } else {
            itemWidth = imageUtils.getColumnWidth(3, 3);
            itemHeight = itemWidth;
        }
    }

    /**
     * Starts one batch request for five native ads. AppConfig.isShared selects AdMob, with
     * AppConfig.userToken as the ad unit id. Otherwise Facebook is used, but only when
     * AppConfig.isFirstRun is set, with AppConfig.appVersion as the placement id. If both flags
     * are false, or a load fails, adsLoaded stays false and ad slots remain empty.
     */
    private void loadAds() {
        if (AppConfig.isShared) {

            adLoader = new AdLoader.Builder(context, AppConfig.userToken)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Runs once for each ad that arrives, so adsLoaded turns true after
                            // the first one, even though an AdMob slot needs five before it shows
                            // anything.
                            admobAds.add(unifiedNativeAd);
                            adsLoaded = true;
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                    })
                    .build();

            adLoader.loadAds(new AdRequest.Builder().build(), 5);
        } else {
            if (AppConfig.isFirstRun) {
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
    }

    @Override
    public int getItemCount() {
        // The count includes the null ad placeholders as well as the wallpapers, since both live
        // in the same list.
        return wallpapers.size();
    }

    // null entries mark ad slots; their view types start at 1000, and wallpapers share type 0
    @Override
    public int getItemViewType(int i) {
        // Because each slot's type is unique, RecyclerView reuses an ad holder only for the same
        // position while the list is unchanged, so an ad placed in it stays there across
        // scrolling.
        return wallpapers.get(i) == null ? i + 1000 : 0;
    }

    /**
     * Returns the index in filterPaper of the first wallpaper whose id equals the id of the item
     * at position. It returns 0 when nothing matches, the same as a match at index 0. The item at
     * position must not be an ad slot, because getId is called on it.
     */
    public int findFirstMatch(int position, ArrayList<Wallpaper> filterPaper) {
        int test = 0;
        for(int i = 0; i < filterPaper.size(); i++) {
            if (filterPaper.get(i).getId().equals(wallpapers.get(position).getId())) {
                test = i;
                break;
            }
        }
        return test;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any type of 1000 or more is an ad slot, which matches the offset used in
        // getItemViewType.
        if (viewType >= 1000) {
            View adView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ads, viewGroup, false);
            return new WallAdapter.AdHolder(adView);
        } else {
            View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_image_wall, viewGroup, false);
            return new WallAdapter.WallHolder(layoutView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof WallHolder) {
            final WallHolder wallHolder = (WallHolder) holder;
            // The favourite state is read from the database on every bind, so a recycled holder
            // never keeps the like state of its previous item.
            wallHolder.likeButton.setLiked(favoritesDb.isFav(wallpapers.get(position).getId()));
            wallHolder.categoryText.setText(wallpapers.get(position).getCategoryName());

            // The overlay spans the cell width and the lower 40% of its height. For a 300x465 cell
            // that is 300x186, aligned to the bottom.
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(itemWidth, (int) (itemHeight*0.4));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            wallHolder.wallView.setLayoutParams(layoutParams);

            wallHolder.wallImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            wallHolder.wallImage.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));

            // The URL is built by AppUtils.getImageUrl from the item's image and this adapter's
            // wall type.
            wallHolder.wallImage.setImageURI(Uri.parse(imageUtils.getImageUrl(wallpapers.get(position).getImage(), wallType)));

            // Each bind replaces the previous listener. It looks the item up with
            // getAdapterPosition at tap time, so it acts on whatever item is at that position now.
            wallHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    favoritesDb
                            .addFav(wallpapers.get(holder.getAdapterPosition()));
                    imageUtils.showMessage(((WallHolder) holder).rootLayout, context.getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    favoritesDb.removeFav(wallpapers.get(holder.getAdapterPosition()).getId());
                    imageUtils.showMessage(((WallHolder) holder).rootLayout, context.getString(R.string.removed_from_fav));
                }
            });

            wallHolder.wallImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback receives the current adapter position, which counts ad slots as
                    // well as wallpapers.
                    clickListener.onSelected(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof WallAdapter.AdHolder) {
            // If no ad has loaded yet, the slot is left empty. It is filled only when it is bound
            // again later.
            if (adsLoaded) {
                AdHolder adHolder = (AdHolder) holder;

                // A container that already has children keeps its ad, so rebinding the same slot
                // does not swap the ad.
                if (adHolder.adContainer.getChildCount() == 0) {
                    NativeAd fbNativeAd;
                    if (AppConfig.isShared) {
                        // AdMob ads are shown only once five have arrived. One is then picked at
                        // random, so the same ad may be chosen for more than one slot.
                        if (admobAds.size() >= 5) {
                            int index = new Random().nextInt(admobAds.size());

                            UnifiedNativeAd adMobAd = admobAds.get(index);

                            // context must be an Activity here, because its layout inflater is
                            // used.
                            UnifiedNativeAdView admobAdView = (UnifiedNativeAdView) ((Activity) context).getLayoutInflater().inflate(R.layout.layout_native_ad_admob, null);
                            bindAdmobView(adMobAd, admobAdView);
                            adHolder.adContainer.removeAllViews();
                            adHolder.adContainer.addView(admobAdView);
                            adHolder.adContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        LinearLayout adView = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.layout_native_ad_fb, null);

                        com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                        LinearLayout adUnit = adView.findViewById(R.id.ad_unit);

                        // The first five binds take new ads from the manager and keep them. After
                        // that, one of those five is chosen at random; for example, the sixth bind
                        // uses facebookAds.get(k) for a random k from 0 to 4.
                        if (facebookAds.size() >= 5) {
                            fbNativeAd = facebookAds.get(new Random().nextInt(5));
                        } else {
                            fbNativeAd = facebookAdsManager.nextNativeAd();
                            facebookAds.add(fbNativeAd);
                        }

                        // When the stored or returned ad is null, the view is not added and the
                        // slot stays empty.
                        if (fbNativeAd != null) {
                            nativeAdTitle.setText(fbNativeAd.getAdvertiserName());
                            nativeAdBody.setText(fbNativeAd.getAdBodyText());
                            nativeAdSocialContext.setText(fbNativeAd.getAdSocialContext());
                            sponsoredLabel.setText(fbNativeAd.getSponsoredTranslation());
                            nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());
                            nativeAdCallToAction.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                            adHolder.adContainer.addView(adView);
                        }
                    }
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an item's id changes whenever items shift.
        return position;
    }

    /**
     * Destroys each loaded AdMob ad and leaves Facebook ads as they are. An exception stops the
     * loop and is only printed.
     */
    public void releaseAds() {
        try {
            for (int c = 0; c < admobAds.size(); c++) {
                admobAds.get(c).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
