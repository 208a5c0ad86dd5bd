/*
 * Robolectric tests that run each AsyncTask subclass against the test server, using request bodies
 * built by AppUtils.buildRequest. They check what the task hands its callback and what it writes
 * into AppConfig or the WallpaperDbHelper cache. Callbacks arrive asynchronously, so each one
 * records its values in an array or list captured by an anonymous class, and await polls until a
 * value appears. Some tests start two or three tasks at once and wait for all the replies without
 * relying on their order. The field context is the Robolectric application, and api is a new
 * AppUtils built from it before each test.
 */
package com.Mobile.task;

import static com.Mobile.TestApi.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.Mobile.TestApi;
import com.Mobile.callback.AmountCallback;
import com.Mobile.callback.DataCallback;
import com.Mobile.callback.DetailsCallback;
import com.Mobile.callback.ItemsCallback;
import com.Mobile.callback.ResultCallback;
import com.Mobile.callback.SlideCallback;
import com.Mobile.callback.StatusCallback;
import com.Mobile.callback.ValueCallback;
import com.Mobile.model.BannerItem;
import com.Mobile.model.Category;
import com.Mobile.model.ContentItem;
import com.Mobile.model.Wallpaper;
import com.Mobile.utils.AppConfig;
import com.Mobile.utils.AppUtils;
import com.Mobile.utils.WallpaperDbHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private Context context;
    private AppUtils api;

    @Before
    public void setUp() {
        assertTrue(TestApi.SERVER != null);
        context = RuntimeEnvironment.getApplication();
        api = new AppUtils(context);
    }

    /**
     * Passes its nine arguments through, leaves the four arguments after rate and the last one
     * empty, and puts filter in the thirteenth place. The profile test uses that place to send a
     * user id.
     */
    private RequestBody request(String method, int page, String device, String type, String cat, String text, String post, String rate, String filter) {
        return api.buildRequest(method, page, device, type, cat, text, post, rate, "", "", "", "", filter, "");
    }

    private ArrayList<Wallpaper> page(String method, int page, String type, String cat, String colors) {
        return TestApi.wallpapers(method, page, type, cat, colors);
    }

    private String[] status(String method, String text, String post, String filter) {
        // got[0] is the signal that the task finished, so only a non-null result ends the wait
        // below.
        final String[] got = new String[3];
        new ActionResultTask(new StatusCallback() {
            public void onStatus(String result, String success, String msg) {
                got[0] = result;
                got[1] = success;
                got[2] = msg;
            }

            public void onComplete() {
            }
        }, api.buildRequest(method, 0, "", "", "", text, post, "", "", "", "", "", filter, "Mobile")).execute();
        await(() -> got[0] != null);
        return got;
    }

    /**
     * App details fill AppConfig and the permission flags, and an unknown method comes back with
     * success "0" and a message.
     */
    @Test
    public void appInfoTaskFillsSettingsAndReadsStatusEntries() {
        final String[] got = new String[3];
        ResultCallback callback = new ResultCallback() {
            public void onResult(String result, String success, String msg) {
                got[0] = result;
                got[1] = success;
                got[2] = msg;
            }

            public void onComplete() {
            }
        };
        // appInfo is cleared first, so a non-null value afterwards shows that this task set it.
        AppConfig.appInfo = null;
        new AppInfoTask(callback, request("get_app_details", 0, "", "", "", "", "", "", "")).execute();
        await(() -> got[0] != null);
        assertEquals("1", got[0]);
        assertEquals("Wallpapers", AppConfig.appInfo.getName());
        assertTrue(AppConfig.allowDownload);
        assertTrue(AppConfig.allowWallpaperSet && AppConfig.allowShare && AppConfig.allowFavorite);

        // Resetting the signal makes the next await wait for the second reply instead of seeing
        // the first.
        got[0] = null;
        new AppInfoTask(callback, request("no_such_method", 0, "", "", "", "", "", "", "")).execute();
        await(() -> got[0] != null);
        assertEquals("0", got[1]);
        assertFalse(got[2].isEmpty());
    }

    /**
     * get_home must return five non-empty lists, with latest holding only Portrait, and must store
     * featured, latest and colours in the cache.
     */
    @Test
    public void homeTaskReturnsFiveListsAndCachesThem() {
        final List<Object> got = new ArrayList<>();
        new HomeWallpaperTask(context, new DataCallback() {
            public void onDataLoaded(String msg, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest, ArrayList<Wallpaper> popular, ArrayList<Category> categories, ArrayList<BannerItem> colors) {
                assertEquals("true", msg);
                got.add(featured);
                got.add(latest);
                got.add(popular);
                got.add(categories);
                got.add(colors);
            }

            public void onComplete() {
            }
        }, request("get_home", 0, "", "Portrait", "", "", "", "", "")).execute();
        await(() -> !got.isEmpty());
        for (Object list : got) {
            assertFalse(((List<?>) list).isEmpty());
        }
        @SuppressWarnings("unchecked") List<Wallpaper> latest = (List<Wallpaper>) got.get(1);
        for (Wallpaper wallpaper : latest) {
            assertEquals("Portrait", wallpaper.getType());
        }
        WallpaperDbHelper db = new WallpaperDbHelper(context);
        // The number of cached featured Portrait rows equals the number returned, and every latest
        // id is found among the cached rows.
        assertEquals(((List<?>) got.get(0)).size(), db.queryWallpapers("featured", "id", "Portrait", "").size());
        assertEquals(((List<?>) got.get(4)).size(), db.getColors().size());
        List<String> cached = new ArrayList<>();
        for (Wallpaper wallpaper : db.queryWallpapers("latest", "id", "Portrait", "")) {
            cached.add(wallpaper.getId());
        }
        for (Wallpaper wallpaper : latest) {
            assertTrue(cached.contains(wallpaper.getId()));
        }
    }

    /**
     * The task runs twice and the cache is compared with the second reply. Equal sizes show that
     * the second run did not add to the rows from the first.
     */
    @Test
    public void categoryTaskReturnsAndCachesCategories() {
        final List<ArrayList<Category>> got = new ArrayList<>();
        SlideCallback callback = new SlideCallback() {
            public void onSlidesLoaded(String result, String success, String msg, ArrayList<Category> categories) {
                got.add(categories);
            }

            public void onComplete() {
            }
        };
        new CategoryTask(context, callback, request("get_category", 0, "", "Portrait", "", "", "", "", "")).execute();
        await(() -> got.size() == 1);
        new CategoryTask(context, callback, request("get_category", 0, "", "Portrait", "", "", "", "", "")).execute();
        await(() -> got.size() == 2);
        List<Category> cached = new WallpaperDbHelper(context).getCategories();
        assertEquals(got.get(1).size(), cached.size());
        assertEquals(got.get(1).get(0).getName(), cached.get(0).getName());
    }

    /**
     * Pages are read straight from the test server to check ordering, type and filters.
     */
    @Test
    public void wallpaperPagesFollowListingTypeAndColours() {
        ArrayList<Wallpaper> first = page("get_latest", 1, "Portrait", "", "");
        ArrayList<Wallpaper> second = page("get_latest", 2, "Portrait", "", "");
        assertFalse(first.isEmpty());
        assertFalse(second.isEmpty());
        // Latest ids decrease across pages: the last id of page 1 is larger than the first id of
        // page 2. A page as far out as 50 comes back empty.
        assertTrue(Integer.parseInt(first.get(first.size() - 1).getId()) > Integer.parseInt(second.get(0).getId()));
        assertTrue(page("get_latest", 50, "Portrait", "", "").isEmpty());

        ArrayList<Wallpaper> viewed = page("get_wallpaper_most_viewed", 1, "Landscape", "", "");
        for (int i = 1; i < viewed.size(); i++) {
            assertEquals("Landscape", viewed.get(i).getType());
            assertTrue(Integer.parseInt(viewed.get(i - 1).getViews()) >= Integer.parseInt(viewed.get(i).getViews()));
        }
        ArrayList<Wallpaper> rated = page("get_wallpaper_most_rated", 1, "Portrait", "", "");
        for (int i = 1; i < rated.size(); i++) {
            assertTrue(Float.parseFloat(rated.get(i - 1).getRateAvg()) >= Float.parseFloat(rated.get(i).getRateAvg()));
        }
        String cid = first.get(0).getCid();
        for (Wallpaper wallpaper : page("get_wallpaper", 1, "Portrait", cid, "")) {
            assertEquals(cid, wallpaper.getCid());
        }
        // The first colour id of the newest wallpaper is used as the filter, so at least one match
        // is certain.
        String color = first.get(0).getColors().split(",")[0];
        ArrayList<Wallpaper> colored = page("get_latest", 1, "Portrait", "", color);
        assertFalse(colored.isEmpty());
        for (Wallpaper wallpaper : colored) {
            assertTrue(("," + wallpaper.getColors() + ",").contains("," + color + ","));
        }
    }

    /**
     * GIF pages come back ordered, and get_check_favorite returns each posted id.
     */
    @Test
    public void gifTaskPagesAndFindsFavourites() {
        final List<ArrayList<ContentItem>> got = new ArrayList<>();
        ItemsCallback callback = new ItemsCallback() {
            public void onItemsLoaded(String result, String success, String msg, ArrayList<ContentItem> items, int total) {
                assertEquals("1", result);
                got.add(items);
            }

            public void onComplete() {
            }
        };
        new GifTask(callback, request("get_latest_gif", 1, "", "", "", "", "", "", "")).execute();
        await(() -> got.size() == 1);
        ArrayList<ContentItem> latest = got.get(0);
        assertFalse(latest.isEmpty());
        assertTrue(latest.get(0).getUrl().endsWith(".gif"));
        new GifTask(callback, request("get_gif_wallpaper_most_viewed", 1, "", "", "", "", "", "", "")).execute();
        await(() -> got.size() == 2);
        ArrayList<ContentItem> viewed = got.get(1);
        for (int i = 1; i < viewed.size(); i++) {
            assertTrue(Integer.parseInt(viewed.get(i - 1).getTotalViews()) >= Integer.parseInt(viewed.get(i).getTotalViews()));
        }
        // Two ids are posted comma-separated with type "gif", and both come back.
        String ids = latest.get(0).getId() + "," + latest.get(1).getId();
        new GifTask(callback, api.buildRequest("get_check_favorite", 1, "", "gif", "", "", ids, "", "", "", "", "", "", "")).execute();
        await(() -> got.size() == 3);
        assertEquals(2, got.get(2).size());
    }

    private float deviceRating(String post) {
        // -1 marks "no reply yet", because 0 is a real answer for a device that has not rated.
        final float[] amount = {-1};
        new RatingTask(new AmountCallback() {
            public void onAmount(String result, String msg, float value) {
                amount[0] = value;
            }

            public void onComplete() {
            }
        }, request("get_wallpaper_rate", 0, "device-a", "", "", "", post, "", "")).execute();
        await(() -> amount[0] >= 0);
        return amount[0];
    }

    /**
     * A device's first rating is stored; a second one is refused with an "already" message and
     * leaves the stored value at 5.
     */
    @Test
    public void ratingIsReadThenSubmittedOncePerDevice() {
        String post = page("get_latest", 1, "Square", "", "").get(0).getId();
        assertEquals(0f, deviceRating(post), 0f);

        final List<String> messages = new ArrayList<>();
        final float[] average = {-1};
        ValueCallback callback = new ValueCallback() {
            public void onValue(String result, String msg, float value) {
                assertEquals("true", result);
                messages.add(msg);
                average[0] = value;
            }

            public void onComplete() {
            }
        };
        new SubmitRatingTask(callback, request("wallpaper_rate", 0, "device-a", "", "", "", post, "5", "")).execute();
        await(() -> messages.size() == 1);
        assertTrue(average[0] > 0);
        assertFalse(messages.get(0).contains("already"));
        new SubmitRatingTask(callback, request("wallpaper_rate", 0, "device-a", "", "", "", post, "1", "")).execute();
        await(() -> messages.size() == 2);
        assertTrue(messages.get(1).contains("already"));

        assertEquals(5f, deviceRating(post), 0f);
    }

    @Test
    public void reportAndStatusTasksPassOnSuccessAndMessage() {
        String post = page("get_latest", 1, "Portrait", "", "").get(0).getId();
        // The server's report list grows by exactly one for a filled report, and an empty text is
        // refused with success "0".
        int before = TestApi.SERVER.reports().size();
        String[] sent = status("user_report", "Wrong category", post, "7");
        assertEquals("1", sent[1]);
        assertFalse(sent[2].isEmpty());
        assertEquals(before + 1, TestApi.SERVER.reports().size());
        assertEquals("0", status("user_report", "", post, "7")[1]);

        final List<String[]> got = new ArrayList<>();
        StatusCallback callback = new StatusCallback() {
            public void onStatus(String result, String success, String msg) {
                got.add(new String[]{result, success, msg});
            }

            public void onComplete() {
            }
        };
        // A rate of "abc" is refused: result "1", success "0" and a message, for each of the three
        // task types.
        RequestBody refused = request("wallpaper_rate", 0, "device-b", "", "", "", post, "abc", "");
        new StatusTask(callback, refused).execute();
        new StatusTask2(callback, request("wallpaper_rate", 0, "device-b", "", "", "", post, "abc", "")).execute();
        new ResultTask(callback, request("wallpaper_rate", 0, "device-b", "", "", "", post, "abc", "")).execute();
        // The three tasks run concurrently, so the check loops over whatever order the replies
        // came in.
        await(() -> got.size() == 3);
        for (String[] reply : got) {
            assertEquals("1", reply[0]);
            assertEquals("0", reply[1]);
            assertFalse(reply[2].isEmpty());
        }
    }

    /**
     * Login succeeds with the right password and fails with the wrong one, and the profile task
     * stores the returned user id in AppConfig.appSettings.
     */
    @Test
    public void loginAndProfileTasks() {
        final List<String[]> got = new ArrayList<>();
        DetailsCallback callback = new DetailsCallback() {
            public void onDetails(String result, String success, String msg, String id, String name) {
                got.add(new String[]{success, msg, id, name});
            }

            public void onComplete() {
            }
        };
        new LoginTask(callback, api.buildRequest("user_login", 0, "", "", "", "", "", "", "alex@example.com", "secret1", "", "", "", "")).execute();
        new LoginTask(callback, api.buildRequest("user_login", 0, "", "", "", "", "", "", "alex@example.com", "wrong", "", "", "", "")).execute();
        await(() -> got.size() == 2);
        // The two logins run at once, so the good and bad replies are told apart by their success
        // flag rather than by position.
        String[] good = got.get(0)[0].equals("1") ? got.get(0) : got.get(1);
        String[] bad = got.get(0)[0].equals("1") ? got.get(1) : got.get(0);
        assertEquals("Alex Demo", good[3]);
        assertEquals("0", bad[0]);
        assertFalse(bad[1].isEmpty());

        final String[] profile = new String[1];
        new UserProfileTask(new StatusCallback() {
            public void onStatus(String result, String success, String msg) {
                profile[0] = success;
            }

            public void onComplete() {
            }
        }, request("user_profile", 0, "", "", "", "", "", "", good[2])).execute();
        await(() -> profile[0] != null);
        assertEquals("1", profile[0]);
        assertEquals(good[2], AppConfig.appSettings.getUserId());
    }

    @Test
    public void failedRequestGivesZero() {
        String url = AppConfig.apiUrl;
        // Nothing answers on port 1 of the loopback address, so the request fails and the task
        // reports result "0". The static URL is restored in finally even when an assertion fails.
        AppConfig.apiUrl = "http://127.0.0.1:1/app/api.php";
        try {
            final String[] got = new String[1];
            new GifTask(new ItemsCallback() {
                public void onItemsLoaded(String result, String success, String msg, ArrayList<ContentItem> items, int total) {
                    got[0] = result;
                }

                public void onComplete() {
                }
            }, request("get_latest_gif", 1, "", "", "", "", "", "", "")).execute();
            await(() -> got[0] != null);
            assertEquals("0", got[0]);
        } finally {
            AppConfig.apiUrl = url;
        }
    }
}
