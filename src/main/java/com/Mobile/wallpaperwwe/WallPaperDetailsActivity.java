/*
 * Shows a swipeable pager over the shared list AppConfig.wallpapers, starting at the index passed
 * in the intent, with stats, tags, rating, favourite and report controls for the page in view.
 * Nearly every action indexes that list with viewPager.getCurrentItem(), so the list and the pager
 * must stay in step. Download, share and set-as pass a permission check and then ui.performAction;
 * the IndexCallback given to AppUtils maps the same action names to a WallpaperDownloadTask, which
 * fetches the file and then saves, shares or opens it. On each page selection the labels are
 * refreshed from the list, the entry is recorded as recent, and a WallpaperDetailsTask writes
 * fresh stats back to the list and the database. Selecting the last loaded page fetches the next
 * listing page and appends it to the list.
 */
package com.Mobile.wallpaperwwe;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Mobile.adapter.TagsAdapter;
import com.Mobile.callback.AmountCallback;
import com.Mobile.callback.IndexCallback;
import com.Mobile.callback.ListingCallback;
import com.Mobile.callback.StatusCallback;
import com.Mobile.callback.ValueCallback;
import com.Mobile.model.Wallpaper;
import com.Mobile.task.ActionResultTask;
import com.Mobile.task.RatingTask;
import com.Mobile.task.SubmitRatingTask;
import com.Mobile.task.WallpaperPageTask;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.HttpHelper;
import com.Mobile.utils.ItemClickListener;
import com.Mobile.utils.UserSession;
import com.Mobile.utils.WallpaperDbHelper;
import com.bosong.frescozoomablelib.zoomable.ZoomableDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.like.LikeButton;
import com.like.OnLikeListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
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
 * Most fields are view references bound in onCreate. The listing fields near the top (wallType,
 * colorIds, categoryId, posType, pageNumber, allLoaded) are replaced from the intent and drive
 * loadMoreWallpapers.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {

    //location of wallpaper
    int position;
    //widgets
    ViewPager viewPager;
    Toolbar toolbar;
    /**
     * Set in onCreate from ui.getScreenWidth() before the pager adapter is built. The swipe-down
     * handler divides by it.
     */
    int screenWidth=0;
    /**
     * Device ANDROID_ID from Settings.Secure, sent as the user key in rating requests.
     */
    String androidId;
    LinearLayout adLayout;
    /**
     * Activity-wide dialog shown and dismissed by reportWallpaper. WallpaperDownloadTask declares
     * its own field of the same name, which hides this one inside the task.
     */
    ProgressDialog progressDialog;
    UserSession preferences;
    /**
     * Rebuilt on each call to showRatingDialog. rateWallpaper dismisses whichever dialog was built
     * last.
     */
    Dialog ratingDialog;
    /**
     * Shows the average rating of the page in view, not the user's own rating.
     */
    RatingBar detailRatingBar;

    //Database
    WallpaperDbHelper database;
    //UI
    AppUtils ui;
    RecyclerView tagsRecycler;
    LinearLayoutManager tagsLayoutManager;
    TagsAdapter tagAdapter;
    ArrayList<String> tags;
    WallPaperDetailsActivity.WallPagerAdapter pagerAdapter;
    LinearLayout optionToggleLayout;
    ImageView optionToggleIcon,optionToggleIcon2;
    /**
     * Kept as a field so the report callback can close the sheet after a successful submit.
     */
    com.google.android.material.bottomsheet.BottomSheetDialog reportSheet;
    RelativeLayout rootLayout;
    /**
     * Opens the report sheet. updateFavReportVisibility shows it only while AppConfig.showAdPopup
     * is true.
     */
    LikeButton favReportButton;
    //Option Buttons
    LinearLayout downloadLayout;
    LinearLayout shareLayout;
    LinearLayout rateLayout;
    LinearLayout setAsLayout;
    LikeButton favButton;
    TextView viewsText;
    TextView downloadsText;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final int permissionRequestCode = 102;
    TextView categoryText;
    TextView resolutionText;
    TextView sizeText;
    /**
     * Created and first loaded in initAds. showInterstitialAd shows it or keeps reloading it.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;

    //Load wallpapers

    String wallType="";
    String colorIds="";
    /**
     * Replaced from the cid extra only when posType is 3, the category listing.
     */
    String categoryId="1";
    /**
     * Picks the listing request in loadMoreWallpapers: 0 latest, 1 most viewed, 2 most rated, 3
     * one category.
     */
    int posType=0;
    /**
     * Next page to request. onCreate overwrites it from the page extra, and a value of 0 there
     * turns paging off in onPageSelected.
     */
    int pageNumber=2;
    /**
     * Set once an empty page comes back, after which no further pages are requested.
     */
    Boolean allLoaded=false;


    /**
     * Sends the user's rating for the page in view. On acceptance it updates the shared list entry
     * and the average bar. The rating comes from String.valueOf(float), so a bar value of 4 is
     * sent as "4.0".
     */
    private void rateWallpaper(final String rating) {
        // Showing progress dialog before sending http request
        ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading));
        // The progress dialog appears only when the task calls onComplete. onValue dismisses it if
        // it is still showing.
        SubmitRatingTask ratingTask= new SubmitRatingTask(new ValueCallback() {
            @Override
            public void onComplete() {
                dialog.show();
            }
            @Override
            public void onValue(String result,String error, float count) {

                    // A result of "true" means the server answered. error then holds the message
                    // to show, and count holds the new average.
                    if(result.equals("true"))
                    {
                        ui.showMessage(rootLayout,error);

                        // A message containing "already" means the rating was not counted, so the
                        // local stats stay as they are.
                        if(!error.contains("already")) {
                            //Update wallpaper rating in arraylist
                            AppConfig.wallpapers.get(viewPager.getCurrentItem()).setRateAvg(String.valueOf(count));
                            // The total is kept as a string and incremented by parsing, so "12"
                            // becomes "13". Integer.parseInt needs the stored total to be a
                            // whole-number string.
                            AppConfig.wallpapers.get(viewPager.getCurrentItem()).setTotalRate(String.valueOf(Integer.parseInt(AppConfig.wallpapers.get(viewPager.getCurrentItem()).getTotalRate())+1));
                            // Storing the user's rating lets showRatingDialog skip the server
                            // lookup for this entry next time.
                            AppConfig.wallpapers.get(viewPager.getCurrentItem()).setUserRating(rating);
                            detailRatingBar.setRating(count);
                        }

                    }
                    else
                    {
                        ui.showMessage(rootLayout,getResources().getString(R.string.server_no_conn));
                    }
                // The rating dialog closes on both outcomes.
                ratingDialog.dismiss();

                if(dialog.isShowing())
                    dialog.dismiss();
            }


        },ui.buildRequest("wallpaper_rate",0,androidId,"","","",AppConfig.wallpapers.get(viewPager.getCurrentItem()).getId(),rating,"","","","","",""));

        // The request was built when rateWallpaper was called, so it carries the id of the page in
        // view at the time of the tap.
        ratingTask.execute();

    }
    //Load Wallpaper stats
    private void loadWallpaperStats(int position) {
        // Records the entry as recent first. The stats request is sent only when online, so
        // offline only the recent entry is written.
        try {
            database.addRecent(AppConfig.wallpapers.get(position));
            // Mode "" tells the details task to add one local view to this entry.
            if(ui.isNetworkAvailable())
                new WallpaperDetailsTask("",position, ui.buildRequest("get_single_wallpaper", 0, "", "", "", "", AppConfig.wallpapers.get(position).getId(), "", "", "", "","","",""))
                        .execute();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the count as a double for ui.formatNumber, so "1500" is formatted from 1500.0. Null
     * or unparsable input is logged and the label left unchanged.
     */
    private void setViewsText(String result)
    {
        try {
            viewsText.setText(ui.formatNumber( Double.parseDouble( result)));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same parsing as setViewsText, applied to the downloads label.
     */
    private void setDownloadsText(String result)
    {
        try {
            downloadsText.setText(ui.formatNumber(Double.parseDouble( result)));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }



    //Wallpaper Details Task
    private class WallpaperDetailsTask extends AsyncTask {

        /**
         * doInBackground writes these fields and onPostExecute reads them on the main thread.
         * Whatever they hold at that point is shown and saved.
         */
        String downloads = "";
        int position;
        String mode = "";
        RequestBody request;
        String resolution = "";
        String fileSize = "";

        /**
         * position is captured here instead of being read from the pager later. The reply
         * therefore updates the entry that was requested, even if the user has swiped away.
         */
        WallpaperDetailsTask(String mod, int position, RequestBody request) {
            //Mode "download" skips the view count increment
            this.mode = mod;
            this.position = position;
            this.request = request;
            // The stored values stand until a reply gives new ones.
            downloads = AppConfig.wallpapers.get(position).getTotalDownloads();
            resolution = AppConfig.wallpapers.get(position).getResolution();
            fileSize = AppConfig.wallpapers.get(position).getSize();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs on the background thread and posts the request body to AppConfig.apiUrl.
            String result = HttpHelper.execute(AppConfig.apiUrl, request);
            try {
                JSONObject object = new JSONObject(result);
                // Each object in the reply's HD_WALLPAPER array carries total_download, resolution
                // and size.
                JSONArray jsonArray = object.getJSONArray("HD_WALLPAPER");


                // If the array has several entries, the last one wins. If it is empty or the
                // request fails, the fields keep the stored values, which are written back to the
                // list and the database below unchanged.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    downloads = jsonObject.getString("total_download");
                    resolution = jsonObject.getString("resolution");
                    fileSize = jsonObject.getString("size");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The position travels as a string and is parsed back in onPostExecute.
            return String.valueOf(position);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            final int resultPosition = Integer.parseInt((String) o);
            AppConfig.wallpapers.get(resultPosition).setTotalDownloads( downloads);

            // Views are counted locally, not taken from the reply. Mode "" adds one, so "41"
            // becomes "42", while mode "download" leaves the view count as it is.
            if (!mode.equals("download")) {
                int views = Integer.parseInt(AppConfig.wallpapers.get(resultPosition).getTotalViews()) + 1;
                String text = "" + views;
                AppConfig.wallpapers.get(resultPosition).setTotalViews( text);

            }
            // The labels are updated only if this entry is still on screen. Otherwise
            // onPageSelected shows the new values from the list when the user returns.
            if (position == viewPager.getCurrentItem()) {
                setDownloadsText(downloads);
                resolutionText.setText( resolution);
                sizeText.setText( fileSize);
            }


            // Written to the list even when unchanged, so the database call below always receives
            // the current values.
            AppConfig.wallpapers.get(resultPosition).setResolution(resolution);
            AppConfig.wallpapers.get(resultPosition).setSize( fileSize);
            //Save the updated stats to database
            database.updateWallpaperStats(AppConfig.wallpapers.get(resultPosition).getId(), AppConfig.wallpapers.get(resultPosition).getTotalViews(), AppConfig.wallpapers.get(resultPosition).getTotalDownloads(), AppConfig.wallpapers.get(resultPosition).getResolution(), AppConfig.wallpapers.get(resultPosition).getSize());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }




    //Interstitial Ads
    private void showInterstitialAd()
    {
        // With an ad ready it is shown at once. Otherwise a load is requested and the check runs
        // again after 1000 ms, repeating until an ad loads and is shown.
        if(interstitialAd.isLoaded())
            interstitialAd.show();
        else {
            interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            // The Handler is created on the main thread, so the retry also runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitialAd();
                }
            }, 1000);
        }
    }

    /**
     * Downloads the image URL passed to execute into the app folder on external storage, reusing
     * an existing file of the same name. It then saves, shares or opens the file according to
     * action. doInBackground returns "1" for a fresh download, "2" when the file already existed
     * and "0" on any exception.
     */
    public class WallpaperDownloadTask extends AsyncTask {

        URL fileUrl;
        File targetFile;
        String action;
        /**
         * Created in onPreExecute and dismissed in onPostExecute, on the main thread each time.
         */
        private ProgressDialog progressDialog;

        /**
         * action is "save", "share" or "set", as chosen in the IndexCallback in onCreate.
         */
        WallpaperDownloadTask(String type) {
            action = type;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // The single argument given to execute, the image URL of the page in view.
                final String imageUrl=((String) objects[0]);

                fileUrl = new URL(imageUrl);

                String path=fileUrl.getPath();
                // The file name is the last path segment of the URL.
                final String fileName=path.substring(path.lastIndexOf('/') + 1);

                // The target folder is <external storage>/<app name>/Wallpapers. The result of
                // mkdirs is not checked, so a folder that already exists is simply reused.
                final File destDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Wallpapers");

                destDir.mkdirs();

                targetFile = new File(destDir, fileName);

                // A file with the same name counts as already downloaded. Nothing is fetched and
                // "2" is returned.
                if(!targetFile.exists())
                {
                    HttpURLConnection connection;
                    // HTTPS URLs are cast to HttpsURLConnection. Both kinds are then used through
                    // the HttpURLConnection type.
                    if (fileUrl.getProtocol().equals("https")) {
                        connection = (HttpsURLConnection) fileUrl
                                .openConnection();
                    } else {
                        connection = (HttpURLConnection) fileUrl.openConnection();
                    }
                    connection.setDoInput(true);

                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    final FileOutputStream outputStream = new FileOutputStream(targetFile);

                    // Copies in 4 KB chunks, so a 1 MB image takes about 256 reads, with a
                    // cancellation check before each write.
                    byte[] buffer=new byte[4*1024];
                    int byteCount;

                    while ((byteCount=inputStream.read(buffer))!=-1)
                    {
                        // A cancelled task returns null. AsyncTask then calls onCancelled instead
                        // of onPostExecute, so the null is never cast below.
                        // No partial file is left behind.
                        if(isCancelled())
                        {
                            inputStream.close();
                            outputStream.close();
                            targetFile.delete();
                            return null;
                        }
                        outputStream.write(buffer,0,byteCount);
                    }

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    connection.disconnect();

                    // Only saved files are handed to the media scanner so galleries can index
                    // them. Files fetched for share or set are not scanned, and the scan listener
                    // does nothing.
                    if(action.equals("save"))
                    {
                        MediaScannerConnection.scanFile(WallPaperDetailsActivity.this, new String[]{targetFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri) {

                            }
                        });
                    }
                    return "1";
                }
                else
                {
                    // No connection is opened on this path.
                    return "2";
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // A download cut short leaves no partial file to be taken for a saved one later.
                if (targetFile != null) {
                    targetFile.delete();
                }
                return "0";
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            final String res=(String)result;
            // "1" and "2" both count as success, so share and set also work on a file saved
            // earlier.
            if(res.equals("1") || res.equals("2"))
            {



                switch (action)
                {

                    case "save":
                        // For save, "2" only reports that the file was already saved. The
                        // download-count request runs only after a fresh save.
                        if(res.equals("2"))
                            ui.showMessage(rootLayout,getResources().getString(R.string.wallpaper_already_saved));
                        else {
                            // Mode "download" refreshes the downloads count without adding a local
                            // view.
                            if(ui.isNetworkAvailable())
                                new WallpaperDetailsTask("download", viewPager.getCurrentItem(),ui.buildRequest("download_wallpaper",0,"","","","",AppConfig.wallpapers.get(viewPager.getCurrentItem()).getId(),"","","","","","","")).execute();
                            ui.showMessage(rootLayout,getResources().getString(R.string.wallpaper_saved));
                        }
                        break;

                    case "share":
                        // Shares the file as a JPEG stream, with a text line naming the app and
                        // linking to its store page by package name.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + targetFile.getAbsolutePath()));
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_wall) + "\n" + getString(R.string.app_name) + " - " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_wallpaper)));
                        progressDialog.dismiss();
                        break;

                    case "set":
                        //Set as wallpaper

                        AppConfig.cacheFile=targetFile;
                        // The file and its URI are handed over through static fields on AppConfig.
                        // SetWallpaperActivity is started with no extras.
                        AppConfig.fileUri = Uri.fromFile(targetFile);
                        Intent showWallpaperIntent = new Intent(WallPaperDetailsActivity.this, SetWallpaperActivity.class);
                        startActivity(showWallpaperIntent);
                        break;
                }
            }
            else
            {

                    // Any "0" result, including one from a failed or cut-short download, ends
                    // here.
                    ui.showMessage(rootLayout, getResources().getString(R.string.please_try_again));
            }
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog per task, so each download has its own spinner.
            progressDialog=new ProgressDialog(WallPaperDetailsActivity.this, ProgressDialog.THEME_HOLO_LIGHT);

            // Save shows a downloading message. Share and set show a generic wait message.
            progressDialog.setMessage(action.equals("save")?getResources().getString(R.string.downloading_wallpaper):getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }
    }


    private void initAds()
    {
        // Created and loaded when the activity starts, so an ad may be ready by the time set-as is
        // tapped.
        interstitialAd=new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

    }

    /**
     * Builds a fresh rating dialog for the page in view. A stored user rating of "0" means none is
     * known locally, so the server is asked for it. Any other value is shown directly.
     */
    private void showRatingDialog() {
        ratingDialog=new Dialog(this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);

        final  ImageView closeButton=ratingDialog.findViewById(R.id.iv_rate_close);
        final  RatingBar ratingBar=ratingDialog.findViewById(R.id.rating_add);
        // Default shown until a known rating replaces it.
        ratingBar.setRating(1.0F);
        final  Button submitButton=ratingDialog.findViewById(R.id.button_submit_rating);
        TextView ratingText=ratingDialog.findViewById(R.id.tv_rate_dialog);
        // A local that hides the field of the same name. It reads the same ANDROID_ID.
        final String androidId= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        if(AppConfig.wallpapers.get(viewPager.getCurrentItem()).getUserRating().equals("0")) {
            new RatingTask(new AmountCallback() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onAmount(String result,String error, float count) {
                    // A count of 0 or a result other than "true" means no earlier rating was
                    // found, so the bar keeps its default of 1.
                    if(count!=0 && result.equals("true")) {
                        ratingBar.setRating(count);
                        ratingText.setText(getString(R.string.thanks_for_rating));
                    }
                    else
                        ratingText.setText(getString(R.string.rate_this_wall));
                }
            },ui.buildRequest("get_wallpaper_rate",0,androidId,"","","",AppConfig.wallpapers.get(viewPager.getCurrentItem()).getId(),"","","","","","",""))
                    .execute();
        }
        else
        {
            ratingText.setText(getString(R.string.thanks_for_rating));
            // The stored rating is a float string such as "4.0", as written by rateWallpaper.
            ratingBar.setRating(Float.parseFloat(AppConfig.wallpapers.get(viewPager.getCurrentItem()).getUserRating()));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingDialog.dismiss();
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of zero is refused with a toast. The bar starts at 1, so this happens
                // only if the user moves it to 0.
                if(ratingBar.getRating()!=0) {
                    if(ui.isNetworkAvailable())
                        rateWallpaper(String.valueOf(ratingBar.getRating()));
                    else
                        ui.showMessage(rootLayout,getResources().getString(R.string.internet_not_connected));

                    }
                    else
                        Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.enter_rating), Toast.LENGTH_SHORT).show();

            }
        });

        // The transparent window background lets the layout's own shape show. DialogAnimation
        // styles how the dialog opens and closes.
        ratingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ratingDialog.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation;
        ratingDialog.show();
        // The width fills the screen and the height follows the content.
        ratingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a bottom sheet with a text field. Blank or whitespace-only text is refused with a
     * toast. Otherwise the report is sent only for premium users, and others get the pro dialog.
     */
    private void showReportDialog()
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View popUp = inflater.inflate(R.layout.layout_report, null);
        reportSheet = new  com.google.android.material.bottomsheet.BottomSheetDialog(this);

        reportSheet.setContentView(popUp);
        // design_bottom_sheet is the Material sheet container. Clearing its background lets the
        // inflated layout's own background show.
        reportSheet.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        reportSheet.show();
        final Button submitButton=reportSheet.findViewById(R.id.button_report_submit);
        final EditText editText=reportSheet.findViewById(R.id.et_report);
        submitButton.setBackground(ui.createBackground(getResources().getColor(R.color.colorPrimary)));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!editText.getText().toString().trim().isEmpty())
                {
                    if(AppConfig.isPremium)
                        reportWallpaper(editText.getText().toString());
                    else
                        ui.showProDialog();
                }
                else
                    Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.enter_report), Toast.LENGTH_SHORT).show();
            }
        });

    }



    //Rotate the toggle while the options sheet slides
    private void setupOptionToggle()
    {

        // BottomSheetBehavior.from throws unless ll_hideshow carries a bottom-sheet behavior
        // inside a CoordinatorLayout.
        BottomSheetBehavior sheetBehavior=BottomSheetBehavior.from((LinearLayout)findViewById(R.id.ll_hideshow));


        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback(){
            @Override
            public void onStateChanged(@NonNull View view, int i) {

            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                // The slide offset runs from 0 when collapsed to 1 when expanded, so the toggle
                // turns from 0 to 180 degrees. For example, 0.5 gives 90. Hiding gives negative
                // offsets, which rotate it the other way.
                optionToggleLayout.setRotation(v * 180);
            }
        });
    }

    private void updateFavReportVisibility()
    {

        // Also called from onResume, so a change to AppConfig.showAdPopup made elsewhere shows on
        // return.
        favReportButton.setVisibility(AppConfig.showAdPopup?View.VISIBLE:View.GONE);

    }

    /**
     * Requests the next page of the same listing the caller came from, chosen by posType and
     * filtered by wallType and colorIds. Nothing is sent while offline.
     */
    private void loadMoreWallpapers()
    {
        if(ui.isNetworkAvailable()) {
            RequestBody request = null;
            if (posType == 0) {
                request = ui.buildRequest("get_latest", pageNumber, "",wallType, "", "", "", "", "", "", "", "",colorIds, "");
            } else if (posType == 1)
                request = ui.buildRequest("get_wallpaper_most_viewed", pageNumber,"", wallType,  "", "", "", "", "", "", "", "", colorIds,"");
            else if (posType == 2)
                request = ui.buildRequest("get_wallpaper_most_rated", pageNumber,"", wallType, "", "", "", "", "", "", "", "", colorIds,"");
            else if (posType == 3) {
                request = ui.buildRequest("get_wallpaper", pageNumber,"", wallType, categoryId, "", "", "", "", "", "", "", colorIds, "");
            }

            new WallpaperPageTask(new ListingCallback() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onListingLoaded(String status,String errorCode, String errorMessage, ArrayList<Wallpaper> wallpapers, int pageNumber) {
                    // Status "1" means the request succeeded. An errorCode of "-1" marks
                    // unauthorised access and opens an error dialog instead.
                    if (status.equals("1")) {
                        if(!errorCode.equals("-1")) {
                            // An empty page marks the listing as finished, so onPageSelected stops
                            // asking.
                            if (wallpapers.size() == 0)
                                allLoaded = true;
                            else {
                                for (int i = 0; i < wallpapers.size(); i++) {
                                    // Each fetched item is stored under the "latest" key, whatever
                                    // posType is.
                                    database.addWallpaper(wallpapers.get(i), "latest");
                                }
                                // pageNumber advances only on a non-empty page. A failed request
                                // leaves it unchanged, so reaching the last page again retries the
                                // same page.
                                WallPaperDetailsActivity.this.pageNumber++;
                                // Appending to the shared list and notifying the adapter raises
                                // getCount(), which lets the pager swipe onto the new items.
                                AppConfig.wallpapers.addAll(wallpapers);
                                pagerAdapter.notifyDataSetChanged();

                            }
                        }
                        else
                            ui.showErrorDialog(getString(R.string.error_unauth_access),errorMessage);
                    }

                }
            },request)
                    .execute();
        }
    }


    /**
     * Sends the report text with the id of the page in view and the user id from app settings.
     * When offline, only a toast is shown.
     */
    public void reportWallpaper(final String reportMessage)
    {
        if(ui.isNetworkAvailable()) {
            ActionResultTask statusTask=new ActionResultTask(new StatusCallback() {
                @Override
                public void onComplete() {
                    // The activity-wide progress dialog appears only when the task calls
                    // onComplete, and onStatus dismisses it first thing.
                    progressDialog.show();
                }

                @Override
                public void onStatus(String result,String success, String message) {
                    progressDialog.dismiss();

                        // Result "1" means the server answered. Any other result is treated as no
                        // connection.
                        if(result.equals("1"))
                        {
                            // Only success "1" closes the sheet and shows the server message. Other
                            // values leave the sheet open with no feedback.
                            if(success.equals("1")) {
                                try {
                                    reportSheet.dismiss();
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                                Toast.makeText(WallPaperDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        }
                        else {
                            Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                        }


                }
            },ui.buildRequest("user_report",0,"","","",reportMessage,AppConfig.wallpapers.get(viewPager.getCurrentItem()).getId(),"","","","","",AppConfig.appSettings.getUserId(),"Mobile"));
            statusTask.execute();
        }
        else
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
    }
    //Adapter
    //Wallpaper View Pager Adapter
    private class WallPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private LayoutInflater inflater;

        WallPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
        /* inflate the layout */
            View itemView = inflater.inflate(R.layout.layout_vp_wall, container, false);
            // Holds only when assertions are enabled, which Android leaves off by default.
            assert itemView != null;


            final ZoomableDraweeView wallView= itemView.findViewById(R.id.my_image_view);
            // Double tap zooms the image through the library's gesture listener.
            wallView.setTapListener(new com.bosong.frescozoomablelib.zoomable.DoubleTapGestureListener(wallView));


            final CircularProgressBar wallProgress=itemView.findViewById(R.id.pb_wall_details);

            // Pages are built straight from the shared list, so position must be inside
            // AppConfig.wallpapers.
            Uri uri=Uri.parse(AppConfig.wallpapers.get(position).getImageUrl());


            final com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controllerBuilder = com.facebook.drawee.backends.pipeline.Fresco
                    .newDraweeControllerBuilder()
                    .setUri(uri)
                    .setCallerContext("ZoomableApp-" + "MyPagerAdapter");

            // Both outcomes hide the spinner, so a failed load does not leave it spinning.
            controllerBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>(){

                @Override
                public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
                    wallProgress.setVisibility(View.GONE);
                    super.onFinalImageSet(id,imageInfo,anim);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    wallProgress.setVisibility(View.GONE);
                    super.onFailure(id,throwable);
                }
            });
            wallView.setController(controllerBuilder.build());


            // Only the release of a swipe down is handled. Progress during the swipe is ignored.
            wallView.setSwipeDownListener(new com.bosong.frescozoomablelib.zoomable.OnSwipeDownListener() {
                @Override
                public void onSwipingDown(float v) {

                }

                @Override
                public void onSwipeReleased(float yPosition) {
                    // Close the screen once the swipe passes a quarter of the screen size
                    int val=(int)((yPosition /screenWidth)*100);

                    // For example, with a width of 1080 a release at y 300 gives (300/1080)*100 =
                    // 27.7, truncated to 27, which is over 25 and closes the screen. A release at
                    // y 270 gives exactly 25 and stays.
                    if(val>25)
                    {
                            onBackPressed();
                            // Replaces the usual exit animation with a plain fade-out.
                            overridePendingTransition(0, android.R.anim.fade_out);


                    }
                }


            });

            container.addView(itemView, 0);
            // The view itself is the key object that isViewFromObject compares against.
            return itemView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view once the pager no longer keeps it.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getCount() {
            // The count follows the shared list, so any growth must be followed by
            // notifyDataSetChanged, as loadMoreWallpapers does.
            return AppConfig.wallpapers.size();
        }



    }

    //Overridden methods
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation in this activity through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Sets the heart from the database favourite flag of the page in view. Called at start and on
     * every page change.
     */
    public void updateLikeState()
    {
        favButton.setLiked(database.isFav(AppConfig.wallpapers.get(viewPager.getCurrentItem()).getId()));
    }

    //Check storage permission
    public Boolean checkStoragePermission() {


        // Returns true when write permission is already granted, or below Android M, where
        // permissions are granted at install. On M and later without it, the request dialog opens
        // and false is returned, so callers skip the action until the user taps again.
        int result = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},permissionRequestCode);
            return false;
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button. Other items fall through to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant here does not resume the pending action. The user has to tap download, share or
        // set as again.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first, so every findViewById below can resolve.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);

        // The ad starts loading before any view work, giving it the most time to be ready.
        initAds();
        androidId=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        toolbar = findViewById(R.id.toolbar_wall_details);

        // On Lollipop and later the layout extends under a transparent status bar. A fixed top
        // margin of 55 pixels pushes the toolbar below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Draw the layout behind the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            // Make Status Bar Transparent
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // These new params replace any the toolbar had from the layout XML.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 55;
            toolbar.setLayoutParams(layoutParams);
        }


        // Used only by reportWallpaper.
        progressDialog =new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
