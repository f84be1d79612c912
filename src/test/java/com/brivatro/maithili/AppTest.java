/*
 * Robolectric tests that run the app against a MockWebServer whose URL replaces ApiClient.BASE_URL
 * before each test. Replies are served from the server's queue in order, so each test enqueues a
 * reply before the action that sends the request. Retrofit callbacks are posted to the main
 * looper, so the helpers keep idling it. request waits for the next call to arrive and waitUntil
 * waits for its effect, each failing after about five seconds. launch starts MainActivity on a
 * 20-row first page that most tests build on.
 */
package com.brivatro.maithili;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatro.maithili.fragment.PopularFragment;
import com.brivatro.maithili.model.Video;
import com.brivatro.maithili.notification.MyNewIntentService;
import com.brivatro.maithili.services.ApiClient;
import com.brivatro.maithili.util.Util;
import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * A new server for every test, as JUnit makes a new instance per test method; started in
     * setUp, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before any activity starts, because each getClient reads BASE_URL; server.url("/")
        // ends in "/" as Retrofit requires.
        ApiClient.BASE_URL = server.url("/").toString();
        // A static survives from one test to the next in the same process, so it is reset here.
        MainActivity.filterKeyword = "";
        // With an id already stored, MainActivity sends no user-id request, which leaves the queue
        // for list calls; the alarm test also expects this "u1" in its URL.
        Util.setUserId(app, "u1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * page(20, 3) gives [{"title":"Video 20"},{"title":"Video 21"},{"title":"Video 22"}]; only
     * titles are set, so the other Video fields stay null.
     */
    static String page(int from, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            // A comma goes before every element except the first.
            json.append(i > from ? "," : "").append("{\"title\":\"Video ").append(i).append("\"}");
        }
        return json.append("]").toString();
    }

    /**
     * Checks first, so a condition already true returns without idling; otherwise it runs 20 ms of
     * main-looper work per round until the condition holds or 5000 ms of wall time pass.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private HttpUrl request() throws InterruptedException {
        RecordedRequest taken;
        // Up to 250 waits of 20 ms, about five seconds, idling the looper between them so queued
        // app work can send its request; requests come back in arrival order, so an earlier
        // unconsumed one is returned first.
        for (int i = 0; (taken = server.takeRequest(20, TimeUnit.MILLISECONDS)) == null; i++) {
            assertTrue("no request", i < 250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return taken.getRequestUrl();
    }

    private void reply(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    private SuperRecyclerView superList() {
        return activity.findViewById(R.id.popular_RV);
    }

    private RecyclerView list() {
        return superList().getRecyclerView();
    }

    /**
     * row is an index among laid-out child views, not an adapter position, so it reaches only rows
     * currently on screen.
     */
    private String text(int row) {
        return ((TextView) list().getChildAt(row)).getText().toString();
    }

    /**
     * Zero before any adapter is set, as in the failed-load test.
     */
    private int rows() {
        return list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    private HttpUrl launch() throws InterruptedException {
        // Enqueued before the activity is built, because the launch itself sends the first list
        // request.
        reply(page(0, 20));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HttpUrl url = request();
        // Waits for more than two children, so text(2) and tap(2) have a row to read.
        waitUntil(() -> list().getChildCount() > 2);
        return url;
    }

    @Test
    public void launcherShowsTrendingList() throws Exception {
        HttpUrl url = launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PopularFragment);
        assertEquals("/getTrendingVideos.php", url.encodedPath());
        assertEquals("0", url.queryParameter("offset"));
        assertEquals("", url.queryParameter("filter"));
        assertEquals(20, rows());
        assertEquals("Video 2", text(2));
    }

    /**
     * Traced: with 20 rows, scrolling to row 19 asks for offset 20 and adds 5 rows. Scrolling to
     * row 24 then asks for offset 25, and the empty reply must hide the more-progress view. After
     * a refresh, the same scroll to row 19 must ask for offset 20 again.
     */
    @Test
    public void scrollingToTheEndPagesUntilAnEmptyPage() throws Exception {
        launch();
        reply(page(20, 5));
        list().scrollToPosition(19);
        assertEquals("20", request().queryParameter("offset"));
        waitUntil(() -> rows() == 25);
        reply("[]");
        list().scrollToPosition(24);
        assertEquals("25", request().queryParameter("offset"));
        waitUntil(() -> superList().getMoreProgressView().getVisibility() == View.GONE);
        // The refresh's reply is queued before onRefresh sends the call; the next request() drains
        // it.
        reply(page(0, 20));
        ((PopularFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        request();
        waitUntil(() -> rows() == 20);
        list().scrollToPosition(19);
        assertEquals("20", request().queryParameter("offset"));
    }

    /**
     * Titles starting at Video 50 tell the new rows from the launch's, and a count still of 20
     * shows they replaced the old rows rather than followed them.
     */
    @Test
    public void refreshReplacesTheListFromTheStart() throws Exception {
        launch();
        reply(page(50, 20));
        ((PopularFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        assertEquals("0", request().queryParameter("offset"));
        waitUntil(() -> "Video 50".equals(text(0)));
        assertEquals(20, rows());
    }

    @Test
    public void filterReloadsTheListWithTheKeyword() throws Exception {
        launch();
        EditText filter = activity.findViewById(R.id.filter);
        reply(page(100, 20));
        filter.setText("cat");
        // actionId 0 is enough, because the listener ignores the id; it also sets the keyword
        // synchronously, so the field can be checked before the request arrives.
        filter.onEditorAction(0);
        assertEquals("cat", MainActivity.filterKeyword);
        HttpUrl url = request();
        assertEquals("cat", url.queryParameter("filter"));
        assertEquals("0", url.queryParameter("offset"));
        waitUntil(() -> "Video 100".equals(text(0)));
    }

    /**
     * Taps the row and returns the started intent, also checking that the player got an offset of
     * 20 after the 20-row launch.
     */
    private Intent tap(int row) {
        float y = list().getChildAt(row).getTop() + 5;
        // obtain(downTime, eventTime, action, x, y, metaState): down at 0 ms and up at 10 ms, 5 px
        // inside the row, makes a single tap well short of a long press.
        list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20, intent.getIntExtra("offset", -1));
        return intent;
    }

    /**
     * The first tap is expected to go through the interstitial, which the stub closes at once and
     * unloads; the second, with no ad loaded, must still open the player.
     */
    @Test
    public void tapOpensThePlayerAfterTheInterstitialOrAtOnce() throws Exception {
        launch();
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
        assertEquals("Video 1", ((Video) tap(1).getSerializableExtra("Video")).getTitle());
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        assertEquals("Video 2", ((Video) tap(2).getSerializableExtra("Video")).getTitle());
    }

    @Test
    public void playerShowsTitleAndLoadsEmbedPage() {
        // Built through Gson because Video has no setters or value-taking constructor.
        Video video = new Gson().fromJson("{\"title\":\"River song\",\"videoCode\":\"abc\"}", Video.class);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra("Video", video)).setup().get();
        assertEquals("River song", ((TextView) player.findViewById(R.id.title)).getText().toString());
        WebView web = player.findViewById(R.id.webview);
        assertEquals("https://www.youtube.com/embed/abc", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void failedRequestShowsInternetError() {
        // DISCONNECT_AT_START drops the connection before any reply, so the list call fails
        // outright instead of returning an error status.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows());
    }

    /**
     * Clears the seeded id and answers by URL: a request carrying deviceid gets "id-" plus the
     * device, and anything else gets an empty list. The first launch must store "id-device7", and
     * the second must not ask again, which counting getUserId paths checks.
     */
    @Test
    public void firstStartFetchesTheUserIdOnce() throws Exception {
        Util.setUserId(app, "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device7");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String device = request.getRequestUrl().queryParameter("deviceid");
                return new MockResponse().setBody(device != null ? "id-" + device : "[]");
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> "id-device7".equals(Util.getUserId(app)));
        Robolectric.buildActivity(MainActivity.class).setup();
        int asked = 0;
        // Drains every recorded request, stopping once 500 ms pass with none.
        for (RecordedRequest r; (r = server.takeRequest(500, TimeUnit.MILLISECONDS)) != null; ) {
            asked += r.getPath().startsWith("/getUserId.php") ? 1 : 0;
        }
        assertEquals(1, asked);
    }

    /**
     * Runs the daily path by hand: it fires the alarm's PendingIntent and idles so the receiver
     * runs. It then starts the service the receiver asked for, because Robolectric only records
     * started services.
     */
    @Test
    public void dailyAlarmPostsTheNewVideoNotification() throws Exception {
        launch();
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        reply("{\"title\":\"New song\",\"description\":\"Fresh\",\"videoCode\":\"xyz\"}");
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyNewIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(MyNewIntentService.class, service).create().startCommand(0, 1);
        HttpUrl url = request();
        assertEquals("/getNotificationVideo2.php", url.encodedPath());
        assertEquals("u1", url.queryParameter("userid"));
        assertEquals("com.brivatro.maithili", url.queryParameter("package"));
        // notitime must have the shape of four digits, two dash-joined pairs, a space, then three
        // colon-joined pairs.
        assertTrue(url.queryParameter("notitime").matches("\\d{4}(-\\d\\d){2} \\d\\d(:\\d\\d){2}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New song", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Fresh", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VideoPlayActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("xyz", ((Video) tap.getSerializableExtra("Video")).getVideoCode());
        assertTrue(tap.getBooleanExtra("fromNotification", false));
        reply("{\"videoCode\":\"v2\"}");
        // A second run with another video must replace the notification under id 1 rather than add
        // one.
        Robolectric.buildIntentService(MyNewIntentService.class, service).create().startCommand(0, 2);
        waitUntil(() -> shadowOf(manager).getNotification(1) != notification);
        tap = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        assertEquals("v2", ((Video) tap.getSerializableExtra("Video")).getVideoCode());
    }

    @Test
    public void failedNotificationCallShowsProblem() {
        // Started with an empty Intent; the dropped connection must end in a "Problem" toast.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        Robolectric.buildIntentService(MyNewIntentService.class, new Intent()).create().startCommand(0, 1);
        waitUntil(() -> "Problem".equals(ShadowToast.getTextOfLatestToast()));
    }
}
