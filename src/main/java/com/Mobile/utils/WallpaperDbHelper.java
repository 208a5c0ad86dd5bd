/*
 * Keeps a local SQLite cache of wallpapers, GIFs, categories, colors and one settings row, and
 * turns the rows back into model objects. The five wallpaper tables share one schema and the
 * wallColumns projection, so the insert, update and query methods take a table name and build or
 * read the same columns. Image URLs have spaces replaced with %20 and pass through
 * AppUtils.encodeUrl before they are stored, and each read path passes them through decodeUrl. All
 * methods use the db handle opened by the constructor. The settings row is written from and read
 * back into static AppConfig fields by saveAbout and loadAbout.
 */
package com.Mobile.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Mobile.model.AppInfo;
import com.Mobile.model.BannerItem;
import com.Mobile.model.Category;
import com.Mobile.model.ContentItem;
import com.Mobile.model.Wallpaper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * As a SQLiteOpenHelper subclass, the framework calls onCreate for a new database file and
 * onUpgrade when the stored version is below 5, both during the first getWritableDatabase call.
 */
public class WallpaperDbHelper extends SQLiteOpenHelper {

    /**
     * Used as the primary key name in every CREATE statement except about, and in the "id DESC"
     * orderings that put the most recently inserted rows first.
     */
    private static String idColumn = "id";
    /**
     * File name in the app's database directory; a different name opens a separate, empty database
     * instead of migrating this one.
     */
    private static String dbName = "hdwall.db";
    /**
     * Single writable handle used by every query, insert, update and delete here; set in the
     * constructor and again by open.
     */
    private SQLiteDatabase db;

    /**
     * Projection shared by catlist, fav, latest, recent and featured, which all have these
     * columns; reads look up each column by name, so the order in this array does not matter.
     */
    private String[] wallColumns = {idColumn, "pid", "cid", "cname", "img_thumb", "img", "views", "total_rate", "avg_rate", "total_download", "tags", "type", "res", "size", "colors"};
    private String[] catColumns = {idColumn, "cid", "cname", "img_thumb", "img", "tot_wall"};
    private String[] colorColumns = {idColumn, "cid", "hex"};
    /**
     * The gif table keys its items by gid instead of pid and has no cid, cname, type or colors
     * columns, so it has its own projection.
     */
    private String[] gifColumns = {idColumn, "gid", "image", "views", "total_rate", "avg_rate", "total_download", "tags", "res", "size"};
    /**
     * Column names of the settings row read by loadAbout; the about table has no id column.
     */
    private String[] aboutColumns = {"name", "logo", "version", "author", "contact", "email", "website", "desc", "developed", "privacy", "ad_pub", "ad_banner", "ad_inter", "isbanner", "isinter", "click", "isportrait", "islandscape", "issquare"};

    private static final String catTable = "create table cat("
            + idColumn
            + " integer PRIMARY KEY AUTOINCREMENT,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,tot_wall TEXT);";

    private static final String colorsTable = "create table colors("
            + idColumn
            + " integer PRIMARY KEY AUTOINCREMENT,cid TEXT,hex TEXT);";

