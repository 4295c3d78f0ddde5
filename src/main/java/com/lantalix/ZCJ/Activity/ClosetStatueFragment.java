/*
 * Shows one editable 2D statue made of "cloth" and "pants" parts, and lets the user restyle,
 * recolor and decorate the parts, place stickers on the statue and save it to a local table.
 * Tapping a part shrinks the statue and opens the editor for that part. The editor and the
 * addition screen send results back as EventBus events, and the @Subscribe handlers apply them to
 * the shared model map and redraw through statueView.reloadData. Decoration and material pictures
 * come back through onActivityResult, with the picture handed over in FlashIntentUtils rather than
 * in the intent. The owner must set pager before any sticker is touched, since sticker callbacks
 * and showStickerEditor write its interactEnable flag.
 */
package com.lantalix.ZCJ.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lantalix.ZCJ.Activity.Closet.ClosetAdditionActivity;
import com.lantalix.ZCJ.Activity.Closet.DecorationCreatorActivity;
import com.lantalix.ZCJ.Model.Closet.ClosetStatueModel;
import com.lantalix.ZCJ.Model.ClosetStatueEditorCallbackEvent;
import com.lantalix.ZCJ.Model.ClosetStatuePartModel;
import com.lantalix.ZCJ.Model.ClosetStatueStylesModel;
import com.lantalix.ZCJ.Model.Event.ClosetAdditionCallbackEvent;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.Util.FlashIntentUtils;
import com.lantalix.ZCJ.Util.ImageManager;
import com.lantalix.ZCJ.Util.LocalManager;
import com.lantalix.ZCJ.Util.ScreenHelper;
import com.lantalix.ZCJ.View.Closet.ClosetViewPager;
import com.lantalix.ZCJ.View.ClosetStatue2DLayerView;
import com.lantalix.ZCJ.View.ClosetStatue2DView;
import com.lantalix.ones.Model.SCDB;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClosetStatueFragment extends Fragment {

    /**
     * Multiplier from a 375-dp design width to the real screen width. It is set in onCreateView
     * and stays 0 until then.
     */
    private float       kStatueViewScale = 0;

    /**
     * Its interactEnable flag is turned off while a sticker is dragged or its icons are shown, so
     * swipes move the sticker rather than the page.
     */
    public ClosetViewPager pager;

    ClosetStatue2DView  statueView;
    StickerView         stickerView;
    /**
     * The pager's interactEnable value, saved at sticker touch-down and put back when the drag
     * finishes.
     */
    boolean             isScrollable;

    /**
     * Screen size in pixels, rebuilt from the dp size held by ScreenHelper. It is used to center
     * the statue horizontally.
     */
    final Point size = new Point(0, 0);

    /**
     * Maps a part name ("cloth" or "pants" in the handlers below) to its part model. Every handler
     * edits layer 0 of a part here in place. If the map is still null when the view is created, it
     * is filled from model_default.json.
     */
    public Map<String, ClosetStatuePartModel>  model;

    /**
     * Row key of the saved statue. While it is empty, save inserts a new row under a random UUID
     * instead of updating one.
     */
    public String   sid = "";
    public String   title = "";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_closet_statue, container,false);

        size.x = ScreenHelper.dip2px(getContext(), ScreenHelper.shared().screenWidth);
        size.y = ScreenHelper.dip2px(getContext(), ScreenHelper.shared().screenHeight);

        // For example, a 414-dp wide screen gives 414 / 375 = 1.104.
        kStatueViewScale = ScreenHelper.shared().screenWidth / 375f;

        statueView = view.findViewById(R.id.statueView);
        // The sticker view is looked up inside statueView, so stickers are drawn with the statue
        // and scale with it.
        stickerView = statueView.findViewById(R.id.stickerView);

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

                // Clicking a sticker shows its icons and locks the pager; deleting it does the
                // reverse.
                showStickerEditor(true);
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

                showStickerEditor(false);
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

                pager.interactEnable = isScrollable;
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

                // Remembers whether the pager could scroll, so onStickerDragFinished restores that
                // value instead of just setting it to true.
                isScrollable = pager.interactEnable;
                pager.interactEnable = false;        // disable
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });

        statueView.cloth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shrinks the statue to half its normal scale while the part editor is open;
                // onResume restores the full scale when the fragment comes back.
                statueView.setScaleX(kStatueViewScale / 2);
                statueView.setScaleY(kStatueViewScale / 2);

                statueView.setX((size.x / 2 - statueView.getWidth()) / 2f);

                // Registers before starting the editor so that its callback events reach this
                // fragment.
                register();

                Intent intent = new Intent(getContext(), ClosetStatueEditorActivity.class);
                intent.putExtra("part", "cloth");

                startActivityForResult(intent, 0);
            }
        });

        // Same steps as the cloth handler, for the pants part.
        statueView.pants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                statueView.setScaleX(kStatueViewScale / 2);
                statueView.setScaleY(kStatueViewScale / 2);

                statueView.setX((size.x / 2 - statueView.getWidth()) / 2f);

                register();

                Intent intent = new Intent(getContext(), ClosetStatueEditorActivity.class);
                intent.putExtra("part", "pants");

                startActivityForResult(intent, 0);
            }
        });

        if (model == null) {

            Gson gson = new Gson();

            String json = LocalManager.getJson("model_default.json", getContext());

            // Gson reads the nested objects as plain maps, so each value is written back to JSON
            // and read again as a ClosetStatuePartModel.
            Map<String, ?> map = gson.fromJson(json, Map.class);

            model = new HashMap<String, ClosetStatuePartModel>();

            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {

                String key = iterator.next();

                ClosetStatuePartModel partModel = gson.fromJson(gson.toJson(map.get(key)), ClosetStatuePartModel.class);

                model.put(key, partModel);
            }
        }

        statueView.setModel(model);

        Button button = view.findViewById(R.id.button);
        Context ctx = getActivity();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Registers so that the ClosetAdditionCallbackEvent sent for a chosen item adds it
                // here as a sticker.
                register();

                Intent intent = new Intent(ctx, ClosetAdditionActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Registers the fragment, when it isn't yet, so the @Subscribe handlers below get the events
     * of the editor or additions it opens, on the main thread. onResume unregisters it, so other
     * statues and closed screens get none.
     */
    private void register() {

        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because of this unregister, events reach this fragment only between opening a child
        // screen and coming back to it.
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);
        }

        statueView.setScaleX(kStatueViewScale);
        statueView.setScaleY(kStatueViewScale);

        // Width is 0 before the first layout, so centering waits for a later resume. Example: a
        // width of 1200 px on a 1080-px screen gives x = -(1200 - 1080) / 2 = -60, which splits
        // the overhang evenly on both sides.
        if (statueView.getWidth() > 0) {

            statueView.setX(-(statueView.getWidth() - size.x) / 2f);
        }
    }

    /**
     * Applies a newly chosen style to layer 0 of the part. The layer takes the style's title,
     * description, picture and sid, and its item list is rebuilt from the style's items.
     * Decorations on the old items are not carried over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClosetStatueEditorCallbackEvent event) {

        String part = event.part;

        Gson gson = new Gson();
        ClosetStatueStylesModel.ClosetStatueStyleModel styleModel = gson.fromJson(event.style, ClosetStatueStylesModel.ClosetStatueStyleModel.class);

        ClosetStatuePartModel partModel = model.get(part);

        ClosetStatuePartModel.ClosetStatuePartLayerModel layer = partModel.layers.get(0);
        layer.title = styleModel.title;
        layer.desc = styleModel.desc;
        layer.img = styleModel.img;
        layer.sid = styleModel.sid;

        List<ClosetStatuePartModel.ClosetStatuePartItemModel> items = new ArrayList<>();

        int index = 0;

        Iterator<ClosetStatueStylesModel.ClosetStatueStyleItemModel> iterator = styleModel.items.iterator();
        while (iterator.hasNext()) {

            ClosetStatueStylesModel.ClosetStatueStyleItemModel styleItem = iterator.next();

            // The item is an inner-class instance, so it is constructed through the enclosing
            // partModel.
            ClosetStatuePartModel.ClosetStatuePartItemModel item = partModel.new ClosetStatuePartItemModel();
            item.img = styleItem.img;

            List<ClosetStatuePartModel.ClosetStatuePartItemModel> prevItems = partModel.layers.get(0).items;
            // Each new item takes the color and material of the old item at its index. Items past
            // the old list keep their defaults.
            if (index<prevItems.size()) {
                item.color = prevItems.get(index).color;
                item.material = prevItems.get(index).material;
            }
            items.add(item);

            index++;
        }

        // The list is replaced only after the loop, because the loop still reads the old list by
        // index.
        partModel.layers.get(0).items = items;

        List<Integer> indices = new ArrayList<>();
        indices.add(0);
        // Only layer 0 is reloaded, since it is the only layer that changed.
        statueView.reloadData(part, indices, true);
    }

    /**
     * Sets the color of one item of layer 0 and redraws the part. itemIndex must be within that
     * item list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClosetStatueEditorCallbackEvent.ClosetStatueEditorColorCallbackEvent event) {

        String part = event.part;
        model.get(part).layers.get(0).items.get(event.itemIndex).color = event.color;

        List<Integer> indices = new ArrayList<>();
        indices.add(0);
        statueView.reloadData(part, indices, true);
    }

    /**
     * Same as the color handler, but stores the event's img as the item's material.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClosetStatueEditorCallbackEvent.ClosetStatueEditorMaterialCallbackEvent event) {

        String part = event.part;
        model.get(part).layers.get(0).items.get(event.itemIndex).material = event.img;

        List<Integer> indices = new ArrayList<>();
        indices.add(0);
        statueView.reloadData(part, indices, true);
    }

    /**
     * When there is a picture to place or an import, renders the part's current item alone into a
     * bitmap and opens the decoration creator with it. Otherwise it clears the item's decoration
     * without opening anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClosetStatueEditorCallbackEvent.ClosetStatueEditorDecorationCallbackEvent event) {

        final Intent intent = new Intent(getContext(), DecorationCreatorActivity.class);
        intent.putExtra("part", event.part);
        intent.putExtra("itemIndex", event.itemIndex);

        if (event.img != null || event.isImport) {

            // A throwaway statue is added as a child so it can be laid out and drawn at the
            // statue's size; it is removed afterwards.
            ClosetStatue2DView tmpStatueView = new ClosetStatue2DView(getContext(), null);
            statueView.addView(tmpStatueView);

            // Only the edited part stays visible, so the bitmap shows that part alone.
            tmpStatueView.cloth.setVisibility(View.INVISIBLE);
            tmpStatueView.pants.setVisibility(View.INVISIBLE);

            ClosetStatue2DLayerView target = null;

            if (event.part.equals("cloth")) {

                target = tmpStatueView.cloth;
            }
            else if (event.part.equals("pants")) {

                target = tmpStatueView.pants;
            }
            target.setVisibility(View.VISIBLE);

            ClosetStatuePartModel.ClosetStatuePartItemModel itemModel = model.get(event.part).layers.get(0).items.get(event.itemIndex);

            Resources resources = getResources();
            // The item's img is a drawable resource name. getIdentifier returns 0 when no such
            // resource exists.
            final int resourceId = resources.getIdentifier(itemModel.img, "drawable", getContext().getPackageName());

            Drawable drawable = (resourceId == 0 ? null : ContextCompat.getDrawable(getContext(), resourceId));

            // An item with no picture has nothing to decorate, so the creator does not open.
            if (drawable == null) {

                statueView.removeView(tmpStatueView);
                return;
            }

            List<Drawable> drawables = new ArrayList<>();
            drawables.add(drawable);

            target.setImages(drawables);

            final int w = statueView.getWidth();
            final int h = statueView.getHeight();

            // Lays out the throwaway view by hand at the statue's size, so it has bounds when the
            // posted runnable draws it.
            tmpStatueView.layout(0, 0, w, h);

            final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);

            final ClosetStatue2DLayerView layer = target;

            // Drawing is posted so that it runs after the pending layout pass of the added view.
            tmpStatueView.post(new Runnable() {
                @Override
                public void run() {
                    tmpStatueView.draw(canvas);

                    Map<String, Object> extra = new HashMap<>();

                    extra.put("deco", event.img);
                    // The bitmap and deco go through FlashIntentUtils; only part, itemIndex and
                    // rect travel in the intent.
                    extra.put("statue", bitmap);

                    // The left value centers half the drawable's width over the part. Example: a
                    // 400-px-wide drawable over a 150-px part at left 100 gives 100 - (200 - 150)
                    // / 2 = 75. The third and fourth values are half the drawable's width and
                    // height.
                    Rect rect = new Rect(layer.getLeft() - (drawable.getIntrinsicWidth()/2-layer.getWidth())/2, layer.getTop(),
                            drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
                    intent.putExtra("rect", rect);

                    FlashIntentUtils.getInstance().putExtra(extra);

                    startActivityForResult(intent, 0);

                    statueView.removeView(tmpStatueView);
                }
            });
        }
        else {

            // Empties the hand-over slot so that onActivityResult reads no drawable.
            FlashIntentUtils.getInstance().putExtra(null);

            // Result code 1 is not RESULT_CANCELED, so onActivityResult runs with a null drawable.
            // Because the intent has no isMat flag, it sets the item's decoration to null.
            onActivityResult(0, 1, intent);
        }
    }

    /**
     * Adds the chosen picture as a sticker and shows its icons, if the picture's name resolves to
     * a drawable. Names that do not resolve are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClosetAdditionCallbackEvent event) {

        Resources resources = getResources();
        final int resourceId = resources.getIdentifier(event.img, "drawable", getContext().getPackageName());

        if (resourceId != 0) {

            Drawable drawable = ContextCompat.getDrawable(getContext(), resourceId);

            BitmapStickerIcon removeIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(),
                    R.drawable.closet_statue_cancel_icon), 0);
            // The second argument of each BitmapStickerIcon is the corner the icon sits in.
            removeIcon.setIconEvent(new DeleteIconEvent());

            BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(),
                    R.drawable.closet_statue_rotate_icon), 3);
            zoomIcon.setIconEvent(new ZoomIconEvent());

            BitmapStickerIcon addIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getContext(),
                    R.drawable.closet_statue_ok_icon), 1);
            addIcon.setIconEvent(new StickerIconEvent() {
                @Override
                public void onActionDown(StickerView stickerView, MotionEvent event) {

                    // The confirm icon hides the icons and frees the pager, leaving the sticker in
                    // place.
                    showStickerEditor(false);
                }

                @Override
                public void onActionMove(StickerView stickerView, MotionEvent event) {

                }

                @Override
                public void onActionUp(StickerView stickerView, MotionEvent event) {

                }
            });

            // Only the delete and confirm icons are set on the sticker view.
            stickerView.setIcons(Arrays.asList(removeIcon, addIcon));

            Sticker sticker = new DrawableSticker(drawable);
            stickerView.addSticker(sticker);

            showStickerEditor(true);
        }
    }

    /**
     * Shows or hides the sticker icons and locks the pager while they are shown. It then redraws
     * the sticker view so the change appears at once.
     */
    private void showStickerEditor(boolean show) {

        StickerView stickerView = statueView.findViewById(R.id.stickerView);

        stickerView.showIcons = show;
        pager.interactEnable = !show;

        stickerView.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Read before the cancel check. The slot holds the creator's drawable, or null.
        Object extra = FlashIntentUtils.getInstance().getExtra();

        Drawable drawable = (extra instanceof Drawable ? (Drawable)extra : null);

        if (resultCode == Activity.RESULT_CANCELED) {

            return;
        }

        // A canceled result returns above, so data is read only when the screen finished with a
        // result.
        String part = data.getStringExtra("part");

        List<ClosetStatuePartModel.ClosetStatuePartItemModel> items;

        items = model.get(part).layers.get(0).items;
        // With no itemIndex extra, the first item is edited.
        int itemIndex = data.getIntExtra("itemIndex", 0);

        ClosetStatuePartModel.ClosetStatuePartItemModel item = items.get(itemIndex);

        // isMat decides whether the drawable becomes the item's material or its decoration. With
        // no flag, it becomes the decoration.
        boolean isMaterial = data.getBooleanExtra("isMat", false);
        if (isMaterial) {

            item.material = drawable;
        }
        else  {

            item.decoration = drawable;
        }

        List<Integer> indices = new ArrayList<>();
        indices.add(0);
        statueView.reloadData(part, indices, true);
    }

    /**
     * Stores the model as JSON. An existing sid updates its row. Otherwise the user is asked for a
     * title, a new row is inserted, and a watermarked picture of the statue is offered for
     * sharing.
     */
    public void save() {

        ClosetStatueModel statueModel = new ClosetStatueModel();
        statueModel.partMap = model;

        final cn.jmessage.support.google.gson.Gson gson = new cn.jmessage.support.google.gson.Gson();
        final String json = gson.toJson(statueModel);

        if (sid.length() > 0) {

            ArrayList<String> datas = new ArrayList<>();
            // Values follow the table's column order sid, title, img, data; img is stored empty.
            datas.add(sid); datas.add(title); datas.add(""); datas.add(json);

            SCDB.updateTable(getActivity(), "kDatabaseTableStatue", Arrays.asList("sid", "title", "img", "data"), datas, "sid", sid);

            Toast.makeText(getContext(), "成功", 2).show();
        }
        else {

            final EditText editText = new EditText(getContext());
            editText.setFocusedByDefault(true);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(editText).setMessage("输入标题").setPositiveButton("好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    ArrayList<String> values = new ArrayList<>();
                    // sid is empty on this path, so a random UUID becomes the row key.
                    values.add((sid.length() > 0 ? sid : UUID.randomUUID().toString()));
                    values.add(editText.getText().toString());
                    values.add("");
                    values.add(json);

                    SCDB.insertIntoTable(getActivity(), "kDatabaseTableStatue", values);

                    Toast.makeText(getContext(), "成功", 2).show();

                    // export statue
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");

                    Bitmap bitmap = Bitmap.createBitmap(statueView.getWidth(), statueView.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    // Fills the canvas with white first, so areas the statue leaves transparent
                    // come out white in the shared image.
                    canvas.drawColor(Color.WHITE);

                    statueView.draw(canvas);

                    Bitmap watermarkedBitmap = ImageManager.addWatermark(getContext(), bitmap);

                    ContentResolver cr = getActivity().getContentResolver();
                    // The picture is written to the device's image store and shared by the URI
                    // that call returns.
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(cr, watermarkedBitmap, "test", "t"));

                    intent.putExtra(Intent.EXTRA_TEXT, "Here is the Shared text.");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    Intent chooserIntent =  Intent.createChooser(intent,  "Here is the title of Select box");

                    startActivity(chooserIntent);
                }
            }).setNegativeButton("取消", null);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
