package wallpaperapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The API methods (method_name) over the in-memory state loaded from data.json. */
final class ApiMethods {
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final int PAGE_SIZE = 6;
    static final String[] SETTINGS_KEYS = {
        "app_name", "app_logo", "app_description", "app_version", "app_author", "app_contact", "app_email",
        "app_website", "app_privacy_policy", "app_developed_by", "banner_ad_id", "interstital_ad_id",
        "admob_native_ad_id", "banner_ad", "interstital_ad", "admob_nathive_ad", "publisher_id",
        "interstital_ad_click", "admob_native_ad_click", "facebook_banner_ad_id", "facebook_interstital_ad_id",
        "facebook_native_ad_id", "facebook_banner_ad", "facebook_interstital_ad", "facebook_native_ad",
        "facebook_interstital_ad_click", "facebook_native_ad_click", "gif_on_off", "portrait", "landscape",
        "square", "package_name",
    };
    private static final Map<String, String> RESOLUTIONS =
        Map.of("Portrait", "1080x1920", "Landscape", "1920x1080", "Square", "1080x1080");
    private static final String GIF_RESOLUTION = "480X480";

    /** A wallpaper or a GIF, with its changing counts. */
    static final class Item {
        final boolean gif;
        final String id;
        final long idNum;
        final String cid;
        final String type;
        final Set<String> colors;
        final List<String> tags;
        final boolean featured;
        int views;
        int downloads;
        int totalRate;
        BigDecimal rateSum;
        final Map<String, Integer> deviceRates = new HashMap<>();

        Item(JsonObject o, boolean gif) {
            this.gif = gif;
            id = str(o, "id");
            idNum = Long.parseLong(id);
            cid = str(o, "cid");
            type = gif ? "" : str(o, "type");
            colors = new LinkedHashSet<>(splitList(str(o, "colors")));
            tags = splitList(str(o, "tags"));
            featured = o.has("featured") && o.get("featured").getAsBoolean();
            views = o.get("views").getAsInt();
            downloads = o.get("downloads").getAsInt();
            totalRate = o.get("total_rate").getAsInt();
            rateSum = new BigDecimal(str(o, "rate_avg")).multiply(BigDecimal.valueOf(totalRate));
        }

        BigDecimal rateAvg() {
            return totalRate == 0 ? BigDecimal.ZERO
                : rateSum.divide(BigDecimal.valueOf(totalRate), 1, RoundingMode.HALF_UP);
        }

        String rateAvgText() {
            return totalRate == 0 ? "0" : rateAvg().toPlainString();
        }

        /** Path under /app/images/ of the picture the server serves for this item. */
        String imagePath(boolean thumb) {
            String file = (thumb ? "thumb_" : "") + id;
            return gif ? "gifs/" + file + ".gif" : "wallpapers/" + type + "/" + file + ".jpg";
        }
    }

    private static final Comparator<Item> BY_ID_DESC = Comparator.comparingLong((Item i) -> i.idNum).reversed();
    private static final Comparator<Item> BY_VIEWS_DESC =
        Comparator.comparingInt((Item i) -> i.views).reversed().thenComparing(BY_ID_DESC);
    private static final Comparator<Item> BY_RATE_DESC =
        Comparator.comparing(Item::rateAvg).reversed().thenComparing(BY_ID_DESC);

    private final JsonObject settings;
    private final List<JsonObject> colours = new ArrayList<>();
    private final Map<String, String> categories = new LinkedHashMap<>();  // cid -> name
    private final Map<String, Item> wallpapers = new LinkedHashMap<>();
    private final Map<String, Item> gifs = new LinkedHashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();

    ApiMethods(JsonObject data) {
        settings = data.getAsJsonObject("settings");
        data.getAsJsonArray("colors").forEach(c -> colours.add(c.getAsJsonObject()));
        data.getAsJsonArray("categories").forEach(c -> categories.put(str(c, "cid"), str(c, "name")));
        data.getAsJsonArray("wallpapers")
            .forEach(w -> wallpapers.put(str(w, "id"), new Item(w.getAsJsonObject(), false)));
        data.getAsJsonArray("gifs").forEach(g -> gifs.put(str(g, "id"), new Item(g.getAsJsonObject(), true)));
        data.getAsJsonArray("users").forEach(u -> users.add(u.getAsJsonObject()));
    }

    synchronized List<Map<String, String>> reports() {
        List<Map<String, String>> copy = new ArrayList<>();
        reports.forEach(r -> copy.add(new LinkedHashMap<>(r)));
        return copy;
    }