    /**
     * pid is UNIQUE, so inserting a pid already present fails and SQLiteDatabase.insert returns -1
     * without touching the stored row; views is NUMERIC, so ordering by views compares numbers.
     * fav, latest, recent and featured below use the same column list.
     */
    private static final String catlistTable = "create table catlist("
            + idColumn
            + " integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    private static final String favTable = "create table fav("
            + idColumn
            + " integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    private static final String latestTable = "create table latest("
            + idColumn
            + " integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    private static final String recentTable = "create table recent("
            + idColumn
            + " integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    private static final String featuredTable = "create table featured("
            + idColumn
            + " integer PRIMARY KEY AUTOINCREMENT,pid TEXT UNIQUE,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    /**
     * gid is UNIQUE in the same way, so a GIF is stored at most once.
     */
    private static final String gifTable = "create table gif("
            + idColumn
            + " integer PRIMARY KEY AUTOINCREMENT,gid TEXT UNIQUE,image TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,res TEXT,size TEXT);";

    /**
     * Encodes image URLs on every insert and decodes them on every read, so a stored URL is only
     * used after decodeUrl.
     */
    private AppUtils urlHelper;

    /**
     * Version 5 is the current schema. getWritableDatabase runs onCreate or onUpgrade as needed
     * before the constructor returns, so every method can use db immediately; urlHelper is set
     * before that call.
     */
    public WallpaperDbHelper(Context context) {
        super(context, dbName, null, 5);
        urlHelper = new AppUtils(context);
        db = getWritableDatabase();
    }

    /**
     * The constructor already opens the database; this opens it again only after a close.
     */
    public void open() {
        db = getWritableDatabase();
    }

    /**
     * Returns true when at least one row of the given table has this pid, and closes the cursor
     * before returning. The table must be one of the five wallpaper tables, since the projection
     * and the filter use their columns.
     */
    private Boolean existsInTable(String pid, String table) {
        String[] args = {String.valueOf(pid)};
        Cursor testCursor = db.query(table, wallColumns, "pid=?", args, null, null, null);
        Boolean isEx;
        isEx = testCursor != null && testCursor.getCount() > 0;
        if (testCursor != null) {
            testCursor.close();
        }
        return isEx;
    }

    /**
     * Same check as existsInTable, fixed to the recent table.
     */
    private Boolean isInRecent(String pid) {
        String[] args = {String.valueOf(pid)};
        Cursor testCursor = db.query("recent", wallColumns, "pid=?", args, null, null, null);
        Boolean isEx = false;
        if (testCursor != null && testCursor.getCount() > 0)
            isEx = true;
        if (testCursor != null) {
            testCursor.close();
        }
        return isEx;
    }

    /**
     * A row in fav for this pid marks the wallpaper as a favourite; addFav creates that row and
     * removeFav deletes it again.
     */
    public Boolean isFav(String pid) {
        String[] args = {pid};
        Cursor testCursor = db.query("fav", wallColumns, "pid=?", args, null, null, null);
        if (testCursor != null && testCursor.getCount() > 0) {
            testCursor.close();
            return true;
        } else {
            try {
                testCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Joins the pid of every fav row with the given type into one comma-separated string: three
     * matching rows with pids 7, 12 and 30 give "7,12,30", and no matching rows give the empty
     * string. The first pid is read before the loop so that no separator is written ahead of it.
     */
    public String getFavIds(String type, String cat) {
        String[] args = {String.valueOf(type)};
        Cursor cursor = db.query("fav", wallColumns, "type=?", args, null, null, null);
        String fav = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            fav = cursor.getString(cursor.getColumnIndex("pid"));
            cursor.moveToNext();
            // n starts at 1 because row 0 was already read above; n only counts rows, and the
            // cursor position is advanced by moveToNext.
            for (int n = 1; n < cursor.getCount(); n++) {
                fav += "," + cursor.getString(cursor.getColumnIndex("pid"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return fav;
    }

    /**
     * URLs are decoded on read.
     */
    public ArrayList<ContentItem> getGifs() {
        ArrayList<ContentItem> wpList = new ArrayList<>();
        // No selection and no ORDER BY, so every saved GIF is returned in the order SQLite yields
        // the rows.
        Cursor cursor = db.query("gif", gifColumns, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String pid = cursor.getString(cursor.getColumnIndex("gid"));
                String url = cursor.getString(cursor.getColumnIndex("image"));
                String views = cursor.getString(cursor.getColumnIndex("views"));
                String total_rate = cursor.getString(cursor.getColumnIndex("total_rate"));
                String avg_rate = cursor.getString(cursor.getColumnIndex("avg_rate"));
                String total_download = cursor.getString(cursor.getColumnIndex("total_download"));
                String tags = cursor.getString(cursor.getColumnIndex("tags"));
                String dim = cursor.getString(cursor.getColumnIndex("res"));
                String size = cursor.getString(cursor.getColumnIndex("size"));
                // Only the image URL is stored encoded; counters, tags, resolution and size are
                // passed through as read.
                url = urlHelper.decodeUrl(url);
                ContentItem content = new ContentItem(pid, url, views, total_rate, avg_rate, total_download, tags);
                content.setResolution(dim);
                content.setSize(size);
                wpList.add(content);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return wpList;
    }

    /**
     * Reads recent rows of one type, newest first, then applies the color filter. Because
     * addRecent deletes and re-inserts a wallpaper that is viewed again, its new AUTOINCREMENT id
     * is the largest, so "id DESC" puts the latest view at the top. limit is the SQL LIMIT text,
     * for example "10" for ten rows, and null means no limit.
     */
    public ArrayList<Wallpaper> getRecentWallpapers(String type, String col, String limit) {
        ArrayList<Wallpaper> wpList = new ArrayList<>();

        String orderBy = idColumn + " DESC";
        String[] args = {String.valueOf(type)};
        Cursor cursor = db.query("recent", wallColumns, "type=?", args, null, null, orderBy, limit);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String pid = cursor.getString(cursor.getColumnIndex("pid"));
                String cid = cursor.getString(cursor.getColumnIndex("cid"));
                String cname = cursor.getString(cursor.getColumnIndex("cname"));
                String urlWall = cursor.getString(cursor.getColumnIndex("img"));
                String urlWallThumb = cursor.getString(cursor.getColumnIndex("img_thumb"));
                // views is a NUMERIC column, so it is read as an int and turned back into text for
                // the Wallpaper constructor.
                String views = String.valueOf(cursor.getInt(cursor.getColumnIndex("views")));
                String total_rate = cursor.getString(cursor.getColumnIndex("total_rate"));
                String avg_rate = cursor.getString(cursor.getColumnIndex("avg_rate"));
                String total_download = cursor.getString(cursor.getColumnIndex("total_download"));
                String tags = cursor.getString(cursor.getColumnIndex("tags"));
                String colType = cursor.getString(cursor.getColumnIndex("type"));
                String dim = cursor.getString(cursor.getColumnIndex("res"));
                String size = cursor.getString(cursor.getColumnIndex("size"));
                // Stored colors are comma-separated, for example "red,blue", which splits to
                // [red, blue]. The Wallpaper is built from the stored string as it is, so saving it
                // again stores the same text.
                String colors = cursor.getString(cursor.getColumnIndex("colors"));
                urlWall = urlHelper.decodeUrl(urlWall);
                urlWallThumb = urlHelper.decodeUrl(urlWallThumb);
                List<String> items = new ArrayList<>(Arrays.asList(colors.split(",")));
                // An empty colors string splits to [""], and this leaves an empty list.
                items.remove("");
                // The requested colors get the same cleanup, so col "" and col "," both leave an
                // empty list, which means no color filter.
                List<String> colorList = new ArrayList<>(Arrays.asList(col.split(",")));
                colorList.remove("");
                // With a filter, a row is kept when any requested color is in its own list: col
                // "red,green" keeps a row stored with "blue,red" and drops rows with "blue" or
                // with no colors. The break stops at the first match, so a row is added at most
                // once.
                if (colorList.size() > 0) {
                    if (items.size() > 0) {
                        for (String anItesms : colorList) {
                            if (items.contains(anItesms)) {
                                Wallpaper wall = new Wallpaper(pid, cid, cname, urlWall, urlWallThumb, colors, views, total_rate, avg_rate, total_download, tags, colType);
                                wall.setRes(dim);
                                wall.setSize(size);
                                wpList.add(wall);
                                break;
                            }
                        }
                    }
                } else {
                    // No color filter was requested, so every row of the type is kept.
                    Wallpaper wall = new Wallpaper(pid, cid, cname, urlWall, urlWallThumb, colors, views, total_rate, avg_rate, total_download, tags, colType);
                    wall.setRes(dim);
                    wall.setSize(size);
                    wpList.add(wall);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return wpList;
    }

    /**
     * Same row-to-Wallpaper conversion and color filter as getRecentWallpapers, but over any
     * wallpaper table named by table, with a chosen sort and no row limit.
     */
    public ArrayList<Wallpaper> queryWallpapers(String table, String sort, String type, String col) {
        ArrayList<Wallpaper> wpList = new ArrayList<>();

        // sort picks the ORDER BY: "" gives none, "id" gives the most recently inserted first,
        // "views" the highest numeric view count first and "rate" avg_rate descending; any other
        // value leaves orderBy as the empty string.
        String orderBy = "";
        switch (sort) {
            case "":
                orderBy = null;
                break;
            case "id":
                orderBy = idColumn + " DESC";
                break;
            case "views":
                orderBy = "views DESC";
                break;
            case "rate":
                orderBy = "avg_rate DESC";
                break;
        }
        String[] args = {String.valueOf(type)};
        // Only rows whose type equals the given type are read; the type is bound as an argument,
        // not placed in the SQL text.
        Cursor cursor = db.query(table, wallColumns, "type=?", args, null, null, orderBy);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String pid = cursor.getString(cursor.getColumnIndex("pid"));
                String cid = cursor.getString(cursor.getColumnIndex("cid"));
                String cname = cursor.getString(cursor.getColumnIndex("cname"));
                String urlWall = cursor.getString(cursor.getColumnIndex("img"));
                String urlWallThumb = cursor.getString(cursor.getColumnIndex("img_thumb"));
                String views = String.valueOf(cursor.getInt(cursor.getColumnIndex("views")));
                String total_rate = cursor.getString(cursor.getColumnIndex("total_rate"));
                String avg_rate = cursor.getString(cursor.getColumnIndex("avg_rate"));
                String total_download = cursor.getString(cursor.getColumnIndex("total_download"));
                String tags = cursor.getString(cursor.getColumnIndex("tags"));
                String colType = cursor.getString(cursor.getColumnIndex("type"));
                String dim = cursor.getString(cursor.getColumnIndex("res"));
                String size = cursor.getString(cursor.getColumnIndex("size"));
                String colors = cursor.getString(cursor.getColumnIndex("colors"));
                urlWall = urlHelper.decodeUrl(urlWall);
                urlWallThumb = urlHelper.decodeUrl(urlWallThumb);
                List<String> items = new ArrayList<>(Arrays.asList(colors.split(",")));
                items.remove("");
                List<String> colorList = new ArrayList<>(Arrays.asList(col.split(",")));
                colorList.remove("");
                // Same any-color match as in getRecentWallpapers.
                if (colorList.size() > 0) {
                    if (items.size() > 0) {
                        for (String anItesms : colorList) {
                            if (items.contains(anItesms)) {
                                Wallpaper wall = new Wallpaper(pid, cid, cname, urlWall, urlWallThumb, colors, views, total_rate, avg_rate, total_download, tags, colType);
                                wall.setRes(dim);
                                wall.setSize(size);
                                wpList.add(wall);
                                break;
                            }
                        }
                    }
                } else {
                    Wallpaper wall = new Wallpaper(pid, cid, cname, urlWall, urlWallThumb, colors, views, total_rate, avg_rate, total_download, tags, colType);
                    wall.setRes(dim);
                    wall.setSize(size);
                    wpList.add(wall);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return wpList;
    }

    /**
     * Stores the category image only in img; img_thumb stays NULL, and getCategories passes the
     * decoded img for both image arguments. The cat table has no unique column, so adding the same
     * category twice stores two rows; clearCategories empties the table.
     */
    public void addCategory(Category cat) {
        // Spaces become %20 before encodeUrl, so an image path "my pic.jpg" is encoded from
        // "my%20pic.jpg".
        String urlCat = cat.getImage().replace(" ", "%20");
        urlCat = urlHelper.encodeUrl(urlCat);
        ContentValues cValues = new ContentValues();
        cValues.put("cid", cat.getCid());
        cValues.put("cname", cat.getCname());
        cValues.put("img", urlCat);
        cValues.put("tot_wall", cat.getTotWall());
        db.insert("cat", null, cValues);
    }

    /**
     * Appends one colors row per call with no duplicate check; getColors reads them back and
     * clearColors removes them all.
     */
    public void addColor(BannerItem color) {
        ContentValues cValues = new ContentValues();
        cValues.put("cid", color.getCid());
        cValues.put("hex", color.getHex());
        db.insert("colors", null, cValues);
    }

    /**
     * Because gid is UNIQUE, adding a GIF that is already saved makes insert return -1 and the
     * stored row keeps its old counters; isGifSaved tells whether a gid is stored.
     */
    public void addGif(ContentItem gif) {
        String urlGif = gif.getUrl().replace(" ", "%20");
        urlGif = urlHelper.encodeUrl(urlGif);
        ContentValues cValues = new ContentValues();
        cValues.put("gid", gif.getId());
        cValues.put("image", urlGif);
        cValues.put("views", gif.getTotalViews());
        cValues.put("total_rate", gif.getTotalRate());
        cValues.put("avg_rate", gif.getAverageRating());
        cValues.put("total_download", gif.getTotalDownloads());
        cValues.put("tags", gif.getTags());
        cValues.put("res", gif.getResolution());
        cValues.put("size", gif.getSize());
        db.insert("gif", null, cValues);
    }

    /**
     * No existence check is made here, unlike addWallpaper; a pid already in fav is refused by the
     * UNIQUE constraint and insert returns -1.
     */
    public void addFav(Wallpaper wallList) {
        String urlimg = wallList.getImg().replace(" ", "%20");
        String urlimgThumb = wallList.getImgThumb().replace(" ", "%20");
        urlimg = urlHelper.encodeUrl(urlimg);
        urlimgThumb = urlHelper.encodeUrl(urlimgThumb);
        ContentValues cValues = new ContentValues();
        cValues.put("pid", wallList.getPid());
        cValues.put("cid", wallList.getCid());
        cValues.put("cname", wallList.getCname());
        cValues.put("img", urlimg);
        cValues.put("img_thumb", urlimgThumb);
        // views must be an integer string: "120" is stored as 120, while a null or non-numeric
        // value throws NumberFormatException before anything is inserted.
        cValues.put("views", Integer.parseInt(wallList.getViews()));
        cValues.put("total_rate", wallList.getTotalRate());
        cValues.put("avg_rate", wallList.getAvgRate());
        cValues.put("total_download", wallList.getTotalDownload());
        cValues.put("tags", wallList.getTags());
        cValues.put("type", wallList.getType());
        cValues.put("res", wallList.getRes());
        cValues.put("size", wallList.getSize());
        cValues.put("colors", wallList.getColors());
        db.insert("fav", null, cValues);
    }

    /**
     * Inserts into the named wallpaper table only when no row with this pid exists there, so an
     * existing row keeps its old values; updateWallpaperStats changes the counters of a stored
     * row.
     */
    public void addWallpaper(Wallpaper wallList, String table) {
        if (!existsInTable(wallList.getPid(), table)) {
            String urlimg = wallList.getImg().replace(" ", "%20");
            String urlimgThumb = wallList.getImgThumb().replace(" ", "%20");
            urlimg = urlHelper.encodeUrl(urlimg);
            urlimgThumb = urlHelper.encodeUrl(urlimgThumb);
            ContentValues cValues = new ContentValues();
            cValues.put("pid", wallList.getPid());
            cValues.put("cid", wallList.getCid());
            cValues.put("cname", wallList.getCname());
            cValues.put("img", urlimg);
            cValues.put("img_thumb", urlimgThumb);
            cValues.put("views", Integer.parseInt(wallList.getViews()));
            cValues.put("total_rate", wallList.getTotalRate());
            cValues.put("avg_rate", wallList.getAvgRate());
            cValues.put("total_download", wallList.getTotalDownload());
            cValues.put("tags", wallList.getTags());
            cValues.put("type", wallList.getType());
            cValues.put("res", wallList.getRes());
            cValues.put("size", wallList.getSize());
            cValues.put("colors", wallList.getColors());
            db.insert(table, null, cValues);
        }
    }

    /**
     * Writes the same four values into the row with this pid in fav, catlist, latest and recent; a
     * table without that pid is left unchanged because its update matches no rows. views arrives
     * as text, and the NUMERIC column stores a well-formed number such as "42" as 42, so ordering
     * by views stays numeric.
     */
    public void updateWallpaperStats(String pid, String views, String total_download, String dim, String size) {
        ContentValues updateValue = new ContentValues();
        updateValue.put("views", views);
        updateValue.put("total_download", total_download);
        updateValue.put("res", dim);
        updateValue.put("size", size);
        String args[] = {pid};
        db.update("fav", updateValue, "pid=?", args);
        db.update("catlist", updateValue, "pid=?", args);
        db.update("latest", updateValue, "pid=?", args);
        db.update("recent", updateValue, "pid=?", args);
    }

    /**
     * The pid argument is matched against the gif table's gid column; the cursor is closed on the
     * found path before returning.
     */
    public Boolean isGifSaved(String pid) {
        String args[] = {pid};
        Cursor testCursor = db.query("gif", gifColumns, "gid=?", args, null, null, null);
        if (testCursor != null && testCursor.getCount() > 0) {
            testCursor.close();
            return true;
        } else {
            try {
                testCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Comma-joined gid list of all saved GIFs, built the same way as getFavIds, and the empty
     * string when the gif table has no rows.
     */
    public String getGifIds() {
        Cursor cursor = db.query("gif", gifColumns, null, null, null, null, null);
        String fav = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            fav = cursor.getString(cursor.getColumnIndex("gid"));
            cursor.moveToNext();
            for (int n = 1; n < cursor.getCount(); n++) {
                fav += "," + cursor.getString(cursor.getColumnIndex("gid"));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return fav;
    }

    /**
     * Reads catlist rows whose cid equals cat and whose type equals type, both bound as text, then
     * applies the same color filter as the other wallpaper reads; there is no ORDER BY.
     */
    public ArrayList<Wallpaper> getWallpapersByCat(String cat, String type, String col) {
        ArrayList<Wallpaper> wpList = new ArrayList<>();
        String args[] = {cat, type};
        Cursor cursor = db.query("catlist", wallColumns, "cid=? AND type=?", args, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String pid = cursor.getString(cursor.getColumnIndex("pid"));
                String cid = cursor.getString(cursor.getColumnIndex("cid"));
                String cname = cursor.getString(cursor.getColumnIndex("cname"));
                String urlWall = cursor.getString(cursor.getColumnIndex("img"));
                String urlWallThumb = cursor.getString(cursor.getColumnIndex("img_thumb"));
                String views = String.valueOf(cursor.getInt(cursor.getColumnIndex("views")));
                String total_rate = cursor.getString(cursor.getColumnIndex("total_rate"));
                String avg_rate = cursor.getString(cursor.getColumnIndex("avg_rate"));
                String total_download = cursor.getString(cursor.getColumnIndex("total_download"));
                String tags = cursor.getString(cursor.getColumnIndex("tags"));
                String colType = cursor.getString(cursor.getColumnIndex("type"));
                String dim = cursor.getString(cursor.getColumnIndex("res"));
                String size = cursor.getString(cursor.getColumnIndex("size"));
                String colors = cursor.getString(cursor.getColumnIndex("colors"));
                urlWall = urlHelper.decodeUrl(urlWall);
                urlWallThumb = urlHelper.decodeUrl(urlWallThumb);
                List<String> items = new ArrayList<>(Arrays.asList(colors.split(",")));
                items.remove("");
                List<String> colorList = new ArrayList<>(Arrays.asList(col.split(",")));
                colorList.remove("");
                if (colorList.size() > 0) {
                    if (items.size() > 0) {
                        for (String anItesms : colorList) {
                            if (items.contains(anItesms)) {
                                Wallpaper wall = new Wallpaper(pid, cid, cname, urlWall, urlWallThumb, colors, views, total_rate, avg_rate, total_download, tags, colType);
                                wall.setRes(dim);
                                wall.setSize(size);
                                wpList.add(wall);
                                break;
                            }
                        }
                    }
                } else {
                    Wallpaper wall = new Wallpaper(pid, cid, cname, urlWall, urlWallThumb, colors, views, total_rate, avg_rate, total_download, tags, colType);
                    wall.setRes(dim);
                    wall.setSize(size);
                    wpList.add(wall);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return wpList;
    }

    /**
     * Records a viewed wallpaper as the newest recent row. One row is trimmed per call, and only
     * when more than 20 exist: with 21 rows one is deleted and the insert brings the count back to
     * 21, or to 20 when the pid was already present and deleted as well.
     */
    public void addRecent(Wallpaper wallList) {
        Cursor cursor = db.query("recent", wallColumns, null, null, null, null, null);
        // Drop the first stored entry once the recent list grows past 20
        if (cursor != null && cursor.getCount() > 20) {
            cursor.moveToFirst();
            String[] oldArgs = {String.valueOf(cursor.getString(cursor.getColumnIndex("pid")))};
            db.delete("recent", "pid=?", oldArgs);
        }
        // The counting cursor is only needed for the trim, so it is closed before the recent table
        // is changed further.
        cursor.close();
        // Deleting an existing entry first avoids the UNIQUE pid conflict and gives the wallpaper
        // a new, larger AUTOINCREMENT id, which moves it to the top of getRecentWallpapers.
        if (isInRecent(wallList.getPid())) {
            String[] args = {String.valueOf(wallList.getPid())};
            db.delete("recent", "pid=?", args);
        }
        String urlimg = wallList.getImg().replace(" ", "%20");
        String urlimgThumb = wallList.getImgThumb().replace(" ", "%20");
        urlimg = urlHelper.encodeUrl(urlimg);
        urlimgThumb = urlHelper.encodeUrl(urlimgThumb);
        ContentValues cValues = new ContentValues();
        cValues.put("pid", wallList.getPid());
        cValues.put("cid", wallList.getCid());
        cValues.put("cname", wallList.getCname());
        cValues.put("img", urlimg);
        cValues.put("img_thumb", urlimgThumb);
        // As in addFav, a null or non-numeric views throws here, after the trim and the old
        // entry's delete have already run.
        cValues.put("views", Integer.parseInt(wallList.getViews()));
        cValues.put("total_rate", wallList.getTotalRate());
        cValues.put("avg_rate", wallList.getAvgRate());
        cValues.put("total_download", wallList.getTotalDownload());
        cValues.put("tags", wallList.getTags());
        cValues.put("type", wallList.getType());
        cValues.put("res", wallList.getRes());
        cValues.put("size", wallList.getSize());
        cValues.put("colors", wallList.getColors());
        db.insert("recent", null, cValues);
    }

    /**
     * Deletes every row of the table whose cid matches. An exception, for example from a table
     * without a cid column, is printed and not passed on, so the caller sees no failure.
     */
    public void deleteByCid(String table, String cid) {
        try {
            String[] args = {String.valueOf(cid)};
            db.delete(table, "cid=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores views plus one, so views "41" is written as 42; the other three values are written as
     * given. views must be an integer string or parseInt throws before the update, and
     * "2147483647" would wrap to Integer.MIN_VALUE.
     */
    public void incrementGifViews(String pid, String views, String total_download, String dim, String size) {
        int v = Integer.parseInt(views);
        v++;
        ContentValues updateValue = new ContentValues();
        updateValue.put("views", v);
        updateValue.put("total_download", total_download);
        updateValue.put("res", dim);
        updateValue.put("size", size);
        String args[] = {pid};
        db.update("gif", updateValue, "gid=?", args);
    }

    /**
     * Builds one Category per cat row in query order, decoding img and passing it as both image
     * arguments since only img is stored.
     */
    public ArrayList<Category> getCategories() {
        ArrayList<Category> catList = new ArrayList<>();
        Cursor cursor = db.query("cat", catColumns, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String cid = cursor.getString(cursor.getColumnIndex("cid"));
                String cname = cursor.getString(cursor.getColumnIndex("cname"));
                String urlCat = cursor.getString(cursor.getColumnIndex("img"));
                String tot_wall = cursor.getString(cursor.getColumnIndex("tot_wall"));
                urlCat = urlHelper.decodeUrl(urlCat);
                Category cat = new Category(cid, cname, urlCat, urlCat, tot_wall);
                catList.add(cat);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return catList;
    }

    /**
     * Deleting a pid that is not in fav changes no rows.
     */
    public void removeFav(String pid) {
        String[] args = {String.valueOf(pid)};
        db.delete("fav", "pid=?", args);
    }

    /**
     * Rebuilds each BannerItem from its stored cid and hex; the middle constructor argument has no
     * column, so an empty string is passed.
     */
    public ArrayList<BannerItem> getColors() {
        ArrayList<BannerItem> catList = new ArrayList<>();
        Cursor cursor = db.query("colors", colorColumns, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String cid = cursor.getString(cursor.getColumnIndex("cid"));
                String hex = cursor.getString(cursor.getColumnIndex("hex"));
                BannerItem cat = new BannerItem(cid, "", hex);
                catList.add(cat);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return catList;
    }

    /**
     * Deletes all rows of the named table; errors, for example an unknown table name, are printed
     * and not passed on.
     */
    public void clearTable(String table) {
        try {
            db.delete(table, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same effect as clearTable("colors").
     */
    public void clearColors() {
        try {
            db.delete("colors", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the GIF with this gid; errors are printed and not passed on, and an unknown gid
     * changes nothing.
     */
    public void removeGif(String id) {
        try {
            String[] args = {String.valueOf(id)};
            db.delete("gif", "gid=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other clear methods, any exception here reaches the caller.
     */
    public void clearCategories() {
        db.delete("cat", null, null);
    }

    /**
     * Replaces the about row with the current AppConfig values; deleting first keeps at most one
     * row, since about has no key to update by. ad_pub, ad_banner and ad_inter take userId,
     * userName and userEmail, the is* columns take the Boolean flags as "true" or "false", and
     * click takes columnsPortrait. loadAbout reads back through the same mapping, so the two
     * methods must be changed together.
     */
    public void saveAbout() {
        // An exception after the delete is printed and swallowed, leaving the about table empty,
        // in which case loadAbout returns false.
        try {
            db.delete("about", null, null);
            ContentValues cValues = new ContentValues();
            cValues.put("name", AppConfig.appInfo.getName());
            cValues.put("logo", AppConfig.appInfo.getLogo());
            cValues.put("version", AppConfig.appInfo.getVersion());
            cValues.put("author", AppConfig.appInfo.getAuthor());
            cValues.put("contact", AppConfig.appInfo.getContact());
            cValues.put("email", AppConfig.appInfo.getEmail());
            cValues.put("website", AppConfig.appInfo.getWebsite());
            cValues.put("desc", AppConfig.appInfo.getDesc());
            cValues.put("developed", AppConfig.appInfo.getDeveloped());
            cValues.put("privacy", AppConfig.appInfo.getPrivacy());
            cValues.put("ad_pub", AppConfig.userId);
            cValues.put("ad_banner", AppConfig.userName);
            cValues.put("ad_inter", AppConfig.userEmail);
            cValues.put("isbanner", AppConfig.showAds.toString());
            cValues.put("isinter", AppConfig.isRated.toString());
            cValues.put("isportrait", AppConfig.allowWallpaperSet.toString());
            cValues.put("islandscape", AppConfig.allowShare.toString());
            cValues.put("issquare", AppConfig.allowFavorite.toString());
            // columnsPortrait is stored as text, so loadAbout parses it back with
            // Integer.parseInt.
            cValues.put("click", AppConfig.columnsPortrait);

            db.insert("about", null, cValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores AppConfig from the about row and returns true, or returns false and changes nothing
     * when the table has no rows. Boolean.parseBoolean gives true only for "true" in any letter
     * case, so a NULL flag column reads as false; a NULL click makes Integer.parseInt throw.
     */
    public Boolean loadAbout() {
        Cursor cursor = db.query("about", aboutColumns, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String logo = cursor.getString(cursor.getColumnIndex("logo"));
                String desc = cursor.getString(cursor.getColumnIndex("desc"));
                String version = cursor.getString(cursor.getColumnIndex("version"));
                String author = cursor.getString(cursor.getColumnIndex("author"));
                String contact = cursor.getString(cursor.getColumnIndex("contact"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String website = cursor.getString(cursor.getColumnIndex("website"));
                String privacy = cursor.getString(cursor.getColumnIndex("privacy"));
                String developed = cursor.getString(cursor.getColumnIndex("developed"));
                AppConfig.userName = cursor.getString(cursor.getColumnIndex("ad_banner"));
                AppConfig.userEmail = cursor.getString(cursor.getColumnIndex("ad_inter"));
                AppConfig.showAds = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isbanner")));
                AppConfig.isRated = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isinter")));
                AppConfig.userId = cursor.getString(cursor.getColumnIndex("ad_pub"));
                AppConfig.columnsPortrait = Integer.parseInt(cursor.getString(cursor.getColumnIndex("click")));
                AppConfig.allowWallpaperSet = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isportrait")));
                AppConfig.allowShare = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("islandscape")));
                AppConfig.allowFavorite = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("issquare")));
                // appInfo is built from the text columns read above; AppInfo takes desc as its
                // third argument, not in the table's column order.
                AppConfig.appInfo = new AppInfo(name, logo, desc, version, author, contact, email, website, privacy, developed);
            }
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // about is created inline and, unlike the other tables, has no id column.
            db.execSQL("create table about(name TEXT, logo TEXT, version TEXT, author TEXT, contact TEXT, email TEXT, website TEXT, desc TEXT, developed TEXT, privacy TEXT, ad_pub TEXT, ad_banner TEXT, ad_inter TEXT, isbanner TEXT, isinter TEXT, isportrait TEXT, islandscape TEXT, issquare TEXT, click TEXT);");
            db.execSQL(catTable);
            db.execSQL(gifTable);
            db.execSQL(colorsTable);
            db.execSQL(catlistTable);
            db.execSQL(favTable);
            db.execSQL(latestTable);
            db.execSQL(recentTable);
            db.execSQL(featuredTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only versions 1 to 3 have migration steps, so an upgrade from 4 runs no statements. Columns
     * added by ALTER TABLE are NULL in existing rows, unless a default is given. An exception is
     * printed and thrown on, so the upgrade is rolled back and the stored version is kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.e("aaa", "upgrade");
        Log.e("aaa -oldVersion", "" + oldVersion);
        Log.e("aaa -newVersion", "" + newVersion);
        try {
            // Older versions fall through so that the later migrations run as well
            switch (oldVersion) {
                // Databases at version 1 or 2 lack the rating, download and tag columns in gif,
                // latest, fav and catlist, and the ad and click columns in about.
                case 1:
                case 2:
                    database.execSQL("ALTER TABLE gif ADD 'total_rate' TEXT");
                    database.execSQL("ALTER TABLE gif ADD 'avg_rate' TEXT");
                    database.execSQL("ALTER TABLE gif ADD 'total_download' TEXT");
                    database.execSQL("ALTER TABLE gif ADD 'tags' TEXT");
                    database.execSQL("ALTER TABLE latest ADD 'total_rate' TEXT");
                    database.execSQL("ALTER TABLE latest ADD 'avg_rate' TEXT");
                    database.execSQL("ALTER TABLE latest ADD 'total_download' TEXT");
                    database.execSQL("ALTER TABLE latest ADD 'tags' TEXT");
                    database.execSQL("ALTER TABLE fav ADD 'total_rate' TEXT");
                    database.execSQL("ALTER TABLE fav ADD 'avg_rate' TEXT");
                    database.execSQL("ALTER TABLE fav ADD 'total_download' TEXT");
                    database.execSQL("ALTER TABLE fav ADD 'tags' TEXT");
                    database.execSQL("ALTER TABLE catlist ADD 'total_rate' TEXT");
                    database.execSQL("ALTER TABLE catlist ADD 'avg_rate' TEXT");
                    database.execSQL("ALTER TABLE catlist ADD 'total_download' TEXT");
                    database.execSQL("ALTER TABLE catlist ADD 'tags' TEXT");
                    database.execSQL("ALTER TABLE about ADD 'ad_pub' TEXT");
                    database.execSQL("ALTER TABLE about ADD 'ad_banner' TEXT");
                    database.execSQL("ALTER TABLE about ADD 'ad_inter' TEXT");
                    database.execSQL("ALTER TABLE about ADD 'isbanner' TEXT");
                    database.execSQL("ALTER TABLE about ADD 'isinter' TEXT");
                    database.execSQL("ALTER TABLE about ADD 'click' TEXT");
                // From version 3, type, res, size and colors columns are added, and colors, recent
                // and featured are created as whole tables with their full version-5 columns.
                case 3:
                    database.execSQL("ALTER TABLE latest ADD 'type' TEXT");
                    database.execSQL("ALTER TABLE latest ADD 'res' TEXT");
                    database.execSQL("ALTER TABLE latest ADD 'size' TEXT");
                    database.execSQL("ALTER TABLE fav ADD 'type' TEXT");
                    database.execSQL("ALTER TABLE fav ADD 'res' TEXT");
                    database.execSQL("ALTER TABLE fav ADD 'size' TEXT");
                    database.execSQL("ALTER TABLE catlist ADD 'type' TEXT");
                    database.execSQL("ALTER TABLE catlist ADD 'res' TEXT");
                    database.execSQL("ALTER TABLE catlist ADD 'size' TEXT");
                    database.execSQL("ALTER TABLE gif ADD 'res' TEXT");
                    database.execSQL("ALTER TABLE gif ADD 'size' TEXT");
                    // colors gets DEFAULT '' so existing rows read as an empty string rather than
                    // NULL, which the colors.split calls in the wallpaper read methods rely on.
                    database.execSQL("ALTER TABLE latest ADD 'colors' TEXT DEFAULT ''");
                    database.execSQL("ALTER TABLE fav ADD 'colors' TEXT DEFAULT ''");
                    database.execSQL("ALTER TABLE catlist ADD 'colors' TEXT DEFAULT ''");
                    // Existing settings rows get 'true' for the three new flags, which loadAbout
                    // parses as true.
                    database.execSQL("ALTER TABLE about ADD 'isportrait' TEXT DEFAULT 'true'");
                    database.execSQL("ALTER TABLE about ADD 'islandscape' TEXT DEFAULT 'true'");
                    database.execSQL("ALTER TABLE about ADD 'issquare' TEXT DEFAULT 'true'");
                    database.execSQL(colorsTable);
                    database.execSQL(recentTable);
                    database.execSQL(featuredTable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