//Initialize database class
        database=new WallpaperDbHelper(this);
        //Initialize User Session
        preferences=new UserSession(this);
        //Initialize App Utils and interface
        ui=new AppUtils(this, new IndexCallback() {
            // The action names match those the click listeners pass to ui.performAction. Each case
            // downloads the page in view with the matching task action, and type is not used.
            @Override
            public void onIndexed(int type, String actionType) {

                WallpaperDownloadTask downloadTask;
                // An unknown actionType starts no task.
                switch (actionType)
                {
                    case "download":
                        downloadTask=new WallpaperDownloadTask("save");
                        downloadTask.execute( AppConfig.wallpapers.get(viewPager.getCurrentItem()).getImageUrl());
                        break;

                    case "share":
                        downloadTask=new WallpaperDownloadTask("share");
                        downloadTask.execute( AppConfig.wallpapers.get(viewPager.getCurrentItem()).getImageUrl());
                        break;

                    case "set":
                        downloadTask=new WallpaperDownloadTask("set");
                        downloadTask.execute( AppConfig.wallpapers.get(viewPager.getCurrentItem()).getImageUrl());
                        break;
                }
            }

        });
        ui.setupWindow(getWindow());
        ui.setupNavigationBar(getWindow());

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // pos is the starting index in AppConfig.wallpapers. A page value of 0, also the default
        // when the extra is absent, turns off loading more.
        position = getIntent().getIntExtra("pos", 0);
        posType = getIntent().getIntExtra("pos_type", 0);
        pageNumber = getIntent().getIntExtra("page", 0);
        wallType = getIntent().getStringExtra("wallType");
        colorIds= getIntent().getStringExtra("color_ids");

        // cid is read only for the category listing, so other listings keep the default of "1".
        if(posType==3)
            categoryId= getIntent().getStringExtra("cid");


        // Must be set before the adapter exists, because the swipe handler divides by it.
        screenWidth=ui.getScreenWidth();



        adLayout=findViewById(R.id.ll_adView);

        optionToggleLayout=findViewById(R.id.ll_option_toggle);
        favReportButton=findViewById(R.id.fav_report);

        rootLayout=findViewById(R.id.rl);

        favButton = findViewById(R.id.button_wall_fav);
        downloadLayout=findViewById(R.id.ll_download);
        shareLayout=findViewById(R.id.ll_share);
        rateLayout=findViewById(R.id.ll_rate);
        setAsLayout =findViewById(R.id.ll_setas);

        viewsText=findViewById(R.id.tv_wall_details_views);
        downloadsText=findViewById(R.id.tv_wall_details_downloads);
        categoryText=findViewById(R.id.tv_details_cat);
        resolutionText=findViewById(R.id.tv_details_resolution);
        sizeText=findViewById(R.id.tv_details_size);
        detailRatingBar=findViewById(R.id.rating_wall_details);
        optionToggleIcon=findViewById(R.id.iv_option_toggle);
        optionToggleIcon2=findViewById(R.id.iv_option_toggle2);
        // Runs before viewPager is assigned. The task's onPostExecute reads the pager only later
        // on the main thread, after onCreate has returned.
        loadWallpaperStats(position);


        ui.showBannerAd(adLayout);

        //Tags
        tagsRecycler=findViewById(R.id.rv_tags);
        tagsLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        tagsRecycler.setLayoutManager(tagsLayoutManager);
        tagsRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Tags come from a comma-separated string, so "a,b" gives [a, b] and an empty string gives
        // one empty tag.
        tags=new ArrayList<>(Arrays.asList(AppConfig.wallpapers.get(position).getTags().split(",")));
        tagAdapter=new TagsAdapter(tags);
        tagsRecycler.setAdapter(tagAdapter);




        // Downloads, resolution and size are not shown here. The stats task started above fills
        // them while this page is still current.
        setViewsText(AppConfig.wallpapers.get(position).getTotalViews());
        categoryText.setText(AppConfig.wallpapers.get(position).getCategoryName());
        // The stored average must be a float string, because parseFloat throws otherwise.
        detailRatingBar.setRating(Float.parseFloat(AppConfig.wallpapers.get(position).getRateAvg()));

        pagerAdapter = new WallPagerAdapter();
        viewPager = findViewById(R.id.vp_wall_details);
        viewPager.setAdapter(pagerAdapter);
        // Set before the page listener is added, so onPageSelected does not fire for the starting
        // page. That is why its stats and labels are set above.
        viewPager.setCurrentItem(position);


        //Setup options button

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing, the request dialog opens and this tap does nothing
                // more.
                if (checkStoragePermission())
                {
                    ui.performAction(0,"download");
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission())
                {
                    ui.performAction(0,"share");
                }
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRatingDialog();
            }
        });

        setAsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad is requested before the permission check, so it can show even when
                // permission is then asked for.
                showInterstitialAd();
                if (checkStoragePermission())
                {
                    ui.performAction(0,"set");
                }


            }
        });



        favButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Favouriting stores the whole entry. Unfavouriting removes it by id only.
                database.addFav(AppConfig.wallpapers.get(viewPager.getCurrentItem()));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                database.removeFav(AppConfig.wallpapers.get(viewPager.getCurrentItem()).getId());
            }
        });

        updateLikeState();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Paging starts only when the last loaded page is selected, pageNumber is non-zero
                // and no empty page has come back. For example, with 20 items loaded, selecting
                // index 19 asks for the next page.
                int pos=viewPager.getCurrentItem();
                updateLikeState();

                detailRatingBar.setRating(Float.parseFloat(AppConfig.wallpapers.get(pos).getRateAvg()));

                setViewsText(AppConfig.wallpapers.get(pos).getTotalViews());
                setDownloadsText(AppConfig.wallpapers.get(pos).getTotalDownloads());
                //set category text
                categoryText.setText(AppConfig.wallpapers.get(pos).getCategoryName());
                resolutionText.setText( AppConfig.wallpapers.get(pos).getResolution());
                sizeText.setText( AppConfig.wallpapers.get(pos).getSize());
                //Update downloads, views and details
                loadWallpaperStats(pos);
                // The tag list is refilled in place, so the adapter keeps the same list instance.
                tags.clear();
                tags.addAll(Arrays.asList(AppConfig.wallpapers.get(pos).getTags().split(",")));
                tagAdapter.notifyDataSetChanged();
                //Load more wallpapers when current screen is last of loaded ones
                if(pageNumber!= 0 && !allLoaded && pos ==AppConfig.wallpapers.size()-1)
                    loadMoreWallpapers();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });





        tagsRecycler.addOnItemTouchListener(new ItemClickListener(this, new ItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The tag is handed to the search screen through AppConfig.selectedCategory, not
                // as an extra. position here is the tapped tag, which hides the activity field of
                // the same name.
                AppConfig.selectedCategory =tags.get(position);
                Intent intent = new Intent(WallPaperDetailsActivity.this, SearchWallActivity.class);

                startActivity(intent);
            }
        }));



        favReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportDialog();
            }
        });

        updateFavReportVisibility();

        // The toggle rotation listener needs optionToggleLayout, which was bound above.
        setupOptionToggle();

        // The two icons fade in one after the other, at 500 ms and 1000 ms. setFillAfter keeps
        // each one in its final state once its animation ends.
        final Animation fadeAnimation= AnimationUtils.loadAnimation(this,R.anim.fade);
        fadeAnimation.setFillAfter(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                optionToggleIcon.startAnimation(fadeAnimation);
            }
        },500);

        final Animation fadeAnimation2= AnimationUtils.loadAnimation(this,R.anim.fade);
        fadeAnimation2.setFillAfter(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                optionToggleIcon2.startAnimation(fadeAnimation2);

            }
        },1000);




    }

    //On resume
    @Override
    protected void onResume() {
        // Refreshes the report button on each return to the screen, since AppConfig.showAdPopup
        // may have changed in the meantime.
        if (favReportButton != null)
            updateFavReportVisibility();
        super.onResume();
    }





}