    /** Answers one decoded request (null = missing or undecodable data); the value goes under "HD_WALLPAPER". */
    synchronized Object call(JsonObject req, String host) {
        if (req == null) {
            return status("0", "Invalid request data");
        }
        if (!md5Hex(SIGN_KEY + str(req, "salt")).equalsIgnoreCase(str(req, "sign"))) {
            return status("0", "Invalid sign");
        }
        String type = str(req, "type");
        BiFunction<Item, Integer, Map<String, String>> wallEntry = (w, num) -> wallpaperEntry(w, num, host);
        BiFunction<Item, Integer, Map<String, String>> gifEntry = (g, num) -> gifEntry(g, num, host);
        switch (str(req, "method_name")) {
            case "get_app_details":
                return one(settingsEntry());
            case "get_home":
                return home(type, host);
            case "get_category":
                return categoryList(type, host);
            case "get_latest":
                return paged(req, listedWallpapers(req, w -> true), BY_ID_DESC, wallEntry);
            case "get_wallpaper_most_viewed":
                return paged(req, listedWallpapers(req, w -> true), BY_VIEWS_DESC, wallEntry);
            case "get_wallpaper_most_rated":
                return paged(req, listedWallpapers(req, w -> true), BY_RATE_DESC, wallEntry);
            case "get_wallpaper": {
                String cid = str(req, "cat_id").trim();
                if (cid.isEmpty()) {
                    return status("0", "Category id is required");
                }
                return paged(req, listedWallpapers(req, w -> w.cid.equals(cid)), BY_ID_DESC, wallEntry);
            }
            case "search_wallpaper": {
                String text = searchText(req);
                if (text.isEmpty()) {
                    return status("0", "Search text is empty");
                }
                List<Item> found = select(wallpapers, w -> ofType(w, type)
                    && (tagsContain(w, text) || categoryName(w).toLowerCase(Locale.ROOT).contains(text)));
                return paged(req, found, BY_ID_DESC, wallEntry);
            }
            case "get_single_wallpaper":
                return details(wallpapers, req, false);
            case "download_wallpaper":
                return details(wallpapers, req, true);
            case "wallpaper_rate":
                return rate(wallpapers, req);
            case "get_wallpaper_rate":
                return deviceRate(wallpapers.get(postId(req)), req);
            case "get_latest_gif":
                return paged(req, select(gifs, g -> true), BY_ID_DESC, gifEntry);
            case "get_gif_wallpaper_most_viewed":
                return paged(req, select(gifs, g -> true), BY_VIEWS_DESC, gifEntry);
            case "get_gif_wallpaper_most_rated":
                return paged(req, select(gifs, g -> true), BY_RATE_DESC, gifEntry);
            case "search_gif": {
                String text = searchText(req);
                if (text.isEmpty()) {
                    return status("0", "Search text is empty");
                }
                return paged(req, select(gifs, g -> tagsContain(g, text)), BY_ID_DESC, gifEntry);
            }
            case "get_check_favorite": {
                Set<String> ids = new LinkedHashSet<>(splitList(str(req, "post_id")));
                if (ids.isEmpty()) {
                    return new ArrayList<>();
                }
                boolean ofGifs = type.equalsIgnoreCase("gif");
                return paged(req, select(ofGifs ? gifs : wallpapers, i -> ids.contains(i.id)), BY_ID_DESC,
                    ofGifs ? gifEntry : wallEntry);
            }
            case "get_single_gif":
                return details(gifs, req, false);
            case "download_gif":
                return details(gifs, req, true);
            case "gif_rate":
                return rate(gifs, req);
            case "get_gif_rate":
                return deviceRate(gifs.get(postId(req)), req);
            case "user_report":
                return report(req);
            case "user_login":
                return login(req);
            case "user_profile":
                return profile(req);
            default:
                return status("0", "Unknown method");
        }
    }

    // ---- listings ----

    /** Wallpapers of the request's type (""= all) having any of the colours in "filter" (""= any), and more. */
    private List<Item> listedWallpapers(JsonObject req, Predicate<Item> more) {
        String type = str(req, "type");
        Set<String> colourIds = new LinkedHashSet<>(splitList(str(req, "filter")));
        return select(wallpapers, w -> ofType(w, type)
            && (colourIds.isEmpty() || w.colors.stream().anyMatch(colourIds::contains))
            && more.test(w));
    }

