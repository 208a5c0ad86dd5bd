/*
 * Keeps process-wide configuration and state in static fields: the server address, user and device
 * identity, feature switches, paging sizes and the currently loaded lists. Every field is static,
 * so all code that reads or writes one sees the same value, with no synchronization. Serializing
 * an instance writes none of this state.
 */
package com.Mobile.utils;

import android.net.Uri;

import com.Mobile.model.AppInfo;
import com.Mobile.model.BannerItem;
import com.Mobile.model.ContentItem;
import com.Mobile.model.Setting;
import com.Mobile.model.Wallpaper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class AppConfig implements Serializable {

   /**
    * Reads the JVM system property "wallpaper.api" once at class load and falls back to the
    * built-in address when it is unset.
    */
   public static String apiUrl = System.getProperty("wallpaper.api", "https://wallpapers.example/app/api.php");
   public static Setting appSettings;
   /**
    * Built once at class initialization by removing "api.php" from apiUrl and appending "images/",
    * so an address ending in "/app/api.php" becomes "/app/images/". Assigning apiUrl later does
    * not update it.
    */
   public static final String imagesUrl = apiUrl.replace("api.php", "") + "images/";
   public static ArrayList<Wallpaper> wallpapers = new ArrayList<>();
   public static ArrayList<ContentItem> items = new ArrayList<>();
   public static ArrayList<BannerItem> colors = new ArrayList<>();
   public static AppInfo appInfo;
   public static int selectedPosition = 0;
   public static int loadedCount = 0;
   public static Boolean isLoading = false;
   public static String packageName = "";
   public static String selectedCategory = "";
   public static String gifFileName = "";
   public static String gifFolder = "";
   public static Uri fileUri;
   public static Boolean isDarkMode = false;
   public static Boolean isPremium = false;
   public static Boolean showAds = true;
   public static Boolean isRated = false;
   public static Boolean isShared = false;
   public static Boolean showInterstitial = true;
   public static Boolean showBanner = true;
   public static Boolean isFirstRun = false;
   public static Boolean allowDownload = true;
   public static Boolean allowWallpaperSet = true;
   public static Boolean allowShare = true;
   public static Boolean allowFavorite = true;
   public static Boolean colorsEnabled = true;
   public static File cacheFile;

  public static String userId = "";
  public static String userName = "";
  public static String userEmail = "";
  public static String userToken = "";
  public static String deviceId = "";
  public static String fcmToken = "";

  public static String appVersion = "";

   public static int columnsPortrait = 5;
   public static int columnsLandscape = 5;
   public static int offset = 0;
   public static int pageSize = 12;
   public static int gridPageSize = 12;
   public static Boolean showRateDialog = true;
   public static Boolean showAdPopup = true;
}
