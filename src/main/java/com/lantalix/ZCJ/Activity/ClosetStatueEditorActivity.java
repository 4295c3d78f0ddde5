/*
 * Lets the user restyle one statue part without applying anything here: every choice is posted on
 * the default EventBus as a ClosetStatueEditorCallbackEvent or one of its inner colour, material
 * or decoration events, tagged with the part from the intent. A style tap sends the whole style as
 * JSON and refills the spinner with that style's item titles. The spinner position becomes
 * itemIndex, which every palette pick carries. So a palette pick targets an item of the last
 * chosen style, or index 0 before any style is chosen.
 */
package com.lantalix.ZCJ.Activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantalix.ZCJ.Model.ClosetColorPickerAdaptor;
import com.lantalix.ZCJ.Model.ClosetStatueColorModel;
import com.lantalix.ZCJ.Model.ClosetStatueDecorationModel;
import com.lantalix.ZCJ.Model.ClosetStatueEditorCallbackEvent;
import com.lantalix.ZCJ.Model.ClosetStatueMaterialModel;
import com.lantalix.ZCJ.Model.ClosetStatueStylesModel;
import com.lantalix.ZCJ.Model.ClosetStylePickerAdaptor;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.Util.LocalManager;
import com.lantalix.ZCJ.Util.ScreenHelper;
import com.lantalix.ZCJ.View.ClosetColorPickerView;
import com.lantalix.ZCJ.View.Global.NavigationBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one part ("part" extra) of the statue. The window fills the right half of the screen
 * while ClosetStatueFragment shows the statue shrunk in the left half, and every pick is posted
 * to it at once: a style from closet_style_<part>.json, or a colour, material or decoration of
 * closet_palette.json for the item chosen in the spinner.
 */
public class ClosetStatueEditorActivity extends AppCompatActivity {

    /**
     * Gson target for closet_palette.json; its three lists are handed to the colour picker, whose
     * tab index decides which list a tapped position refers to.
     */
    static class Palette {
        List<ClosetStatueColorModel> colors;
        List<ClosetStatueMaterialModel> materials;
        List<ClosetStatueDecorationModel> decorations;
    }

    private String part;
    /**
     * Index into the current style's items for palette picks; it follows the spinner and falls
     * back to 0 when nothing is selected or a new style is chosen.
     */
    private int itemIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.RIGHT);
        // screenWidth is kept in dp, so it is converted to pixels before halving; at xhdpi a 360dp
        // screen gives 720px and a 360px window, pinned to the right by the gravity set above.
        getWindow().setLayout(ScreenHelper.dip2px(this, ScreenHelper.shared().screenWidth) / 2, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_closet_statue_editor);
        part = getIntent().getStringExtra("part");

        NavigationBar bar = findViewById(R.id.toolbar);
        bar.leftBtn.setVisibility(View.VISIBLE);
        bar.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final Gson gson = new Gson();
        // Each dynasty becomes a heading row (a style without items) followed by its styles.
        List<ClosetStatueStylesModel> stylesModels = gson.fromJson(LocalManager.getJson("closet_style_" + part + ".json", this),
                new TypeToken<List<ClosetStatueStylesModel>>(){}.getType());
        final List<ClosetStatueStylesModel.ClosetStatueStyleModel> styles = new ArrayList<>();
        for (ClosetStatueStylesModel stylesModel : stylesModels) {
            // ClosetStatueStyleModel is an inner class, so a heading needs an enclosing
            // stylesModel instance; only its title is set, and the click handler skips rows whose
            // items is null.
            ClosetStatueStylesModel.ClosetStatueStyleModel heading = stylesModel.new ClosetStatueStyleModel();
            heading.title = stylesModel.dynasty;
            styles.add(heading);
            styles.addAll(stylesModel.style);
        }

        final Spinner itemSpinner = findViewById(R.id.itemSpinner);
        itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner position i is item i of the style last tapped, because the spinner's
                // adapter is built from that style's items in order.
                itemIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                itemIndex = 0;
            }
        });

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ClosetStylePickerAdaptor(this, android.R.layout.simple_list_item_1, styles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClosetStatueStylesModel.ClosetStatueStyleModel style = styles.get(i);
                // Heading rows stop here, so they neither post an event nor replace the spinner's
                // items.
                if (style.items == null) {
                    return;
                }
                // Gson serialises the tapped style so the receiver gets its title, items and other
                // fields as one JSON string.
                EventBus.getDefault().post(new ClosetStatueEditorCallbackEvent(part, gson.toJson(style)));
                List<String> titles = new ArrayList<>();
                for (ClosetStatueStylesModel.ClosetStatueStyleItemModel item : style.items) {
                    titles.add(item.title);
                }
                // Reset before the adapter is swapped so that a pick made straight after a style
                // change cannot carry an index left over from a longer item list.
                itemIndex = 0;
                itemSpinner.setAdapter(new ArrayAdapter<>(ClosetStatueEditorActivity.this, android.R.layout.simple_spinner_dropdown_item, titles));
            }
        });

        Palette palette = gson.fromJson(LocalManager.getJson("closet_palette.json", this), Palette.class);
        final ClosetColorPickerView pickerView = findViewById(R.id.colorPicker);
        pickerView.colors = palette.colors;
        pickerView.materials = palette.materials;
        pickerView.decorations = palette.decorations;
        // Called only after all three lists are assigned, so the picker builds its current tab
        // from the palette data.
        pickerView.reloadData(pickerView.selectedIndex);
        pickerView.adaptor.setOnItemClickListener(new ClosetColorPickerAdaptor.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The colour, material and decoration events are inner classes and need an
                // enclosing instance; this outer event with a null style serves only as that and
                // is never posted.
                ClosetStatueEditorCallbackEvent outer = new ClosetStatueEditorCallbackEvent(part, null);
                // Tab 0 is colours and tab 1 is materials; any other tab is treated as
                // decorations.
                if (pickerView.selectedIndex == 0) {
                    EventBus.getDefault().post(outer.new ClosetStatueEditorColorCallbackEvent(part, pickerView.colors.get(position).hex, itemIndex));
                } else if (pickerView.selectedIndex == 1) {
                    // The material is sent as a resolved drawable, which is null when its name
                    // matches no drawable, with false as the last flag.
                    EventBus.getDefault().post(outer.new ClosetStatueEditorMaterialCallbackEvent(part, drawable(pickerView.materials.get(position).img), itemIndex, false));
                } else {
                    ClosetStatueDecorationModel decoration = pickerView.decorations.get(position);
                    // Unlike the material branch, the decoration forwards its own isImport flag
                    // rather than a fixed false.
                    EventBus.getDefault().post(outer.new ClosetStatueEditorDecorationCallbackEvent(part, drawable(decoration.img), itemIndex, decoration.isImport));
                }
            }
        });
    }

    /**
     * The drawable of that name, or null when there is none.
     */
    private Drawable drawable(String name) {
        // getIdentifier returns 0 when no drawable resource has this name in the app's package.
        int resourceId = getResources().getIdentifier(name, "drawable", getPackageName());
        // Checking for 0 first keeps ContextCompat.getDrawable from being asked for an invalid id,
        // which would throw Resources.NotFoundException.
        return resourceId == 0 ? null : ContextCompat.getDrawable(this, resourceId);
    }
}