    private static List<Item> select(Map<String, Item> items, Predicate<Item> keep) {
        return items.values().stream().filter(keep).collect(Collectors.toCollection(ArrayList::new));
    }

    private static boolean ofType(Item w, String type) {
        return type.isEmpty() || w.type.equals(type);
    }

    private static boolean tagsContain(Item item, String lowerText) {
        return item.tags.stream().anyMatch(t -> t.toLowerCase(Locale.ROOT).contains(lowerText));
    }

    private static String searchText(JsonObject req) {
        return str(req, "text").trim().toLowerCase(Locale.ROOT);
    }

    /** Page "page" (from 1) of the items in the given order; each entry is told the total count. */
    private Object paged(JsonObject req, List<Item> items, Comparator<Item> order,
                         BiFunction<Item, Integer, Map<String, String>> entry) {
        int page = page(req);
        if (page < 1) {
            return status("0", "Invalid page");
        }
        items.sort(order);
        int from = (int) Math.min(items.size(), (long) (page - 1) * PAGE_SIZE);
        int to = Math.min(items.size(), from + PAGE_SIZE);
        List<Map<String, String>> out = new ArrayList<>();
        for (Item item : items.subList(from, to)) {
            out.add(entry.apply(item, items.size()));
        }
        return out;
    }

    private static int page(JsonObject req) {
        JsonElement page = req.get("page");
        if (page == null || page.isJsonNull()) {
            return 1;
        }
        try {
            return page.getAsInt();
        } catch (RuntimeException e) {  // not a number
            return 0;
        }
    }

    private Map<String, Object> home(String type, String host) {
        List<Item> ofType = select(wallpapers, w -> ofType(w, type));
        List<Item> featured = select(wallpapers, w -> ofType(w, type) && w.featured);
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("featured_wallpaper", top(featured, BY_ID_DESC, host));
        home.put("latest_wallpaper", top(ofType, BY_ID_DESC, host));
        home.put("popular_wallpaper", top(ofType, BY_VIEWS_DESC, host));
        home.put("wallpaper_category", categoryList(type, host));
        List<Map<String, String>> colourList = new ArrayList<>();
        for (JsonObject c : colours) {
            colourList.add(obj("color_id", str(c, "id"), "color_name", str(c, "name"), "color_code", str(c, "code")));
        }
        home.put("wallpaper_colors", colourList);
        return home;
    }

    private List<Map<String, String>> top(List<Item> items, Comparator<Item> order, String host) {
        items.sort(order);
        List<Map<String, String>> out = new ArrayList<>();
        for (Item w : items.subList(0, Math.min(PAGE_SIZE, items.size()))) {
            out.add(wallpaperEntry(w, items.size(), host));
        }
        return out;
    }

    private List<Map<String, String>> categoryList(String type, String host) {
        List<Map<String, String>> out = new ArrayList<>();
        categories.forEach((cid, name) -> {
            long total = wallpapers.values().stream().filter(w -> w.cid.equals(cid) && ofType(w, type)).count();
            String image = "http://" + host + WallpaperApiServer.IMAGES_PATH + "categories/";
            out.add(obj("cid", cid, "category_name", name, "category_image", image + cid + ".jpg",
                "category_image_thumb", image + "thumb_" + cid + ".jpg", "category_total_wall", String.valueOf(total)));
        });
        return out;
    }

    // ---- entries ----

    private Map<String, String> settingsEntry() {
        Map<String, String> out = new LinkedHashMap<>();
        for (String key : SETTINGS_KEYS) {
            out.put(key, str(settings, key));
        }
        return out;
    }

    private String categoryName(Item w) {
        return categories.getOrDefault(w.cid, "");
    }

    private Map<String, String> wallpaperEntry(Item w, int num, String host) {
        String images = "http://" + host + WallpaperApiServer.IMAGES_PATH;
        return obj("id", w.id, "cid", w.cid, "category_name", categoryName(w),
            "wallpaper_image", images + w.imagePath(false), "wallpaper_image_thumb", images + w.imagePath(true),
            "total_views", String.valueOf(w.views), "total_rate", String.valueOf(w.totalRate),
            "rate_avg", w.rateAvgText(), "wall_tags", String.join(",", w.tags), "wallpaper_type", w.type,
            "wall_colors", String.join(",", w.colors), "num", String.valueOf(num));
    }

