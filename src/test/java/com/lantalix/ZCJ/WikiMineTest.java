/*
 * Covers the Closet tab's wiki grid and the ClosetInfoActivity entries it opens, the Mine tab's
 * sign-in, sign-out, cache and discussion rows, saved statues in MineStatueListActivity and
 * ClosetStatueActivity, push broadcast delivery, SCDB table operations with and without storage
 * permission, and LocalManager. Before each test, reset starts the local server, clears the nick
 * property and the "data" preferences, and replaces the NetworkManager singleton. Tests then build
 * the dashboard through start with the tab they need. Asynchronous results are awaited with until,
 * which idles the main looper between short sleeps.
 */
package com.lantalix.ZCJ;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalix.ZCJ.Activity.ClosetStatueFragment;
import com.lantalix.ZCJ.Activity.Closet.ClosetAdditionActivity;
import com.lantalix.ZCJ.Activity.Closet.ClosetInfoActivity;
import com.lantalix.ZCJ.Activity.Closet.ClosetStatueActivity;
import com.lantalix.ZCJ.Activity.Mine.MineStatueListActivity;
import com.lantalix.ZCJ.Activity.DashboardActivity;
import com.lantalix.ZCJ.Activity.Fragment.ClosetPageFragment;
import com.lantalix.ZCJ.Activity.Fragment.ClosetWikiFragment;
import com.lantalix.ZCJ.Activity.Fragment.MineFragment;
import com.lantalix.ZCJ.Model.Event.PushReceiver;
import com.lantalix.ZCJ.Util.LocalManager;
import com.lantalix.ZCJ.Util.NetworkManager;
import com.lantalix.ZCJ.View.Global.NavigationBar;
import com.lantalix.ones.Model.SCDB;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The wiki, the Mine tab, saved statues, push, SCDB and LocalManager, and their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WikiMineTest {
    /**
     * The statue table that the dashboard creates at launch, which LaunchTest checks; saved
     * statues are rows in it.
     */
    static final String T = "kDatabaseTableStatue";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start; tests that open further activities read their started intents from it.
     */
    DashboardActivity dash;

    @Before
    public void reset() throws Exception {
        Servers.start();
        System.clearProperty("alibc.nick");
        app.getSharedPreferences("data", 0).edit().clear().commit();
        // The renewal comes after the preferences are cleared, so the new NetworkManager finds no
        // stored user.
        renew();
    }

    /** A new process: NetworkManager starts over. */
    static void renew() throws Exception {
        // The private static "instance" field is overwritten with a new object from the private
        // constructor. Later calls to NetworkManager.shared then start from scratch, as after a
        // restart.
        Field f = NetworkManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        Constructor<NetworkManager> c = NetworkManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        f.set(null, c.newInstance());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void start(int tab) {
        // Permissions must be granted before the dashboard is built, because it uses the statue
        // table at launch.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((BottomNavigationView) dash.findViewById(R.id.id_bottom_menu)).setSelectedItemId(tab);
        idle();
    }

    /**
     * Returns the first fragment of the class, or null when the manager holds none.
     */
    static <F> F find(FragmentManager fm, Class<F> c) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        return null;
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    // ---- wiki

    RecyclerView wiki() {
        start(R.id.menu_statue);
        ClosetPageFragment page = find(dash.getSupportFragmentManager(), ClosetPageFragment.class);
        ((android.support.v4.view.ViewPager) page.getView()).setCurrentItem(1);
        idle();
        return (RecyclerView) find(page.getChildFragmentManager(), ClosetWikiFragment.class).getView();
    }

    static TextView cell(RecyclerView rv, int i) {
        // Idling first applies the layout changes a previous click queued. Otherwise the view
        // holder could still show the old row or be missing.
        idle();
        return (TextView) rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The entry's rows: "banner" and its height on screen, or the text of each. */
    List<String> info(Intent intent, boolean some) throws InterruptedException {
        // ClosetInfoActivity is built from the intent by hand, since Robolectric only records
        // started activities.
        ListView lv = Robolectric.buildActivity(ClosetInfoActivity.class, intent).setup().get().findViewById(R.id.listView);
        if (some) {
            until(() -> lv.getAdapter() != null);
        } else {
            // When no rows are expected, the list waits a fixed second (20 × 50 ms) so that a late
            // adapter would still show up before the empty result is accepted.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                idle();
            }
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // The banner is reported with the laid-out height of the list's first child, not the
            // fresh view from getView; wikiEntry expects 400.
            rows.add(v instanceof ImageView ? "banner " + lv.getChildAt(0).getHeight() : ((TextView) v).getText().toString());
        }
        return rows;
    }

    @Test
    public void wikiGrid() {
        RecyclerView rv = wiki();
        // The closed grid has 7 cells: one row of categories.
        assertEquals(7, rv.getAdapter().getItemCount());
        cell(rv, 0).performClick();
        // Opening the first category adds its children after the row; cell 7 is its first child.
        assertEquals("曲裾", cell(rv, 7).getText());
        cell(rv, 1).performClick();
        // 14 rather than 21 after opening a second category: opening one closes the other, so the
        // grid holds one extra row of 7.
        assertEquals(14, rv.getAdapter().getItemCount());
        assertEquals("唐", cell(rv, 8).getText());
        cell(rv, 8).performClick();
        Intent i = next(dash);
        assertEquals(ClosetInfoActivity.class.getName(), i.getComponent().getClassName());
        // A leaf cell opens ClosetInfoActivity and passes its own text as the category extra.
        assertEquals("唐", i.getStringExtra("category"));
    }

    @Test
    public void wikiEntry() throws Exception {
        RecyclerView rv = wiki();
        cell(rv, 0).performClick();
        cell(rv, 7).performClick();
        // The first entry is a banner row, followed by one text row per field of the entry.
        assertEquals(List.of("banner 400", "秦汉", "深衣", "曲裾", "交领右衽，续衽钩边", "出土帛画与陶俑", "衣襟绕身，下摆呈喇叭状",
                "流行于战国至西汉", "深衣的一种"), info(next(dash), true));
    }

    @Test
    public void wikiRules() throws Exception {
        RecyclerView rv = wiki();
        cell(rv, 1).performClick();
        // The open category is marked with a leading "● ", and closed ones show their plain text.
        assertEquals("● 朝代", cell(rv, 1).getText());
        assertEquals("形制", cell(rv, 0).getText());
        assertEquals("", cell(rv, 10).getText());
        cell(rv, 10).performClick(); // padding in the opened row: nothing
        assertEquals(14, rv.getAdapter().getItemCount());
        cell(rv, 5).performClick(); // padding in the higher row: collapses
        assertEquals(7, rv.getAdapter().getItemCount());
        // Collapsing removes the marker again.
        assertEquals("朝代", cell(rv, 1).getText());
        cell(rv, 2).performClick(); // 配饰, a leaf
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("配饰", next(dash).getStringExtra("category"));
    }

    @Test
    public void infoRules() throws Exception {
        Intent i = new Intent(app, ClosetInfoActivity.class);
        // The same intent is reused; putExtra replaces the category each time.
        List<String> rows = info(i.putExtra("category", "唐"), true);
        // Rows 5 and 7 of this entry show the text "等待完善" in place of their field.
        assertEquals("等待完善", rows.get(5));
        assertEquals("等待完善", rows.get(7));
        assertEquals("唐代女子常服", rows.get(8));
        // An unknown category gives no rows: info returns an empty list when no adapter is ever
        // set.
        assertEquals(List.of(), info(i.putExtra("category", "襦裙"), false));
    }

    // ---- Mine tab

    ListView mine() {
        start(R.id.menu_mine);
        // The Mine fragment's root view is the ListView.
        return (ListView) find(dash.getSupportFragmentManager(), MineFragment.class).getView();
    }

    static int rows(ListView lv) {
        idle();
        // Footer views count in the adapter, so they are subtracted. The footer holds the version
        // text checked in signIn.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void signIn() throws Exception {
        ListView lv = mine();
        // Signed out, the list has three rows. Signing in adds a fourth, sign-out row.
        assertEquals(3, rows(lv));
        assertNotNull(((ImageView) lv.getChildAt(0).findViewById(R.id.imageView)).getDrawable());
        assertEquals("", text(lv.getChildAt(0), R.id.textView));
        assertEquals("1.0.0", text(lv, R.id.footer));
        // Without alibc.nick, the sign-in on row 0 leaves the list signed out.
        lv.getChildAt(0).performClick(); // no account: still signed out
        assertEquals(3, rows(lv));
        System.setProperty("alibc.nick", "阿青");
        lv.getChildAt(0).performClick();
        assertEquals(4, rows(lv));
        assertEquals("阿青", text(lv.getChildAt(0), R.id.textView));
        assertEquals("退出登录", text(lv.getChildAt(3), R.id.textView));
        renew();
        // The user survives a new NetworkManager, so signing in also stored it. signOut shows it
        // lives under "user" in the "data" preferences.
        assertEquals("阿青", NetworkManager.shared(dash).user.name);
    }

    @Test
    public void signOut() {
        // A stored user JSON makes the Mine tab start signed in, with four rows.
        app.getSharedPreferences("data", 0).edit().putString("user", "{\"name\":\"阿青\"}").commit();
        ListView lv = mine();
        assertEquals(4, rows(lv));
        lv.getChildAt(3).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认登出？", shadowOf(d).getTitle());
        // Confirming the dialog signs out: the row count drops to 3, the user is cleared and the
        // stored key is removed.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(3, rows(lv));
        assertNull(NetworkManager.shared(dash).user);
        assertFalse(app.getSharedPreferences("data", 0).contains("user"));
    }

    @Test
    public void clearCache() throws Exception {
        mine().getChildAt(1).performClick();
        // The success dialog appears after the cache is cleared asynchronously, so the test waits
        // for it instead of checking at once.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void joinDiscussion() {
        ListView lv = mine();
        // With checkActivities(true), Robolectric throws when no installed activity answers an
        // intent. The test passes only if the click completes and no intent is recorded.
        shadowOf(app).checkActivities(true);
        lv.getChildAt(2).performClick();
        assertNull(next(dash));
    }

    // ---- saved statues

    final String model = "{\"partMap\":" + LocalManager.getJson("model_default.json", app).replace("襦裙", "曲裾") + "}";

    ActivityController<MineStatueListActivity> statues() {
        ListView lv = mine();
        // Each row is id, title, an empty field and the model JSON, in which the default part map
        // has 襦裙 replaced by 曲裾.
        SCDB.insertIntoTable(dash, T, List.of("s1", "一", "", model));
        SCDB.insertIntoTable(dash, T, List.of("s2", "二", "", model));
        // The button in the Mine list's first row opens the saved statues list.
        lv.getChildAt(0).findViewById(R.id.button).performClick();
        return Robolectric.buildActivity(MineStatueListActivity.class, next(dash)).setup();
    }

    static ListView list(Activity a, ListAdapter old) throws InterruptedException {
        ListView lv = a.findViewById(R.id.listView);
        // Waiting for an adapter different from old detects the reload after resume; with null,
        // any adapter will do.
        until(() -> lv.getAdapter() != null && lv.getAdapter() != old);
        return lv;
    }

    static List<String> titles(ListView lv) {
        idle();
        List<String> t = new ArrayList<>();
        // Only laid-out rows are read, which is enough for the two or three rows used here.
        for (int i = 0; i < lv.getChildCount(); i++) {
            t.add(((TextView) lv.getChildAt(i)).getText().toString());
        }
        return t;
    }

    @Test
    public void myStatues() throws Exception {
        ActivityController<MineStatueListActivity> c = statues();
        ListView lv = list(c.get(), null);
        assertEquals(List.of("一", "二"), titles(lv));
        c.pause().stop();
        // Inserted while the list is stopped; resuming must reload from the table to show the
        // third row.
        SCDB.insertIntoTable(dash, T, List.of("s3", "三", "", model));
        c.restart().resume();
        lv = list(c.get(), lv.getAdapter());
        assertEquals(List.of("一", "二", "三"), titles(lv));
        View row = lv.getChildAt(0); // a long press, then the finger lifts: no click
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper clock one second, past the long-press timeout, lets the long
        // press fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The long press only opens the delete dialog; the lift afterwards does not count as a
        // click that opens the statue.
        assertNull(next(c.get()));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除？", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("二", "三"), titles(lv));
        // Confirming deletes the row from the table as well as from the list.
        assertEquals(2, SCDB.getAllFromTable(dash, T).size());
        assertFalse(SCDB.getAllFromTable(dash, T).toString().contains("s1"));
    }

    @Test
    public void editStatue() throws Exception {
        ActivityController<MineStatueListActivity> c = statues();
        ((BottomNavigationView) dash.findViewById(R.id.id_bottom_menu)).setSelectedItemId(R.id.menu_statue);
        idle(); // the Closet tab's statue, which must not take this statue's picks
        ClosetStatueFragment tab = find(find(dash.getSupportFragmentManager(), ClosetPageFragment.class).getChildFragmentManager(), ClosetStatueFragment.class);
        // Row 1 is the statue titled 二, with id s2.
        list(c.get(), null).getChildAt(1).performClick();
        ClosetStatueActivity a = Robolectric.buildActivity(ClosetStatueActivity.class, next(c.get())).setup().get();
        NavigationBar bar = a.findViewById(R.id.toolbar);
        assertEquals("二", bar.titleView.getText().toString());
        ClosetStatueFragment f = (ClosetStatueFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_item);
        assertEquals("曲裾", f.model.get("cloth").layers.get(0).title);
        // a sticker: the fragment's pager stops swiping
        f.getView().findViewById(R.id.button).performClick();
        // Picking item 1 in ClosetAdditionActivity adds a sticker to the statue fragment that
        // started it.
        Activity add = Robolectric.buildActivity(ClosetAdditionActivity.class, next(a)).setup().get();
        ((ListView) add.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        assertFalse(f.pager.interactEnable);
        // Each statue fragment keeps its own pager state: only the edited one stops swiping.
        assertTrue(tab.pager.interactEnable);
        bar.rightBtn.performClick();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> rows = SCDB.getAllFromTable(a, T);
        // Saving rewrites only the edited row: s1's data is unchanged, while s2's now differs but
        // keeps its 曲裾 part.
        assertEquals(model, rows.get(0).get("data"));
        assertNotEquals(model, rows.get(1).get("data"));
        assertTrue(rows.get(1).get("data").contains("曲裾"));
    }

    // ---- other callers

    @Test
    public void push() {
        Intent i = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory("com.lantalix.ZCJ");
        // A PushReceiver must be registered for this action with the app's package as category.
        assertTrue(shadowOf(app).getReceiversForIntent(i).stream().anyMatch(r -> r instanceof PushReceiver));
        // The broadcast is sent and the looper idled, so the test fails if the receiver throws.
        app.sendBroadcast(i);
        idle();
    }

    /**
     * The column names; the key column k comes first.
     */
    static final List<String> KV = List.of("k", "v");

    @Test
    public void scdb() {
        start(R.id.menu_social);
        Activity a = dash;
        SCDB.createTable(a, "t", KV, "k");
        SCDB.insertIntoTable(a, "t", List.of("1", "a"));
        SCDB.insertIntoTable(a, "t", List.of("2", "b"));
        // updateTable sets the listed columns to the listed values in the row whose key column
        // equals the given value; here row k=1 gets v=c.
        SCDB.updateTable(a, "t", List.of("v"), List.of("c"), "k", "1");
        SCDB.deleteFromTable(a, "t", "k", "2");
        // After the update and the delete, only row 1 remains, with its new value.
        assertEquals(List.of(Map.of("k", "1", "v", "c")), SCDB.getAllFromTable(a, "t"));
        SCDB.dropTable(a, "t");
        SCDB.createTable(a, "t", KV, "k");
        // A dropped and recreated table starts empty.
        assertEquals(List.of(), SCDB.getAllFromTable(a, "t"));
        SCDB.createTable(a, "w", List.of("v,k".split(",")), "k"); // the key last, a string built at run time
        SCDB.insertIntoTable(a, "w", List.of("1", "a"));
        // Values are passed key first even though the key column is declared last, and the row
        // reads k=1, v=a.
        assertEquals(List.of(Map.of("k", "1", "v", "a")), SCDB.getAllFromTable(a, "w"));
    }

    @Test
    public void scdbWithoutPermission() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With permission granted, creating and inserting request nothing.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        SCDB.createTable(a, "t", KV, "k");
        SCDB.insertIntoTable(a, "t", List.of("1", "a"));
        assertNull(shadowOf(a).getLastRequestedPermission());
        // From here on, each SCDB call runs without permission.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        SCDB.createTable(a, "u", KV, "k");
        SCDB.insertIntoTable(a, "t", List.of("2", "b"));
        SCDB.updateTable(a, "t", List.of("v"), List.of("c"), "k", "1");
        SCDB.deleteFromTable(a, "t", "k", "1");
        SCDB.dropTable(a, "t");
        // Without permission, reading gives an empty list, and the last request asks for both
        // storage permissions, the write one second.
        assertEquals(List.of(), SCDB.getAllFromTable(a, "t"));
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // After granting again, row 1 with value a is still there: the insert, update, delete and
        // drop made while denied changed nothing.
        assertEquals(List.of(Map.of("k", "1", "v", "a")), SCDB.getAllFromTable(a, "t"));
        // Table u was never created while permission was denied, so reading it throws.
        assertThrows(SQLiteException.class, () -> SCDB.getAllFromTable(a, "u"));
    }

    @Test
    public void localManager() throws Exception {
        // getJson reads the named JSON file into a string.
        assertTrue(LocalManager.getJson("zcj_wiki.json", app).startsWith("{\"汉服\": ["));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<>(List.of("汉")));
        }
        // ByteToObject turns Java-serialized bytes back into the object they hold.
        assertEquals(List.of("汉"), LocalManager.ByteToObject(bytes.toByteArray()));
        // Bytes that are not a serialized object give null instead of an exception.
        assertNull(LocalManager.ByteToObject("汉".getBytes()));
    }
}
