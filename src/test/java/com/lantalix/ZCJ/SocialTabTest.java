/*
 * Drives the Social tab through DashboardActivity against the local server from Servers.start: tab
 * switching and the navigation bar, the moments, crafters and articles feeds, pull to refresh and
 * load more, photo and web pages, and links that open only after sign-in. The second half checks
 * rules directly: relative times, crafter state texts, segment and pager sync, and
 * AliManager.gotoPage. Tests share process-wide state: the alibc.nick and zcj.server system
 * properties, the "data" preferences, the NetworkManager user and the default time zone. setUp and
 * tearDown reset these so each test starts signed out, against the real base address, in the
 * original zone.
 */
package com.lantalix.ZCJ;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalix.ZCJ.Activity.DashboardActivity;
import com.lantalix.ZCJ.Activity.Fragment.SocialCrafterFragment;
import com.lantalix.ZCJ.Activity.Fragment.SocialMainFragment;
import com.lantalix.ZCJ.Activity.Fragment.SocialMomentFragment;
import com.lantalix.ZCJ.Activity.Social.PhotoActivity;
import com.lantalix.ZCJ.Activity.Social.WebViewActivity;
import com.lantalix.ZCJ.Model.Adaptor.SocialCrafterAdaptor;
import com.lantalix.ZCJ.Model.Social.SocialCrafterModel;
import com.lantalix.ZCJ.Model.Social.SocialMomentModel;
import com.lantalix.ZCJ.Util.AliManager;
import com.lantalix.ZCJ.Util.DateManager;
import com.lantalix.ZCJ.Util.ImageManager;
import com.lantalix.ZCJ.Util.NetworkManager;
import com.lantalix.ZCJ.View.Global.NavigationBar;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Social tab driven from DashboardActivity, then its rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialTabTest {
    /**
     * Captured when the test instance is built, before relativeTimes replaces the default zone, so
     * tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Built lazily by feed, or directly by a test; JUnit makes a new instance per test, so each
     * test gets its own activity.
     */
    private DashboardActivity act;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Servers.start returns whatever zcj.server holds once it is set. base is therefore the
        // address in the property at this moment, which tearDown keeps equal to the server's own
        // address.
        base = Servers.start();
        System.clearProperty("alibc.nick");
        Application app = RuntimeEnvironment.getApplication();
        // Clears the preferences file that holds the signed-in user, so no sign-in carries over
        // from an earlier test.
        app.getSharedPreferences("data", 0).edit().clear().commit();
        // Clears the user on the shared NetworkManager, so clicks that need sign-in behave as
        // signed out unless the test sets alibc.nick.
        NetworkManager.shared(app).user = null;
        // Permissions are granted before any activity is built, so the dashboard starts as it does
        // in LaunchTest.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty("alibc.nick");
        // loadMoreWithNoDataOrAFailedRefreshKeepsThePage points zcj.server at other addresses.
        // Because Servers.start returns the property as it stands, leaving it changed would hand
        // the next test a wrong base.
        System.setProperty("zcj.server", base);
        TimeZone.setDefault(zone);
    }

    /**
     * Runs every task queued on the main looper up to the current clock; responses posted back
     * from other threads only reach the views through this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and idling each time, so about five seconds of real
     * time. A condition that is already true returns at once. The final assert fails the test if
     * the condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the app (once) and waits for the page's feed to show n rows. */
    private ListView feed(Class<?> page, int n) throws InterruptedException {
        // Only the first call builds the activity. rowsOpenTaobaoPages calls feed twice and
        // reaches the crafters page in the same dashboard.
        if (act == null) act = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ListView lv = null;
        // The fragment at index 0 is the social tab, as tabsAreHiddenAndShownAndEachSetsTheBar
        // confirms. Its child fragments are the pager pages, and the one of the wanted class
        // supplies the list.
        for (Fragment f : act.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) lv = f.getView().findViewById(R.id.listView);
        }
        // lv is reassigned in the loop, so the lambda below needs this effectively final copy.
        ListView list = lv;
        // Both counts are required: the adapter must hold n rows and at least one row must be laid
        // out, because callers read getChildAt(0) right after.
        await(() -> list.getCount() == n && list.getChildCount() > 0);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads a private boolean field of the list's parent (the refresh layout) by reflection. The
     * tests use "refreshing", "loading" and "noMoreData".
     */
    private static boolean flag(ListView lv, String name) {
        return ReflectionHelpers.getField(lv.getParent(), name);
    }

    /** Scrolls the list to its top or end and drags the refresh layout down (refresh) or up (load more). */
    private static void pull(ListView lv, boolean up) {
        idle();
        // Nine scrolls of 600 px each, 5400 px in all, move the list toward its end when loading
        // more (up) or toward its top when refreshing.
        for (int i = 0; i < 9; i++) lv.scrollListBy(up ? 600 : -600);
        View layout = (View) lv.getParent();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 500, then moves and lifts at y 300 (a 200 px drag up, which
        // loads more) or at y 700 (a 200 px drag down, which refreshes); x stays at 100.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, up ? 300 : 700}, {MotionEvent.ACTION_UP, up ? 300 : 700}};
        for (int[] m : moves) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
    }

    /** The page the last started activity views (ACTION_VIEW), or null when nothing was started. */
    private static String viewed(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity. That is why viewed returns null after a click that opened nothing.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) return null;
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /**
     * Reads a private field of a segment control by reflection; the tests use "texts" for the
     * labels and "selected" for the chosen index.
     */
    private static Object segment(View control, String field) {
        return ReflectionHelpers.getField(control, field);
    }

    @Test
    public void tabsAreHiddenAndShownAndEachSetsTheBar() throws Exception {
        // The controller is kept so the same activity can be recreated at the end of the test.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        act = controller.get();
        NavigationBar bar = act.navigationBar;
        Fragment social = act.getSupportFragmentManager().getFragments().get(0);
        assertEquals(VISIBLE, bar.segmentControl.getVisibility());
        assertArrayEquals(new String[]{"时刻", "裁缝", "文章"}, (String[]) segment(bar.segmentControl, "texts"));

        // Switching tabs hides the social fragment rather than removing it; the same instance
        // comes back below.
        act.findViewById(R.id.menu_statue).performClick();
        idle();
        assertTrue(social.isHidden());
        assertEquals(INVISIBLE, bar.segmentControl.getVisibility());
        assertEquals(VISIBLE, bar.segmentControl2.getVisibility());
        assertArrayEquals(new String[]{"预览", "百科"}, (String[]) segment(bar.segmentControl2, "texts"));
        assertEquals(VISIBLE, bar.rightBtn.getVisibility());
        assertEquals("存储", bar.rightBtn.getText().toString());

        act.findViewById(R.id.menu_mine).performClick();
        idle();
        assertEquals("我的", bar.titleView.getText().toString());
        assertEquals(INVISIBLE, bar.segmentControl2.getVisibility());
        assertEquals(INVISIBLE, bar.rightBtn.getVisibility());

        act.findViewById(R.id.menu_social).performClick();
        idle();
        // After all three tabs have been visited, the container holds three fragments and the
        // social one is still the same instance at index 0. Each tab is added once and then hidden
        // or shown.
        assertEquals(3, act.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fragment_item).count());
        assertSame(social, act.getSupportFragmentManager().getFragments().get(0));
        assertFalse(social.isHidden());
        // On the social tab the title is empty and the segment control is shown instead.
        assertEquals("", bar.titleView.getText().toString());
        assertEquals(VISIBLE, bar.segmentControl.getVisibility());

        // recreated (as on rotation), the dashboard shows its first tab alone, and selects it
        act.findViewById(R.id.menu_statue).performClick();
        // The recreate happens while the statue tab is selected. Afterwards only one fragment is
        // in the container and the menu selects the social item, so the earlier tab is not
        // restored.
        act = controller.recreate().get();
        idle();
        assertEquals(1, act.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fragment_item).count());
        assertEquals(R.id.menu_social, ((BottomNavigationView) act.findViewById(R.id.id_bottom_menu)).getSelectedItemId());
    }

    @Test
    public void momentsFeedShowsTheServersRows() throws Exception {
        ListView lv = feed(SocialMomentFragment.class, 3);
        View row = lv.getChildAt(0);
        assertEquals("锦绣阁", text(row, R.id.textView2));
        // The expected text comes from the same DateManager call with the row's fixed time, so the
        // assert does not depend on the current date.
        assertEquals(DateManager.distanceTimeWithBeforeTime(1765000000000L), text(row, R.id.textView4));
        assertEquals("新款曲裾上新", text(row, R.id.textView5));
        assertEquals(VISIBLE, row.findViewById(R.id.imageView4).getVisibility());
        assertEquals(INVISIBLE, row.findViewById(R.id.imageView5).getVisibility());
        // 云裳坊 has no avatar: a text avatar of its first character
        Bitmap avatar = ((BitmapDrawable) ((ImageView) lv.getChildAt(1).findViewById(R.id.imageView2)).getDrawable()).getBitmap();
        // sameAs compares pixels. The class runs with native graphics, so both bitmaps hold real
        // drawn pixels, and the avatar must match one made from the first character at size 40.
        assertTrue(avatar.sameAs(ImageManager.setTextToImg(act, "云", 40f)));
    }

    @Test
    public void craftersFeedShowsOrderStates() throws Exception {
        ListView lv = feed(SocialCrafterFragment.class, 3);
        assertEquals("织云", text(lv.getChildAt(0), R.id.textView2));
        assertEquals("擅长刺绣", text(lv.getChildAt(0), R.id.textView5));
        assertEquals("接单中", text(lv.getChildAt(1), R.id.textView3));
        // The third crafter is in the paused state, and its text ends with the date the crafter is
        // busy until.
        assertEquals("暂停接单至2027-01-15", text(lv.getChildAt(2), R.id.textView3));
        assertEquals(INVISIBLE, lv.getChildAt(1).findViewById(R.id.imageView4).getVisibility());
    }

    @Test
    public void articlesFeedShowsZcjArticles() throws Exception {
        ListView lv = feed(SocialMainFragment.class, 3);
        assertEquals("汉服形制入门", text(lv.getChildAt(0), R.id.textView));
        assertEquals("从交领右衽说起", text(lv.getChildAt(0), R.id.textView2));
        assertEquals("唐制服饰", text(lv.getChildAt(2), R.id.textView));
    }

    @Test
    public void refreshReloadsAndLoadMoreAppendsUntilAnEmptyPage() throws Exception {
        ListView lv = feed(SocialMomentFragment.class, 3);
        pull(lv, true);
        await(() -> lv.getCount() == 5);
        // The appended rows come after the first page: position 4 is the second row of the next
        // page.
        assertEquals("青衿堂", ((SocialMomentModel) lv.getItemAtPosition(4)).name);
        // A refresh reloads the first page only, so the two appended rows are dropped and the
        // count returns to 3.
        pull(lv, false);
        await(() -> !flag(lv, "refreshing"));
        assertEquals(3, lv.getCount());
        pull(lv, true);
        await(() -> lv.getCount() == 5);
        pull(lv, true);
        // This load more gets an empty page; noMoreData is set and the count stays at 5.
        await(() -> flag(lv, "noMoreData"));
        assertEquals(5, lv.getCount());
        pull(lv, true);
        // With noMoreData set, a further pull up does not start loading, so the flag is false
        // immediately after the drag.
        assertFalse(flag(lv, "loading"));
    }

    @Test
    public void thumbnailOpensItsPhotoAndATapClosesIt() throws Exception {
        ListView lv = feed(SocialMomentFragment.class, 3);
        // Robolectric records started intents without launching them, so the test builds
        // PhotoActivity itself from the recorded intent.
        lv.getChildAt(0).findViewById(R.id.imageView4).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        ImageView view = photo.findViewById(R.id.photoView);
        // the address Glide was asked to show (its request is the view's tag)
        assertEquals(base + "/img/m1b.png", ReflectionHelpers.getField(view.getTag(), "model"));
        view.performClick();
        // A tap on the photo finishes the activity.
        assertTrue(photo.isFinishing());
    }

    @Test
    public void articleOpensInAWebView() throws Exception {
        ListView lv = feed(SocialMainFragment.class, 3);
        // The second article row opens WebViewActivity; its title and URL come from that row, and
        // the URL is the server base plus /article/2.
        lv.getChildAt(1).performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        NavigationBar bar = web.findViewById(R.id.toolbar);
        assertEquals("曲裾与直裾", bar.titleView.getText().toString());
        assertEquals(base + "/article/2", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The bar's left button finishes the web page.
        bar.leftBtn.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void rowsOpenTaobaoPagesAfterSignIn() throws Exception {
        // The nick is set before the click, so that click signs in and the page opens;
        // gotoPageSignsInFirstThenOpensALinkOrAnItem shows that nothing opens without it.
        System.setProperty("alibc.nick", "tester");
        ListView lv = feed(SocialMomentFragment.class, 3);
        String shop = "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=";
        lv.getChildAt(0).performClick();
        // Row 0 holds a full link, which opens unchanged. Row 1 holds a numeric item id, which
        // becomes an item.taobao.com address.
        assertEquals("https://item.example.com/item.htm?id=123", viewed(act));
        assertEquals("tester", NetworkManager.shared(act).user.name);
        lv.getChildAt(1).performClick();
        assertEquals("https://item.taobao.com/item.htm?id=587123456789", viewed(act));
        // The avatar and the name both open the shop page, with the row's shop id appended to the
        // shop_id parameter.
        lv.getChildAt(0).findViewById(R.id.imageView2).performClick();
        assertEquals(shop + "shop1001", viewed(act));
        lv.getChildAt(1).findViewById(R.id.textView2).performClick();
        assertEquals(shop + "shop1002", viewed(act));

        ListView crafters = feed(SocialCrafterFragment.class, 3);
        crafters.getChildAt(2).findViewById(R.id.button).performClick();
        assertEquals(shop + "c3", viewed(act));
        // The share button shows a toast and starts no activity.
        crafters.getChildAt(0).findViewById(R.id.button2).performClick();
        assertEquals("无法分享", ShadowToast.getTextOfLatestToast());
        assertNull(viewed(act));
    }

    // ---- rules ----

    @Test
    public void relativeTimes() {
        // now is read once so the zone offset and every expected value are derived from the same
        // instant.
        long now = System.currentTimeMillis();
        // a zone in which "now" is the 1st of a month, 12:00, so that every case is fixed
        LocalDateTime n = LocalDateTime.ofEpochSecond(now / 1000, 0, ZoneOffset.UTC), first = n.withDayOfMonth(1).withHour(12).withMinute(0).withSecond(0);
        // The nearest 1st of a month is picked, so the offset stays within about 16 days. For
        // example, on the 20th the next month's 1st is about 11 days ahead, roughly 9.5e8 ms, well
        // inside the int range that SimpleTimeZone needs (about 24.8 days).
        if (n.getDayOfMonth() > 15) first = first.plusMonths(1);
        // The zone's raw offset is first minus now, so local time in zone T reads exactly first:
        // 12:00 on a 1st.
        TimeZone.setDefault(new SimpleTimeZone((int) (first.toEpochSecond(ZoneOffset.UTC) * 1000 - now), "T"));
        long m = 60_000L, h = 60 * m, d = 24 * h;
        assertEquals("刚刚", DateManager.distanceTimeWithBeforeTime(now - 10_000));
        assertEquals("5分钟前", DateManager.distanceTimeWithBeforeTime(now - 5 * m - 1000));
        assertEquals("今天 10:00", DateManager.distanceTimeWithBeforeTime(now - 2 * h));
        // 20 hours before 12:00 is 16:00 on the previous day. Two hours before is 10:00 on the
        // same day, and three days before falls in the previous month, which needs the month and
        // day form.
        assertEquals("昨天 16:00", DateManager.distanceTimeWithBeforeTime(now - 20 * h));
        assertEquals(first.minusDays(3).format(DateTimeFormatter.ofPattern("MM-dd HH:mm")), DateManager.distanceTimeWithBeforeTime(now - 3 * d));
        // 400 days reaches another year, so the expected text includes the year.
        assertEquals(first.minusDays(400).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), DateManager.distanceTimeWithBeforeTime(now - 400 * d));
    }

    @Test
    public void crafterStateTexts() {
        // A plain activity is enough here; the adaptor is tested without the dashboard or the
        // server.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<SocialCrafterModel> list = new ArrayList<>();
        // The decimal "1.0" gives the same text as an accepting crafter, and the unlisted state
        // "7" gives an empty text.
        for (String state : Arrays.asList("0", "1.0", "2", "7")) {
            SocialCrafterModel c = new SocialCrafterModel();
            c.state = state;
            c.busyTo = "2027-01-15";
            c.createAt = "1765000000";
            c.img = "";
            list.add(c);
        }
        SocialCrafterAdaptor adaptor = new SocialCrafterAdaptor(a, list);
        String[] texts = {"休息中", "接单中", "暂停接单至2027-01-15", ""};
        // getView with a null convertView builds a new row each time, so each state is checked on
        // its own row.
        for (int i = 0; i < 4; i++) assertEquals(texts[i], text(adaptor.getView(i, null, null), R.id.textView3));
    }

    @Test
    public void loadMoreWithNoDataOrAFailedRefreshKeepsThePage() throws Exception {
        ListView lv = feed(SocialMomentFragment.class, 3);
        // With zcj.server pointed at the base plus /down, load more ends without adding rows and
        // without setting noMoreData, so a later pull can still load.
        System.setProperty("zcj.server", base + "/down");
        pull(lv, true);
        await(() -> !flag(lv, "loading"));
        assertEquals(3, lv.getCount());
        assertFalse(flag(lv, "noMoreData"));
        System.setProperty("zcj.server", base);
        pull(lv, true);
        // After the address is restored, the same pull appends the next page as usual.
        await(() -> lv.getCount() == 5);
        // a refresh that cannot reach the server ends, and keeps the rows
        System.setProperty("zcj.server", "http://127.0.0.1:1");
        pull(lv, false);
        await(() -> !flag(lv, "refreshing"));
        assertEquals(5, lv.getCount());
    }

    @Test
    public void segmentAndPagerKeepInStep() throws Exception {
        act = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View control = act.navigationBar.segmentControl;
        ViewPager pager = act.findViewById(R.id.view_pager);
        long t = SystemClock.uptimeMillis();
        // 5/6 of the width is the middle of the third of three equal parts, which is segment index
        // 2; y is the vertical centre.
        float x = control.getWidth() * 5 / 6f, y = control.getHeight() / 2f;
        control.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // The sync also runs the other way: moving the pager updates the control's selected index.
        assertEquals(1, (int) segment(control, "selected"));
    }

    @Test
    public void gotoPageSignsInFirstThenOpensALinkOrAnItem() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Without alibc.nick, neither an item id nor a link opens anything, and no user is set.
        AliManager.gotoPage(a, "587");
        AliManager.gotoPage(a, "https://example.com/p");
        assertNull(viewed(a));
        assertNull(NetworkManager.shared(a).user);

        System.setProperty("alibc.nick", "tester");
        AliManager.gotoPage(a, "https://example.com/p");
        assertEquals("https://example.com/p", viewed(a));
        // Links with the http or taobao scheme are started as they are, with ACTION_VIEW.
        AliManager.gotoPage(a, "taobao://p");
        assertEquals("taobao://p", viewed(a));
        AliManager.gotoPage(a, "587");
        // A bare id is turned into an item.taobao.com address with the id as its id parameter.
        assertEquals("https://item.taobao.com/item.htm?id=587", viewed(a));
        // a context that is no activity opens nothing
        Application app = a.getApplication();
        // The nick is still set, but from the application context none of the calls starts an
        // activity.
        AliManager.gotoPage(app, "587");
        AliManager.gotoPage(app, "https://example.com/p");
        AliManager.gotoShop(app, "s");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