    private Map<String, String> gifEntry(Item g, int num, String host) {
        return obj("id", g.id, "gif_image", "http://" + host + WallpaperApiServer.IMAGES_PATH + g.imagePath(false),
            "total_views", String.valueOf(g.views), "total_rate", String.valueOf(g.totalRate),
            "rate_avg", g.rateAvgText(), "gif_tags", String.join(",", g.tags), "num", String.valueOf(num));
    }

    // ---- single items: views, downloads, ratings, reports ----

    private static String postId(JsonObject req) {
        return str(req, "post_id").trim();
    }

    private Object details(Map<String, Item> items, JsonObject req, boolean download) {
        Item item = items.get(postId(req));
        if (item == null) {
            return notFound(items);
        }
        if (download) {
            item.downloads++;
        } else {
            item.views++;
        }
        int bytes = WallpaperApiServer.image(item.imagePath(false)).length;
        return one(obj("id", item.id, "total_views", String.valueOf(item.views),
            "total_download", String.valueOf(item.downloads),
            "resolution", item.gif ? GIF_RESOLUTION : RESOLUTIONS.getOrDefault(item.type, "1080x1920"),
            "size", formatSize(bytes)));
    }

    private Object notFound(Map<String, Item> items) {
        return status("0", items == gifs ? "GIF not found" : "Wallpaper not found");
    }

    static String formatSize(long bytes) {
        return bytes < 1024 * 1024 ? String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0)
            : String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024));
    }

    private Object rate(Map<String, Item> items, JsonObject req) {
        // The app sends a RatingBar's float, such as "4.0"; only whole stars count.
        int rate;
        try {
            double value = Double.parseDouble(str(req, "rate").trim());
            rate = value == Math.rint(value) ? (int) value : 0;
        } catch (NumberFormatException e) {
            rate = 0;
        }
        if (rate < 1 || rate > 5) {
            return status("0", "Invalid rating");
        }
        Item item = items.get(postId(req));
        if (item == null) {
            return notFound(items);
        }
        String device = str(req, "device_id");
        if (item.deviceRates.containsKey(device)) {
            return one(obj("success", "0", "MSG", "You have already rated", "rate_avg", item.rateAvgText()));
        }
        item.deviceRates.put(device, rate);
        item.totalRate++;
        item.rateSum = item.rateSum.add(BigDecimal.valueOf(rate));
        return one(obj("success", "1", "MSG", "Thanks for rating", "rate_avg", item.rateAvgText()));
    }

    private Object deviceRate(Item item, JsonObject req) {
        int rate = item == null ? 0 : item.deviceRates.getOrDefault(str(req, "device_id"), 0);
        return one(obj("total_rate", String.valueOf(rate)));
    }

    private Object report(JsonObject req) {
        String text = str(req, "text");
        if (text.trim().isEmpty()) {
            return status("0", "Report text is empty");
        }
        String reportType = str(req, "report_type");
        Map<String, Item> items = reportType.equalsIgnoreCase("gif") ? gifs : wallpapers;
        if (!items.containsKey(postId(req))) {
            return notFound(items);
        }
        reports.add(obj("post_id", postId(req), "user_id", str(req, "filter"),
            "report_type", reportType, "text", text));
        return status("1", "Report submitted");
    }

    // ---- users ----

    private Object login(JsonObject req) {
        String email = str(req, "email").trim();
        for (JsonObject u : users) {
            boolean match = !email.isEmpty() && str(u, "email").equalsIgnoreCase(email)
                && str(u, "password").equals(str(req, "password"));
            if (match) {
                return one(obj("success", "1", "user_id", str(u, "id"), "name", str(u, "name")));
            }
        }
        return status("0", "Email or password is wrong");
    }

    private Object profile(JsonObject req) {
        String id = str(req, "filter").trim();
        for (JsonObject u : users) {
            if (str(u, "id").equals(id)) {
                return one(obj("success", "1", "user_id", str(u, "id"), "name", str(u, "name"),
                    "email", str(u, "email"), "phone", str(u, "phone")));
            }
        }
        return status("0", "User not found");
    }

    // ---- helpers ----

    /** A string field of a JSON object ("" when missing, null or not a plain value); numbers/booleans as text. */
    static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** "a, b,,c" -> [a, b, c] */
    static List<String> splitList(String csv) {
        return Arrays.stream(csv.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    static Map<String, String> obj(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static List<Map<String, String>> one(Map<String, String> entry) {
        List<Map<String, String>> list = new ArrayList<>();
        list.add(entry);
        return list;
    }

    static List<Map<String, String>> status(String success, String msg) {
        return one(obj("success", success, "MSG", msg));
    }

    static String md5Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
