/*
 * Shows a swipeable pager of GIFs drawn from the shared AppConfig.items list, opening at the index
 * passed in the "pos" intent extra, and offers save, share, set-as-wallpaper, favorite, rate and
 * report actions for the page on screen. Each page change refreshes the like state, rating,
 * counts, resolution, size and tags, then starts a GifInfoTask that posts a request, stores the
 * returned figures into the item and the local database, and bumps the local view count. The save,
 * share and set buttons check storage permission and call messageHelper.performAction, which comes
 * back through the IndexCallback built in onCreate and starts a GifDownloadTask. Almost every
 * action looks up its item as AppConfig.items at the pager's current index, so the list and the
 * pager must stay aligned.
 */
package com.Mobile.wallpaperwwe;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Mobile.adapter.TagsAdapter;
import com.Mobile.callback.AmountCallback;
import com.Mobile.callback.IndexCallback;
import com.Mobile.callback.StatusCallback;
import com.Mobile.callback.ValueCallback;
import com.Mobile.task.ActionResultTask;
import com.Mobile.task.RatingTask;
import com.Mobile.task.SubmitRatingTask;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.HttpHelper;
import com.Mobile.utils.ItemClickListener;
import com.Mobile.utils.WallpaperDbHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.like.LikeButton;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is held in view fields assigned in onCreate. The methods below assume onCreate has
 * run, because they read messageHelper, viewPager and the text fields without checks.
 */
public class GIFsDetailsActivity extends AppCompatActivity {

    ImageView optionToggleImage;
    ImageView optionToggleImage2;
    private ViewPager viewPager;
    private LinearLayout downloadLayout, shareLayout, setAsLayout, rateLayout, optionToggleLayout;
    private LikeButton wallFavButton, favReportButton;
    private WallpaperDbHelper favoriteHelper;
    private AppUtils messageHelper;
    private RelativeLayout rootLayout;
    private Toolbar toolbar;
    private Dialog ratingDialog;
    private RecyclerView tagsRecycler;
    private TextView sizeText,downloadsText,resolutionText,viewsText;
    private TagsAdapter tagsAdapter;
    private ArrayList<String> tags;
    private RatingBar ratingBar;
    private com.google.android.material.bottomsheet.BottomSheetDialog reportSheet;
    /**
     * Index read once from the intent; after the pager is set up, code reads
     * viewPager.getCurrentItem() instead.
     */
    private int position;
    /**
     * Shared by the report callbacks in submitReport; submitRating and GifDownloadTask create
     * their own dialogs.
     */
    private ProgressDialog progressDialog;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 102;
    /**
     * The device's secure settings id, sent as the user identifier when a rating is submitted.
     */
    private String androidId;

    /**
     * A status of "true" means the server answered. A message containing "already" means the
     * rating was not recorded, so the local values stay as they are. On success the average takes
     * the returned value and the user rating the submitted one.
     */
    private void submitRating(String rate) {
        // A dialog local to this call: onComplete shows it, and onValue dismisses it only if it is
        // showing.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        SubmitRatingTask submitRatingTask = new SubmitRatingTask(new ValueCallback() {
            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onValue(String status, String message,float data) {
                if (status.equals("true")) {
                    messageHelper.showMessage(rootLayout, message);
                    if (!message.contains("already")) {
                        // The rating is written into the shared item, so it survives paging away
                        // and back. showRatingDialog also reads getUserRating from it, so a later
                        // dialog opens with the stored value and skips the server query.
                        AppConfig.items.get(viewPager.getCurrentItem()).setAverageRating(String.valueOf(data));
                        AppConfig.items.get(viewPager.getCurrentItem()).setUserRating(rate);
                        ratingBar.setRating(data);
                    }
                } else {
                    messageHelper.showMessage(rootLayout, getResources().getString(R.string.server_no_conn));
                }

                // Closed on every outcome; ratingDialog is the field set by showRatingDialog,
                // which opens the dialog whose button calls this method.
                ratingDialog.dismiss();

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }, messageHelper.buildRequest("gif_rate", 0, androidId, "", "", "", AppConfig.items.get(viewPager.getCurrentItem()).getId(), rate, "", "", "", "", "", ""));

