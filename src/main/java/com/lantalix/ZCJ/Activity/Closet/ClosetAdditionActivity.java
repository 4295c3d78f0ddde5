/*
 * Builds a flat, indented list from the addition groups that LocalManager reads for Gson, and
 * keeps a second list in step with it so that a tapped row can be mapped back to its item. Heading
 * rows map to null and ignore taps. An item tap posts a ClosetAdditionCallbackEvent carrying the
 * item's img and finishes. The back button only finishes.
 */
package com.lantalix.ZCJ.Activity.Closet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantalix.ZCJ.Model.Closet.ClosetStatueAdditionModel;
import com.lantalix.ZCJ.Model.Event.ClosetAdditionCallbackEvent;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.Util.LocalManager;
import com.lantalix.ZCJ.View.Global.NavigationBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the additions of closet_addition.json, each group's title followed by its items. Picking
 * an item posts its drawable name to the statue, which adds it as a sticker.
 */
public class ClosetAdditionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closet_addition);
        NavigationBar bar = findViewById(R.id.toolbar);
        bar.leftBtn.setVisibility(View.VISIBLE);
        bar.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The JSON's top level must be an array of groups; the TypeToken keeps the generic element
        // type that a plain List.class would lose, so Gson builds ClosetStatueAdditionModel
        // objects rather than maps.
        List<ClosetStatueAdditionModel> groups = new Gson().fromJson(LocalManager.getJson("closet_addition.json", this),
                new TypeToken<List<ClosetStatueAdditionModel>>(){}.getType());
        final List<String> titles = new ArrayList<>();
        // A group's title row has no item, so it is null here.
        final List<ClosetStatueAdditionModel.ClosetStatueAdditionItemModel> items = new ArrayList<>();
        // titles and items grow together, so both lists always have the same length and row i of
        // the list is items.get(i); for example, a group with items A and B adds rows [group, "
        // A", "    B"] and items [null, A, B].
        for (ClosetStatueAdditionModel group : groups) {
            titles.add(group.title);
            items.add(null);
            for (ClosetStatueAdditionModel.ClosetStatueAdditionItemModel item : group.items) {
                // The four leading spaces only indent item rows under their heading in
                // simple_list_item_1; the item itself is found by index, never by this text.
                titles.add("    " + item.title);
                items.add(item);
            }
        }

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Heading rows hold null, so a tap on them posts nothing and leaves the screen
                // open.
                if (items.get(i) != null) {
                    EventBus.getDefault().post(new ClosetAdditionCallbackEvent(items.get(i).img));
                    finish();
                }
            }
        });
    }
}
