/*
 * Robolectric tests of the Closet tab that drive a real DashboardActivity: open() starts it,
 * switches the bottom menu to the statue page and finds the ClosetStatueFragment and its statue
 * view. The runner does not launch child screens, so each test takes the intent the dashboard
 * started, builds that activity itself and routes its result back with receiveResult. Drawables
 * pass between screens through the FlashIntentUtils singleton and picks pass through EventBus,
 * which is why helpers read that singleton and the fragment is unregistered after each test.
 * Native graphics mode gives real pixel values, and the xhdpi qualifier fixes 360dp at 720px,
 * which the position checks rely on.
 */
package com.lantalix.ZCJ;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.chrisbanes.photoview.PhotoView;
import com.lantalix.ZCJ.Activity.Closet.ClosetAdditionActivity;
import com.lantalix.ZCJ.Activity.Closet.DecorationCreatorActivity;
import com.lantalix.ZCJ.Activity.ClosetStatueEditorActivity;
import com.lantalix.ZCJ.Activity.ClosetStatueFragment;
import com.lantalix.ZCJ.Activity.DashboardActivity;
import com.lantalix.ZCJ.Activity.Fragment.ClosetPageFragment;
import com.lantalix.ZCJ.Model.ClosetColorPickerAdaptor;
import com.lantalix.ZCJ.Model.ClosetStatueColorModel;
import com.lantalix.ZCJ.Model.ClosetStatueEditorCallbackEvent;
import com.lantalix.ZCJ.Model.ClosetStatueImageManager;
import com.lantalix.ZCJ.Model.ClosetStatuePartModel.ClosetStatuePartItemModel;
import com.lantalix.ZCJ.Model.ClosetStatuePartModel.ClosetStatuePartLayerModel;
import com.lantalix.ZCJ.Util.FlashIntentUtils;
import com.lantalix.ZCJ.Util.ImageManager;
import com.lantalix.ZCJ.View.ClosetStatue2DLayerView;
import com.lantalix.ZCJ.View.ClosetStatue2DView;
import com.lantalix.ZCJ.View.Global.NavigationBar;
import com.lantalix.ones.Model.SCDB;
import com.wildma.pictureselector.PictureSelectActivity;
import com.xiaopo.flying.sticker.StickerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Closet tab's statue page and its rules, from DashboardActivity on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClosetTabTest {
    /**
     * Kept so the dashboard can be paused while an editor is in front and resumed after it
     * finishes, as the host would be.
     */
    private ActivityController<DashboardActivity> ctl;
    private DashboardActivity dash;
    private ClosetStatueFragment frag;
    private ClosetStatue2DView statue;
    /**
     * The last for-result request the dashboard made; editor() sets it, and save() hands the
     * creator's result back against its intent.
     */
    private IntentForResult req;

    /**
     * frag stays null in tests that never call open(), hence the check.
     */
    @After
    public void unregister() {
        // a test may end with the editor open; keep the fragment from taking the next test's events
        if (frag != null) EventBus.getDefault().unregister(frag);
    }

    private void open() throws Exception {
        Servers.start();
        // Granted before the dashboard is built, so storage access in the save path needs no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the dashboard through create, start and resume.
        ctl = Robolectric.buildActivity(DashboardActivity.class).setup();
        dash = ctl.get();
        ((BottomNavigationView) dash.findViewById(R.id.id_bottom_menu)).setSelectedItemId(R.id.menu_statue);
        // Runs the fragment transactions the menu change posted, so the page fragment exists when
        // it is searched for.
        idle();
        for (Fragment f : dash.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClosetPageFragment) {
                // The statue fragment is taken as the first child of the page fragment; if no
                // ClosetPageFragment is found, frag stays null and the next line throws.
                frag = (ClosetStatueFragment) f.getChildFragmentManager().getFragments().get(0);
            }
        }
        statue = frag.getView().findViewById(R.id.statueView);
    }

    private static void idle() {
        // Runs every task queued on the main looper; needed after clicks whose effects are posted
        // rather than done at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a part, checks the statue went to the left half, and builds the editor as the host would. */
    private ClosetStatueEditorActivity editor(View part, String name) {
        part.performClick();
        // The tap shrinks the statue to half of its resting scale of 0.96.
        assertEquals(0.48f, statue.getScaleX(), 0.001f);
        // The formula assumes a 750px-wide statue view scaled about its centre. To centre it in
        // the left 360px of the 720px screen, its centre must sit at 180, so x = 180 − 375 = −195,
        // which is (360 − 750) / 2.
        assertEquals((720 / 2 - 750) / 2f, statue.getX(), 0.5f);
        // Pops the request without starting anything; the editor is built by hand below from the
        // same intent, so its "part" extra is the one checked here.
        req = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(ClosetStatueEditorActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(name, req.intent.getStringExtra("part"));
        // Paused as it would be when the editor covers it; tests resume it through ctl after
        // finishing the editor.
        ctl.pause();
        return Robolectric.buildActivity(ClosetStatueEditorActivity.class, req.intent).setup().get();
    }

    /** Picks entry pos of the editor's colour (0), material (1) or decoration (2) tab. */
    private static void pick(Activity editor, int tab, int pos) {
        View picker = editor.findViewById(R.id.colorPicker);
        // The array maps tabs 0, 1 and 2 to the colour, material and decoration buttons.
        picker.findViewById(new int[] {R.id.colorButton, R.id.materialButton, R.id.decoButton}[tab]).performClick();
        idle();
        ((RecyclerView) picker.findViewById(R.id.recyclerView)).getChildAt(pos).performClick();
        idle();
    }

    private static void choose(int i) {
        ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id are both i; the latest dialog must be a support AlertDialog with a list,
        // or the cast fails.
        list.performItemClick(list.getChildAt(i), i, i);
        idle();
    }

    /** The tiled pattern, once the worker thread has rendered it. */
    private static Bitmap pattern(Activity creator) throws Exception {
        ViewGroup layout = creator.findViewById(R.id.layout);
        ImageView photo = null;
        // The creator's layout is searched for its PhotoView; if there are several, the last one
        // found wins.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof PhotoView) photo = (ImageView) layout.getChildAt(i);
        }
        // Polls at most 100 times with 50 ms sleeps, about five seconds, idling each round so that
        // a result the worker thread posts to the main thread gets applied; if none arrives, the
        // next line throws on the null drawable.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    /** Saves in the decoration creator and hands its result back to the dashboard; returns the drawable. */
    private Object save(Activity creator, int tint) {
        ((NavigationBar) creator.findViewById(R.id.toolbar)).rightBtn.performClick();
        // A tint of −1 skips the dialog, for saves that show none, such as an imported material.
        if (tint >= 0) choose(tint);
        idle();
        // The creator reports success with result code 1, not Activity.RESULT_OK, which is −1.
        assertEquals(1, shadowOf(creator).getResultCode());
        // Delivered against the request the dashboard made, so the dashboard's result handling
        // receives the creator's result intent.
        shadowOf(dash).receiveResult(req.intent, 1, shadowOf(creator).getResultIntent());
        idle();
        // The creator leaves its drawable in the singleton, which is read when the result arrives;
        // returning it lets callers compare by identity.
        return FlashIntentUtils.getInstance().getExtra();
    }

    private static Drawable img(ClosetStatue2DLayerView layer, int i) {
        // Layer children are ImageViews in item order, so child i shows item i.
        return ((ImageView) layer.getChildAt(i)).getDrawable();
    }

    private List<ClosetStatuePartItemModel> items(String part) {
        // Only the first layer of a part is inspected.
        return frag.model.get(part).layers.get(0).items;
    }

    /** The colours of the drawable's opaque pixels. */
    private static Set<Integer> opaque(Drawable d) {
        Bitmap b = ImageManager.DrawableToBitmap(d);
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        Set<Integer> set = new HashSet<>();
        // The unsigned shift isolates alpha: 0xffb22222 >>> 24 is 0xff, while a signed shift would
        // give −1 and never match; partly transparent pixels are left out.
        for (int p : px) if (p >>> 24 == 0xff) set.add(p);
        return set;
    }

    private static void tap(View v, float x, float y) {
        // Down at time 0 and up 10 ms later at the same point, so the view sees a tap rather than
        // a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A w×h bitmap drawable of one colour; with half, its right half is transparent. */
    private static Drawable solid(int w, int h, int color, boolean half) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // With half set, the loop starts at the middle column and clears the rest to transparent
        // (for w = 20, columns 10 to 19); without it, the loop starts at w and does nothing.
        for (int x = half ? w / 2 : w; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, 0);
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), b);
    }

    @Test
    public void previewDrawsDefaultModel() throws Exception {
        // The default model draws two item images per part: black first items for cloth and pants,
        // and a white second cloth item.
        open();
        assertEquals(2, statue.cloth.getChildCount());
        assertEquals(2, statue.pants.getChildCount());
        assertEquals(Set.of(0xff000000), opaque(img(statue.cloth, 0)));
        assertEquals(Set.of(0xff000000), opaque(img(statue.pants, 0)));
        assertEquals(Set.of(0xffffffff), opaque(img(statue.cloth, 1)));
        ClosetStatue2DLayerView layer = new ClosetStatue2DLayerView(dash); // half the picture, centred
        layer.setImages(Arrays.asList(solid(100, 100, 0xff000000, false)));
        layer.layout(0, 0, 100, 100);
        // A 100px image in a 100px layer ends up 50px wide, from 25 to 75.
        assertEquals(Arrays.asList(25, 75), Arrays.asList(layer.getChildAt(0).getLeft(), layer.getChildAt(0).getRight()));
    }

    @Test
    public void editorPicksStyleColourMaterial() throws Exception {
        open();
        ClosetStatueEditorActivity ed = editor(statue.cloth, "cloth");
        ListView styles = ed.findViewById(R.id.listView);
        // Row 0 is a dynasty heading, so the layer keeps its default title.
        styles.performItemClick(styles.getChildAt(0), 0, 0); // heading 汉
        ClosetStatuePartLayerModel layer = frag.model.get("cloth").layers.get(0);
        assertEquals("襦裙", layer.title);
        Drawable before = img(statue.cloth, 0);
        // Row 1 is the first style under that heading; its fields and item images are copied into
        // the layer, and the first image is redrawn.
        styles.performItemClick(styles.getChildAt(1), 1, 1); // 曲裾
        assertEquals(Arrays.asList("曲裾", "续衽钩边", "cloth_quju_0", "quju", "cloth_quju_0", "cloth_quju_1"),
                Arrays.asList(layer.title, layer.desc, layer.img, layer.sid, layer.items.get(0).img, layer.items.get(1).img));
        assertNotSame(before, img(statue.cloth, 0));

        ((Spinner) ed.findViewById(R.id.itemSpinner)).setSelection(1);
        idle();
        pick(ed, 0, 0);
        assertEquals("#ffb22222", items("cloth").get(1).color);
        // Colour entry 0 fills every opaque pixel of that item with #ffb22222.
        assertEquals(Set.of(0xffb22222), opaque(img(statue.cloth, 1)));
        pick(ed, 1, 0);
        assertNotNull(items("cloth").get(1).material);
        // Once the material is applied, the plain colour no longer shows, since colour and
        // material channels are multiplied.
        assertFalse(opaque(img(statue.cloth, 1)).contains(0xffb22222));

        ed.finish();
        ctl.resume();
        // Resumed: the statue is back at scale 0.96 and centred on the 720px screen, at x = 360 −
        // 375 = −15.
        assertEquals(0.96f, statue.getScaleX(), 0.001f);
        assertEquals(-(750 - 720) / 2f, statue.getX(), 0.5f);
        EventBus.getDefault().post(new ClosetStatueEditorCallbackEvent("cloth", "{title:'t',items:[{img:'cloth_quju_0'}]}"));
        assertEquals("曲裾", layer.title); // resumed: it takes no more picks
    }

    @Test
    public void editorDecorationThenNone() throws Exception {
        open();
        ClosetStatueEditorActivity ed = editor(statue.cloth, "cloth");
        pick(ed, 0, 0); // 朱红
        pick(ed, 2, 0); // 云纹
        // The decoration pick makes the dashboard start the creator, with itemIndex 0 because the
        // spinner was left alone.
        req = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(DecorationCreatorActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(0, req.intent.getIntExtra("itemIndex", -1));
        assertNotNull(req.intent.getParcelableExtra("rect"));
        // The flash extra is a map holding the chosen motif and a snapshot of the statue.
        Map<?, ?> extra = (Map<?, ?>) FlashIntentUtils.getInstance().getExtra();
        assertNotNull(extra.get("deco"));
        Bitmap snapshot = (Bitmap) extra.get("statue");
        assertNotEquals(0, snapshot.getPixel(375, 260)); // the cloth
        // Pixel 375,260 falls on the cloth and 375,650 on the pants, so the snapshot holds only
        // the part being edited.
        assertEquals(0, snapshot.getPixel(375, 650)); // the pants are left out

        Activity creator = Robolectric.buildActivity(DecorationCreatorActivity.class, req.intent).setup().get();
        choose(0); // 双方向
        pattern(creator);
        Drawable before = img(statue.cloth, 0);
        Object deco = save(creator, 2); // 原色
        assertTrue(deco instanceof Drawable);
        assertSame(deco, items("cloth").get(0).decoration);
        // Saving a decoration clears the item's material.
        assertNull(items("cloth").get(0).material);
        assertNotSame(before, img(statue.cloth, 0));
        assertTrue(opaque(img(statue.cloth, 0)).contains(0xffb22222)); // the colour shows between the motifs

        pick(ed, 2, 0);
        req = shadowOf(dash).getNextStartedActivityForResult();
        creator = Robolectric.buildActivity(DecorationCreatorActivity.class, req.intent).setup().get();
        choose(0);
        pattern(creator);
        Set<Integer> dark = opaque((Drawable) save(creator, 0)); // 深色: the motifs darken, not fade
        // None of the opaque colours of the tint-0 result occur in the first result's opaque
        // colours.
        assertTrue(!dark.isEmpty() && Collections.disjoint(dark, opaque((Drawable) deco)));

        pick(ed, 2, 3); // 无
        assertNull(items("cloth").get(0).decoration);
        items("cloth").get(0).img = "none"; // no picture: nothing to decorate
        pick(ed, 2, 0);
        // With the item's img set to "none", the decoration pick starts no creator at all.
        assertNull(shadowOf(dash).getNextStartedActivityForResult());
    }

    @Test
    public void editorImportsMaterial() throws Exception {
        open();
        ClosetStatueEditorActivity ed = editor(statue.pants, "pants");
        pick(ed, 2, 2); // 导入
        req = shadowOf(dash).getNextStartedActivityForResult();
        // Entry 2 on the decoration tab is the import entry; it carries no motif, so the map has
        // no deco.
        assertNull(((Map<?, ?>) FlashIntentUtils.getInstance().getExtra()).get("deco"));
        Activity creator = Robolectric.buildActivity(DecorationCreatorActivity.class, req.intent).setup().get();
        IntentForResult select = shadowOf(creator).getNextStartedActivityForResult();
        // The creator goes straight to the picture selector with request code 21.
        assertEquals(21, select.requestCode);
        Activity picker = Robolectric.buildActivity(PictureSelectActivity.class, select.intent).setup().get();
        IntentForResult content = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, content.intent.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://gallery/1");
        // A blank 40×20 PNG is registered under a content URI, and the result chain runs back by
        // hand: from picker to creator here, then from creator to dashboard in save().
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(picker).receiveResult(content.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(creator).receiveResult(select.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pattern(creator);

        Object mat = save(creator, -1);
        // The isMat flag marks the result as a material, so it replaces the item's material and
        // leaves the decoration null.
        assertTrue(shadowOf(creator).getResultIntent().getBooleanExtra("isMat", false));
        assertSame(mat, items("pants").get(0).material);
        assertNull(items("pants").get(0).decoration);
    }

    @Test
    public void stickerAddedConfirmedDeleted() throws Exception {
        open();
        // R.id.button on the statue page opens the additions list.
        frag.getView().findViewById(R.id.button).performClick();
        Intent intent = shadowOf(dash).getNextStartedActivity();
        Activity additions = Robolectric.buildActivity(ClosetAdditionActivity.class, intent).setup().get();
        ListView list = additions.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0); // heading 手持
        // A heading row posts nothing, so the screen stays open.
        assertFalse(additions.isFinishing());
        list.performItemClick(list.getChildAt(1), 1, 1); // 团扇
        assertTrue(additions.isFinishing());
        // The idle delivers the posted sticker to the statue.
        idle();

        StickerView stickers = statue.findViewById(R.id.stickerView);
        assertNotNull(stickers.getCurrentSticker());
        assertTrue(stickers.showIcons);
        // While a new sticker is being edited, its icons show and the pager's interaction is off.
        assertFalse(frag.pager.interactEnable);
        float[] c = stickers.getCurrentSticker().getMappedCorners();
        // getMappedCorners gives x,y pairs; a tap on the second corner confirms, which hides the
        // icons and gives interaction back to the pager.
        tap(stickers, c[2], c[3]); // confirm
        assertFalse(stickers.showIcons);
        assertTrue(frag.pager.interactEnable);
        // A tap on the sticker body, between the first and fourth corners, puts it back into
        // editing.
        tap(stickers, (c[0] + c[6]) / 2, (c[1] + c[7]) / 2); // edit again
        assertFalse(frag.pager.interactEnable);
        // The first corner's icon deletes the sticker and frees the pager again.
        tap(stickers, c[0], c[1]); // delete
        assertNull(stickers.getCurrentSticker());
        assertTrue(frag.pager.interactEnable);
    }

    @Test
    public void saveInsertsAndShares() throws Exception {
        open();
        // With the insert counter reset below, the save's insert is expected at .../1, where the
        // JPEG bytes are captured.
        Uri media = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shadowOf(dash.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(dash.getContentResolver()).registerOutputStream(media, jpeg);

        NavigationBar bar = dash.findViewById(R.id.toolbar);
        assertEquals("存储", bar.rightBtn.getText().toString());
        bar.rightBtn.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("我的襦裙");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<Map<String, String>> rows = SCDB.getAllFromTable(dash, "kDatabaseTableStatue");
        assertEquals(1, rows.size());
        Map<String, String> row = rows.get(0);
        // Throws unless sid is a valid UUID string.
        UUID.fromString(row.get("sid"));
        assertEquals(Arrays.asList("我的襦裙", ""), Arrays.asList(row.get("title"), row.get("img")));
        // data is JSON holding the partMap with the default cloth item.
        assertTrue(row.get("data").contains("\"partMap\":{") && row.get("data").contains("cloth_ruqun_1"));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share goes through a chooser and points at the inserted media URI.
        assertEquals(Arrays.asList("image/*", media), Arrays.asList(share.getType(), (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)));
        // JPEG data starts with the bytes FF D8; read little-endian, byte 0 plus byte 1 shifted by
        // 8 gives 0xd8ff.
        assertEquals(0xd8ff, (jpeg.toByteArray()[0] & 0xff) | (jpeg.toByteArray()[1] & 0xff) << 8); // a JPEG

        ClosetStatueEditorActivity ed = editor(statue.pants, "pants");
        ((ListView) ed.findViewById(R.id.listView)).performItemClick(null, 3, 3); // 明 / 马面裙
        ed.finish();
        ctl.resume();
        // Reset so that the second insert reuses the same media URI and captured stream.
        shadowOf(dash.getContentResolver()).setNextDatabaseIdForInserts(0);
        bar.rightBtn.performClick(); // the tab makes new statues: a title is asked again
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // The second save asks for a title in a new dialog instead of reusing the first one.
        assertNotSame(dialog, second);
        ((EditText) shadowOf(second).getView()).setText("马面裙");
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        rows = SCDB.getAllFromTable(dash, "kDatabaseTableStatue");
        assertEquals(2, rows.size());
        // Map equality means the removal succeeds only if every column of the first row is
        // unchanged.
        assertTrue(rows.remove(row)); // the first row is unchanged
        // The new row has its own UUID.
        assertNotEquals(row.get("sid"), UUID.fromString(rows.get(0).get("sid")).toString());
        assertEquals("马面裙", rows.get(0).get("title"));
        // Only the second row's data holds the newly picked pants style.
        assertTrue(rows.get(0).get("data").contains("pants_mamian_0") && !row.get("data").contains("pants_mamian_0"));
    }

    @Test
    public void mergeImageTintsColoursAndClips() {
        Context ctx = RuntimeEnvironment.getApplication();
        // without material: the garment's shape in the colour; colour 0 gives white
        Bitmap b = ImageManager.DrawableToBitmap(ClosetStatueImageManager.mergeImage(ctx, solid(20, 20, 0xff808080, true), 0xff3366cc, null, null));
        assertEquals(Arrays.asList(0xff3366cc, 0), Arrays.asList(b.getPixel(5, 5), b.getPixel(15, 5)));
        b = ImageManager.DrawableToBitmap(ClosetStatueImageManager.mergeImage(ctx, solid(20, 20, 0xff808080, true), 0, null, null));
        // Colour 0 with no material draws the shape white.
        assertEquals(0xffffffff, b.getPixel(5, 5));
        // colour overlaid, material multiplied: 80,40,c0 × c8,64,32 / ff
        b = ImageManager.DrawableToBitmap(ClosetStatueImageManager.mergeImage(ctx, solid(20, 20, 0xff808080, true), 0xff8040c0, solid(10, 10, 0xffc86432, false), null));
        int p = b.getPixel(5, 5);
        // Worked: 0x80·0xc8/255 ≈ 0x64, 0x40·0x64/255 ≈ 0x19 and 0xc0·0x32/255 = 37.6 ≈ 0x25,
        // checked byte by byte from alpha down with a tolerance of 1.
        for (int i = 0; i < 4; i++) assertEquals(new int[] {0xff, 0x64, 0x19, 0x25}[i], p >>> (24 - 8 * i) & 0xff, 1);
        assertEquals(0, b.getPixel(15, 5));
        b = ImageManager.DrawableToBitmap(ClosetStatueImageManager.mergeImage(ctx, solid(20, 20, 0xff808080, true), 0, solid(10, 10, 0xffc86432, false), null));
        assertEquals(Arrays.asList(0xffc86432, 0), Arrays.asList(b.getPixel(5, 5), b.getPixel(15, 5))); // colour 0: the material alone
        // decoration only inside the garment's outline, over the colour
        b = ImageManager.DrawableToBitmap(ClosetStatueImageManager.mergeImage(ctx, solid(20, 20, 0xff808080, true), 0xff3366cc, null, solid(10, 10, 0xff00ff00, false)));
        // The green decoration covers the colour inside the shape, and pixels outside it stay
        // transparent.
        assertEquals(Arrays.asList(0xff00ff00, 0), Arrays.asList(b.getPixel(5, 5), b.getPixel(15, 5)));
    }

    @Test
    public void decorationCreatorFillTypes() throws Exception {
        // Expected 9×9 samples per fill type: type 0 fills every cell, type 1 only the middle row,
        // and type 2 only the centre cell.
        String[] grids = {"#########".repeat(9), ".........".repeat(4) + "#########" + ".........".repeat(4),
                ".........".repeat(4) + "....#...." + ".........".repeat(4)};
        for (int type = 0; type < 3; type++) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("deco", solid(20, 20, 0xff0000ff, false));
            extra.put("statue", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
            FlashIntentUtils.getInstance().putExtra(extra);
            // A 20×20 blue motif, a blank 50×50 statue and a 10×10 rect are supplied through the
            // flash extra and intent, the way the dashboard would supply them.
            Intent intent = new Intent().putExtra("part", "cloth").putExtra("rect", new Rect(0, 0, 10, 10));
            Activity creator = Robolectric.buildActivity(DecorationCreatorActivity.class, intent).setup().get();
            choose(type);
            Bitmap tiles = pattern(creator);
            // The pattern is divided into a 9×9 grid, and each cell is sampled at its centre; '#'
            // marks any non-zero pixel.
            int cell = tiles.getWidth() / 9;
            StringBuilder grid = new StringBuilder();
            for (int y = 0; y < 9; y++) {
                for (int x = 0; x < 9; x++) grid.append(tiles.getPixel(x * cell + cell / 2, y * cell + cell / 2) != 0 ? '#' : '.');
            }
            assertEquals("fill type " + type, grids[type], grid.toString());
        }
    }

    @Test
    public void colorPickerHex() {
        Context ctx = RuntimeEnvironment.getApplication();
        List<ClosetStatueColorModel> colors = new java.util.ArrayList<>();
        // One valid colour, one that is too short and one with non-hex digits.
        for (String hex : new String[] {"#ffb22222", "#ff", "#ffzzzzzz"}) {
            ClosetStatueColorModel c = new ClosetStatueColorModel();
            c.hex = hex;
            colors.add(c);
        }
        // The raw cast lets the generic createViewHolder and bindViewHolder be called with a plain
        // ViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adaptor = (RecyclerView.Adapter) new ClosetColorPickerAdaptor(ctx, colors);
        RecyclerView.ViewHolder holder = adaptor.createViewHolder(new FrameLayout(ctx), 0);
        ImageView swatch = holder.itemView.findViewById(R.id.imageView);
        for (int i = 0; i < 3; i++) { // the short and the bad hex leave the swatch as it was
            adaptor.bindViewHolder(holder, i);
            // One holder is rebound each time, so the swatch keeps the first bind's colour when
            // the later hex strings are rejected.
            assertEquals(0xffb22222, ((ColorDrawable) swatch.getBackground()).getColor());
        }
    }

    @Test
    public void styleCarriesOverAndResultGoesToDecorationOrMaterial() throws Exception {
        open();
        List<ClosetStatuePartItemModel> old = items("cloth");
        Drawable silk = solid(4, 4, 0xffe0d6c8, false);
        // Colour and material are set on the old items so the carry-over can be seen.
        old.get(0).color = "#ff1a4e8b";
        old.get(0).material = silk;
        old.get(1).color = "#ff2e7d32";
        String style = "{sid:'s',title:'t',desc:'d',img:'cloth_quju_0',items:[{img:'cloth_quju_0'},{img:'cloth_quju_1'}]}";
        statue.cloth.performClick();
        EventBus.getDefault().post(new ClosetStatueEditorCallbackEvent("cloth", style));
        // each new item keeps the colour and material of the old one at its place
        List<ClosetStatuePartItemModel> now = items("cloth");
        // Item 0 keeps both its colour and material; item 1 keeps only its colour, since it had no
        // material.
        assertEquals(Arrays.asList("#ff1a4e8b", silk, "#ff2e7d32", null),
                Arrays.asList(now.get(0).color, now.get(0).material, now.get(1).color, now.get(1).material));
        frag.model.get("pants").layers.get(0).items.clear(); // none to carry over
        EventBus.getDefault().post(new ClosetStatueEditorCallbackEvent("pants", style));
        // With no old items there is nothing to carry over, yet both new items are still created.
        assertEquals(2, items("pants").size());

        Intent data = new Intent().putExtra("part", "cloth").putExtra("itemIndex", 1);
        Drawable deco = solid(4, 4, 0xff00ff00, false), mat = solid(4, 4, 0xff0000ff, false);
        FlashIntentUtils.getInstance().putExtra(deco);
        // Result code 1 with itemIndex 1 makes the flash drawable item 1's decoration.
        frag.onActivityResult(0, 1, data);
        FlashIntentUtils.getInstance().putExtra(mat);
        // With isMat set, the same result path stores the drawable as the material instead.
        frag.onActivityResult(0, 1, data.putExtra("isMat", true));
        // now is not re-read, so both results land on the item list the style change produced.
        assertEquals(Arrays.asList(deco, mat), Arrays.asList(now.get(1).decoration, now.get(1).material));
    }
}