        // The request body is already inside the task, so an empty argument array is passed.
        submitRatingTask.execute(new String[0]);
    }

    /**
     * Nothing is sent without a network. The action "" is not "download", so applyGifInfo adds one
     * to the item's view count each time this runs. Any exception, such as an index outside the
     * list, is printed and the screen keeps its current values.
     */
    private void loadGifInfo(int pos) {
        try {
            if (messageHelper.isNetworkAvailable()) {
                GifInfoTask gifInfoTask = new GifInfoTask("", pos,
                        messageHelper.buildRequest("get_single_gif", 0, "", "", "", "", AppConfig.items.get(pos).getId(),
                                "", "", "", "", "", "", ""));
                gifInfoTask.execute(new String[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the count text as a double and formats it through messageHelper. Null or non-numeric
     * text throws, and the exception is swallowed, leaving the previous text on screen.
     */
    private void showViews(String vcount) {
        try {
            viewsText.setText(messageHelper.formatNumber(Double.valueOf(Double.parseDouble(vcount))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing and formatting as showViews, applied to the downloads label; bad input leaves
     * the label unchanged.
     */
    private void showDownloads(String vcount) {
        try {
            downloadsText.setText(messageHelper.formatNumber(Double.valueOf(Double.parseDouble(vcount))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the rating dialog each time it is opened. If the item's stored user rating is "0",
     * the server is asked for this device's earlier rating. Otherwise the stored value is shown
     * directly, for example "3.5" puts the bar at 3.5 with the thanks text.
     */
    private void showRatingDialog() {
        String user_id=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ratingDialog = new Dialog(GIFsDetailsActivity.this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);
        ImageView closeImg = ratingDialog.findViewById(R.id.iv_rate_close);
        final RatingBar rate = ratingDialog.findViewById(R.id.rating_add);
        // Starts at 1 so the submit check passes as is; the server reply or the stored value
        // replaces it.
        rate.setRating(1);
        Button post_rating = ratingDialog.findViewById(R.id.button_submit_rating);
        TextView tvRate=ratingDialog.findViewById(R.id.tv_rate_dialog);

        if (AppConfig.items.get(viewPager.getCurrentItem()).getUserRating().equals("0")) {
            RatingTask ratingDataTask = new RatingTask(new AmountCallback() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onAmount(String status,String message,float amount) {
                    // A zero amount or a status other than "true" means no earlier rating was
                    // found, so the prompt text is shown and the bar stays at 1.
                    if(amount!=0 && status.equals("true")) {
                        rate.setRating(amount);
                        tvRate.setText(getString(R.string.thanks_for_rating));
                    }else{
                        tvRate.setText(getString(R.string.rate_this_gif));
                    }
                }
            }, messageHelper.buildRequest("get_gif_rate", 0, user_id, "", "", "", AppConfig.items.get(viewPager.getCurrentItem()).getId(),"", "", "", "", "", "", ""));
            ratingDataTask.execute(new String[0]);
        } else {
            tvRate.setText(getString(R.string.thanks_for_rating));
            rate.setRating(Float.parseFloat(AppConfig.items.get(viewPager.getCurrentItem()).getUserRating()));
        }

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingDialog.dismiss();
            }
        });

        post_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero rating is refused with a toast. Otherwise the float becomes the rating
                // string, for example 4.0 is sent as "4.0", and this also needs a network.
                if (rate.getRating() != 0) {
                    if (messageHelper.isNetworkAvailable())
                        submitRating(String.valueOf(rate.getRating()));
                    else
                        messageHelper.showMessage(rootLayout, getResources().getString(R.string.internet_not_connected));
                } else {
                    Toast.makeText(GIFsDetailsActivity.this, getString(R.string.enter_rating), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Makes the window background transparent so only the layout's own shape shows, and
        // applies the DialogAnimation style for entry and exit.
        ratingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ratingDialog.show();
        // Widens the dialog to full screen width while letting its height follow the content.
        ratingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens a bottom sheet from layout_report. The sheet's design_bottom_sheet container is made
     * transparent so the layout's background shows. Submitting needs non-blank text; users who are
     * not premium get the pro dialog instead of a report.
     */
    private void showReportDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View view = inflater.inflate(R.layout.layout_report, null);
        reportSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        reportSheet.setContentView(view);
        Window window = reportSheet.getWindow();
        View dBSheet = window.findViewById(R.id.design_bottom_sheet);
        dBSheet.setBackgroundResource(android.R.color.transparent);
        reportSheet.show();
        Button report_post = reportSheet.findViewById(R.id.button_report_submit);
        final EditText report_msg = reportSheet.findViewById(R.id.et_report);
        TextView reportTitle = reportSheet.findViewById(R.id.tv_report);
        reportTitle.setText(getString(R.string.report_gif_));
        // The submit button gets a background built by messageHelper from the primary color.
        Drawable bgDrawable = messageHelper.createBackground(getResources().getColor(R.color.colorPrimary));
        report_post.setBackground(bgDrawable);
        report_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (report_msg.getText().toString().trim().isEmpty()) {
                    Toast.makeText(GIFsDetailsActivity.this, getString(R.string.enter_report), Toast.LENGTH_SHORT).show();
                } else {
                    if (AppConfig.isPremium) {
                        // The blank check uses trimmed text, but the text is sent as typed,
                        // surrounding spaces included.
                        submitReport(report_msg.getText().toString());
                    } else {
                        messageHelper.showProDialog();
                    }
                }
            }
        });
    }

    /**
     * Ties the options panel (ll_hideshow) to a BottomSheetBehavior so its slide offset drives the
     * toggle's rotation.
     */
    private void setupOptionToggle() {
        LinearLayout llOptions = findViewById(R.id.ll_hideshow);

        final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(llOptions);

        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {

            }

            @Override
            public void onSlide(View view, float v) {
                // The offset maps to degrees: 0 collapsed gives 0, 1 expanded gives 180, halfway
                // at 0.5 gives 90. Offsets below zero give a negative rotation.
                float rot = v * 180;
                optionToggleLayout.setRotation(rot);
            }
        });
    }

    /**
     * The report button follows AppConfig.showAdPopup. This runs in onCreate and again in
     * onResume, so a change made on another screen shows on return.
     */
    private void updateFavReportVisibility() {
        if (AppConfig.showAdPopup)
            favReportButton.setVisibility(View.VISIBLE);
        else
            favReportButton.setVisibility(View.GONE);
    }

    /**
     * Without a network it only toasts. Otherwise the shared progress dialog shows via onComplete.
     * A status and result both "1" close the sheet and toast the server message. Status "1" with
     * any other result just hides the progress and leaves the sheet open. Any other status shows
     * the no-connection toast.
     */
    public void submitReport(String comments) {
        if (!messageHelper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }

        ActionResultTask actionReportTask = new ActionResultTask(new StatusCallback() {
            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onStatus(String status, String result, String message) {
                progressDialog.dismiss();
                if (status.equals("1")) {
                    if (result.equals("1")) {
                        reportSheet.dismiss();
                        Toast.makeText(GIFsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GIFsDetailsActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                }

            }
        }, messageHelper.buildRequest("user_report", 0, "", "", "", comments, AppConfig.items.get(viewPager.getCurrentItem()).getId(), "", "", "", "", "", AppConfig.appSettings.getUserId(), "gif"));
        // The request already carries the comment, the current GIF id, the user id from
        // appSettings and the type "gif".
        actionReportTask.execute(new String[0]);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Looks up the current item's id in the local database and sets the heart to match; it runs at
     * startup and on every page selection.
     */
    public void updateLikeState() {
        boolean isFavorite = favoriteHelper.isGifSaved(AppConfig.items.get(viewPager.getCurrentItem()).getId());
        wallFavButton.setLiked(isFavorite);
    }

    /**
     * Already granted returns true. Not granted on Marshmallow or later starts the system request
     * and returns false, so the tapped action does not run; the user taps again after granting,
     * because the result callback does not start it. Below Marshmallow it returns true.
     */
    public Boolean hasStoragePermission() {
        int permissionStatus = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_details);

        // Device id sent with ratings.
        androidId= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        favoriteHelper = new WallpaperDbHelper(this);

        // performAction(0, action) lands here, and the action string picks the GifDownloadTask
        // mode: "setas" becomes "set", "save" stays "save", "share" stays "share". The URL always
        // comes from the pager's current item, not from the index argument. Any other action
        // string does nothing.
        messageHelper = new AppUtils(this, new IndexCallback() {
            @Override
            public void onIndexed(int position, String action) {
                switch (action) {
                    case "setas":
                        GifDownloadTask downloadTask = new GifDownloadTask("set");
                        downloadTask.execute(new String[]{AppConfig.items.get(viewPager.getCurrentItem()).getUrl()});
                        break;

                    case "save":
                        GifDownloadTask downloadTask1 = new GifDownloadTask("save");
                        downloadTask1.execute(new String[]{AppConfig.items.get(viewPager.getCurrentItem()).getUrl()});
                        break;

                    case "share":
                        GifDownloadTask downloadTask2 = new GifDownloadTask("share");
                        downloadTask2.execute(new String[]{AppConfig.items.get(viewPager.getCurrentItem()).getUrl()});
                        break;
                }
            }
        });

        messageHelper.setStatusColor(getWindow());

        toolbar = findViewById(R.id.toolbar_wall_details);

        // From Lollipop on, content is laid out under a transparent status bar. The toolbar is
        // pushed down by a fixed top margin of 55, in pixels as layout params use, to clear it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 55;
            toolbar.setLayoutParams(params);
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Falls back to the first item when the extra is missing.
        position = getIntent().getIntExtra("pos", 0);

        LinearLayout adView = findViewById(R.id.ll_adView);
        optionToggleLayout = findViewById(R.id.ll_option_toggle);
        favReportButton = findViewById(R.id.fav_report);
        rootLayout = findViewById(R.id.rl);
        wallFavButton = findViewById(R.id.button_wall_fav);
        downloadLayout = findViewById(R.id.ll_download);
        shareLayout = findViewById(R.id.ll_share);
        rateLayout = findViewById(R.id.ll_rate);
        setAsLayout = findViewById(R.id.ll_setas);
        viewsText = findViewById(R.id.tv_wall_details_views);
        resolutionText = findViewById(R.id.tv_details_resolution);
        sizeText = findViewById(R.id.tv_details_size);
        downloadsText = findViewById(R.id.tv_wall_details_downloads);
        ratingBar = findViewById(R.id.rating_wall_details);

        //option toggle
        optionToggleImage = findViewById(R.id.iv_option_toggle);
        optionToggleImage2 = findViewById(R.id.iv_option_toggle2);

        // Runs before viewPager is assigned. This is fine because the task's onPostExecute, which
        // reads viewPager, runs on the main thread only after onCreate returns.
        loadGifInfo(position);

        messageHelper.showBannerAd(adView);

        tagsRecycler = findViewById(R.id.rv_tags);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tagsRecycler.setLayoutManager(manager);
        tagsRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // Tags are split on commas, so "wwe,raw" gives two tags and an empty string gives one
        // empty tag. The fixed-size list from Arrays.asList is copied into an ArrayList so that
        // clear and addAll on page change work.
        tags = new ArrayList<>(Arrays.asList(AppConfig.items.get(position).getTags().split(",")));
        tagsAdapter = new TagsAdapter(tags);
        tagsRecycler.setAdapter(tagsAdapter);

        showViews(AppConfig.items.get(position).getTotalViews());

        // The average rating text must parse as a float here, otherwise onCreate throws.
        ratingBar.setRating(Float.parseFloat(AppConfig.items.get(position).getAverageRating()));

        GifPagerAdapter gifsPagerAdapter = new GifPagerAdapter();

        viewPager = findViewById(R.id.vp_wall_details);

        viewPager.setAdapter(gifsPagerAdapter);

        // The page listener is added later, so this first jump raises no onPageSelected.
        // Resolution, size and downloads for the first page appear only when the GifInfoTask
        // started above returns.
        viewPager.setCurrentItem(position);

        // All three action buttons work the same way: check the permission first, then route
        // through performAction to the IndexCallback above.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasStoragePermission()) {
                    messageHelper.performAction(0, "save");
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasStoragePermission()) {
                    messageHelper.performAction(0, "share");
                }
            }
        });

        setAsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasStoragePermission()) {
                    messageHelper.performAction(0, "setas");
                }
            }
        });

        // Liking stores the whole current item in the local database; unliking removes it by id.
        wallFavButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                favoriteHelper.addGif(AppConfig.items.get(viewPager.getCurrentItem()));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                favoriteHelper.removeGif(AppConfig.items.get(viewPager.getCurrentItem()).getId());

            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRatingDialog();
            }
        });

        updateLikeState();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                int currentPos = viewPager.getCurrentItem();
                updateLikeState();
                ratingBar.setRating(Float.parseFloat(AppConfig.items.get(currentPos).getAverageRating()));
                showViews(AppConfig.items.get(currentPos).getTotalViews());
                showDownloads(AppConfig.items.get(currentPos).getTotalDownloads());

                resolutionText.setText(AppConfig.items.get(currentPos).getResolution());
                sizeText.setText(AppConfig.items.get(currentPos).getSize());
                loadGifInfo(currentPos);

                // The same list object that was given to the adapter is emptied and refilled, and
                // then notifyDataSetChanged redraws the chips.
                tags.clear();
                tags.addAll(Arrays.asList(AppConfig.items.get(currentPos).getTags().split(",")));
                tagsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Tapping a tag stores its text as AppConfig.selectedCategory, which the search screen
        // started next can read.
        tagsRecycler.addOnItemTouchListener(new ItemClickListener(GIFsDetailsActivity.this, new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View v, int pos) {
                AppConfig.selectedCategory = tags.get(pos);
                Intent intent = new Intent(GIFsDetailsActivity.this, SearchGIFActivity.class);
                startActivity(intent);
            }
        }));

        favReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });
        updateFavReportVisibility();

        setupOptionToggle();

        // Two separate fade animations start at 500 ms and 1000 ms after creation to stagger the
        // hints; setFillAfter keeps each one at its end state.
        Animation myFadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade);
        myFadeAnim.setFillAfter(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                optionToggleImage.startAnimation(myFadeAnim);
            }
        }, 500);

        Animation myFadeAnim2 = AnimationUtils.loadAnimation(this, R.anim.fade);
        myFadeAnim2.setFillAfter(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                optionToggleImage2.startAnimation(myFadeAnim2);
            }
        }, 1000);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        // The shared wallpaper menu is reused, and its set-wallpaper item is hidden on this
        // screen.
        MenuItem setMenu =menu.findItem(R.id.menu_setwall);
        setMenu.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result is read, and it is not acted on.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0) {
                int permission = grantResults[0];
            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the report button's visibility each time the screen comes back.
        if (favReportButton != null)
            updateFavReportVisibility();
        super.onResume();
    }

    /**
     * One page per entry of AppConfig.items. Each page is a view from layout_vp_gif, and
     * isViewFromObject matches by view equality because instantiateItem returns the view itself.
     */
    private class GifPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private LayoutInflater inflater;

        GifPagerAdapter() {
            this.inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return AppConfig.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, so pages far from the current one
            // leave the container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inflated without attaching; the page is added to the container at index 0 at the end
            // of instantiateItem.
            final View view = inflater.inflate(R.layout.layout_vp_gif, container, false);
            assert view != null;
            final SimpleDraweeView imageView = view.findViewById(R.id.imagegif);

            // Works out the width-to-height ratio off the main thread. With an empty resolution it
            // loads the bitmap through Picasso and measures it; otherwise it splits the text on a
            // capital "X", so "480X270" gives 480/270, about 1.78. A failed load leaves the ratio
            // at 0.
            AsyncTask aspectRatioTask = new AsyncTask() {

                float aspectRatio;

                @Override
                protected Object doInBackground(Object[] objects) {

                    // The page index arrives as a string in objects[0] and is parsed back to an
                    // index.
                    if (AppConfig.items.get(Integer.parseInt(objects[0].toString())).getResolution().equals("")) {
                        try {
                            // Spaces in the URL are replaced with %20 before loading.
                            Bitmap b = Picasso.get().load(AppConfig.items.get(Integer.parseInt(objects[0].toString())).getUrl().replace(" ", "%20")).get();
                            aspectRatio = (float) b.getWidth() / b.getHeight();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String[] size = AppConfig.items.get(Integer.parseInt(objects[0].toString())).getResolution().split("X");
                        aspectRatio = Float.parseFloat(size[0]) / Float.parseFloat(size[1]);

                    }

                    // Passes the index string on to onPostExecute, which needs it to find the URL.
                    return objects[0].toString();
                }

                @Override
                protected void onPostExecute(Object object) {
                    RelativeLayout.LayoutParams layoutParams;
                    // Wider than tall (ratio above 1, such as 1.78) fills the width and wraps the
                    // height. Anything else, including 0 from a failed load, fills the height and
                    // wraps the width. The view is centered either way.
                    if (aspectRatio > 1) {
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    else
                    {
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setAspectRatio(aspectRatio);
                    com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(AppConfig.items.get(Integer.parseInt(object.toString())).getUrl().replace(" ", "%20"))).build();
                    // Fresco loads the space-encoded URL with autoplay on, and animationListener
                    // starts the animation once the final image is set.
                    com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(request.getSourceUri()).setControllerListener(animationListener).setAutoPlayAnimations(true).build();
                    imageView.setController(controller);
                    super.onPostExecute(object);
                }

                // starts the GIF animation once the image is set
                com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> animationListener = new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                        if (animatable != null) {
                            animatable.start();
                        }
                    }
                };

            };
            // Runs once per page instantiation. The view is returned at once, and its size and
            // image are applied when the task finishes.
            aspectRatioTask.execute(new String[]{String.valueOf(position)});
            container.addView(view, 0);
            return view;
        }
    }

    /**
     * Asks the server for one GIF's download count, resolution and size, then writes them into
     * AppConfig.items, the screen if still current, and the local database. The action "download"
     * skips the local view increment; any other action adds one view.
     */
    private class GifInfoTask extends AsyncTask {
        RequestBody requestBody;
        String totalDownloads="",action="",resolution="",size="";
        int position;

        GifInfoTask(String action,int position,RequestBody requestBody) {
            this.action=action;
            this.position=position;
            this.requestBody=requestBody;
            // The stored values stand until a reply gives new ones.
            totalDownloads=AppConfig.items.get(position).getTotalDownloads();
            resolution=AppConfig.items.get(position).getResolution();
            size=AppConfig.items.get(position).getSize();
        }

        /**
         * Posts the request to AppConfig.apiUrl and reads the HD_WALLPAPER array of the JSON
         * reply. It returns the item's index as text so onPostExecute knows which item to update.
         */
        protected String fetchGifInfo(String... args) {
            String resultData = HttpHelper.execute(AppConfig.apiUrl,requestBody);
            try {
                JSONObject response = new JSONObject(resultData);
                JSONArray gifArray = response.getJSONArray("HD_WALLPAPER");
                // If the array holds several objects, the last one wins. If it is empty or the
                // parse fails, all three fields keep the stored values, written back unchanged.
                for (int i = 0; i < gifArray.length(); i++) {
                    JSONObject gifJSONObject = gifArray.getJSONObject(i);
                    totalDownloads=gifJSONObject.getString("total_download");
                    resolution=gifJSONObject.getString("resolution");
                    size=gifJSONObject.getString("size");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return String.valueOf(position);
        }

        /**
         * Stores the downloads figure, then adds one view unless the action is "download"; for
         * example "120" becomes "121". The view count must be integer text for this step.
         */
        protected void applyGifInfo(String position) {
            super.onPostExecute(position);

            int pos=Integer.parseInt(position);
            AppConfig.items.get(pos).setTotalDownloads(totalDownloads);
            if(!action.equals("download")) {
                int tot = Integer.parseInt(AppConfig.items.get(pos).getTotalViews());
                int newTot = tot + 1;
                AppConfig.items.get(pos).setTotalViews("" + newTot);
            }

            // The reply can arrive after the user has swiped on, so labels change only if this
            // item is still on screen. The item's data and the database are updated either way.
            if(pos==viewPager.getCurrentItem()) {
                showDownloads(totalDownloads);
                resolutionText.setText(resolution);
                sizeText.setText(size);
            }

            AppConfig.items.get(pos).setResolution(resolution);
            AppConfig.items.get(pos).setSize(size);
            // Saves the merged views, downloads, resolution and size for this id in the local
            // database.
            favoriteHelper.incrementGifViews(AppConfig.items.get(pos).getId(),AppConfig.items.get(pos).getTotalViews(),AppConfig.items.get(pos).getTotalDownloads(),AppConfig.items.get(pos).getResolution(),AppConfig.items.get(pos).getSize());

        }

        @Override
        protected Object doInBackground(Object[] args) {
            // execute is called with a String[], which becomes the varargs array, so the cast to
            // String[] holds.
            return fetchGifInfo((String[]) args);
        }

        @Override
        protected void onPostExecute(Object position) {
            applyGifInfo((String) position);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Downloads the current GIF into the app's folder, then saves, sets as wallpaper or shares
     * depending on the action given to the constructor ("save", "set" or "share"). A progress
     * dialog covers the whole run.
     */
    public class GifDownloadTask extends AsyncTask {
        Bitmap bitmap = null;
        URL myFileUrl;
        String action;
        File file;
        private ProgressDialog progressDialog;

        GifDownloadTask(String action) {
            this.action = action;
        }

        /**
         * Returns "1" after a fresh download, "2" when a file with that name already exists (no
         * network use), and "0" on any failure. The name is the URL path's last segment, so
         * ".../gifs/abc.gif" becomes "abc.gif" in <external storage>/<app name>/GIFs. Two URLs
         * ending in the same name share one file.
         */
        protected String downloadFile(String... args) {
            try {
                String imageUrl = args[0];
                myFileUrl = new URL(imageUrl);
                String fileName = myFileUrl.getPath();
                fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/GIFs");
                //noinspection ResultOfMethodCallIgnored
                folder.mkdirs();
                file = new File(folder, fileName);

                if (!file.exists()) {
                    InputStream input=null;
                    try {
                        // The protocol picks which connection class the opened connection is cast
                        // to; both read the body the same way.
                        if(myFileUrl.getProtocol().equals("https")) {
                            HttpsURLConnection urlConnection = (HttpsURLConnection) myFileUrl.openConnection();
                            urlConnection.setDoInput(true);
                            urlConnection.connect();
                            input = urlConnection.getInputStream();
                        }
                        else
                        {
                            HttpURLConnection urlConnection = (HttpURLConnection) myFileUrl.openConnection();
                            urlConnection.setDoInput(true);
                            urlConnection.connect();
                            input = urlConnection.getInputStream();
                        }

                        FileOutputStream fileOutput = new FileOutputStream(file);

                        // Copies the body in 4 KB chunks until read returns -1 at end of stream.
                        byte[] buffer = new byte[4096];
                        int bufferLength;

                        while ((bufferLength = input.read(buffer)) != -1) {
                            // A cancelled task returns null here. AsyncTask sends a cancelled
                            // task's result to onCancelled, not onPostExecute, so
                            // handleDownloadResult never sees this null.
                            // No partial file is left behind.
                            if (isCancelled()) {
                                input.close();
                                fileOutput.close();
                                file.delete();
                                return null;
                            }
                            fileOutput.write(buffer, 0, bufferLength);
                        }

                        fileOutput.flush();
                        fileOutput.close();

                        fileOutput.close();
                        input.close();
                        // Only saved files are handed to the media scanner so they appear in the
                        // gallery; set and share use the file directly.
                        if (action.equals("save"))
                            MediaScannerConnection.scanFile(GIFsDetailsActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });

                        return "1";

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A download cut short leaves no partial file to be taken for a saved one.
                        file.delete();
                        return "0";
                    }
                } else {
                    return "2";
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return "0";
        }

        /**
         * Both "1" and "2" mean the file is on disk. Saving an existing file only reports that it
         * is already saved. A fresh save also sends a "download" GifInfoTask, so the server count
         * refreshes without adding a view. "set" passes the file to the wallpaper service, and any
         * other action shares the file.
         */
        protected void handleDownloadResult(String result) {
            if (result.equals("1") || result.equals("2")) {
                switch (action) {
                    case "save":
                        if (result.equals("2")) {
                            messageHelper.showMessage(rootLayout, getResources().getString(R.string.gif_already_saved));

                        } else {
                            if (messageHelper.isNetworkAvailable()) {
                                // Registers the download against the current pager item, which may
                                // differ from the GIF being downloaded if the user swiped during
                                // the download.
                                GifInfoTask gifInfoTask = new GifInfoTask("download", viewPager.getCurrentItem(),
                                        messageHelper.buildRequest("download_gif", 0, "", "", "", "", AppConfig.items.get(viewPager.getCurrentItem()).getId(),
                                                "", "", "", "", "", "", ""));
                                gifInfoTask.execute(new String[0]);
                            }
                            messageHelper.showMessage(rootLayout, getResources().getString(R.string.gif_saved));
                        }
                        break;

                    case "set":
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        // The folder and file name go to the wallpaper call through shared
                        // AppConfig fields, set just before it. This overwrites
                        // AppConfig.gifFolder.
                        AppConfig.gifFolder = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/GIFs";
                        AppConfig.gifFileName = file.getName();
                        SetGIFAsWallpaperService.setWallpaper(GIFsDetailsActivity.this);
                        break;

                    default:
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/gif");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_gif) + "\n" + getString(R.string.app_name) + " - https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_wallpaper)));
                        progressDialog.dismiss();
                        break;

                }


            } else {
                // Covers result "0", whether the download failed or the URL or folder could not be
                // set up.
                messageHelper.showMessage(rootLayout, getResources().getString(R.string.please_try_again));
            }
            // Runs for every result, so the dialog closes whether the action succeeded or not.
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return downloadFile((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleDownloadResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A fresh dialog for each task; "save" shows the downloading message and other actions
            // show the generic wait text.
            progressDialog = new ProgressDialog(GIFsDetailsActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            if (action.equals("save"))
                progressDialog.setMessage(getResources().getString(R.string.downloading_gif));
            else
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);


            progressDialog.show();

        }
    }
}
