/*
 * Shows a wiki model as one image banner row followed by one text row per field, reading each
 * field by reflection from a fixed list of key names. The key list's order is the row order.
 * getCount adds one slot for the banner at position 0, and getItem and getView subtract one to map
 * a row position to its key. Lookups that fail are swallowed, so a bad key produces a quiet row
 * instead of a crash.
 */
package com.lantalix.ZCJ.Model.Adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantalix.ZCJ.Model.Closet.ClosetStatueWikiModel;
import com.lantalix.ZCJ.R;

import java.util.ArrayList;
import java.util.List;

public class ClosetInfoAdaptor extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<String> itemKeys;
    public ClosetStatueWikiModel wiki;

    public ClosetInfoAdaptor(Context context, ClosetStatueWikiModel aWiki) {
        itemKeys = new ArrayList<String>();
        inflater = LayoutInflater.from(context);
        wiki = aWiki;
        this.context = context;

        // Each key must match a public field name on the model's class, because getField only
        // finds public fields; a key that does not match throws inside the try blocks below and is
        // ignored.
        itemKeys.add("dynasty");
        itemKeys.add("root");
        itemKeys.add("name");
        itemKeys.add("dress");
        itemKeys.add("source");
        itemKeys.add("look");
        itemKeys.add("history");
        itemKeys.add("desc");
    }

    @Override
    public int getCount() {
        // With the eight keys above this returns 9, the banner plus eight text rows.
        return itemKeys.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        String result = null;
        try {
            // Rows are offset by the banner, as in getView; the banner itself yields null.
            String key = itemKeys.get(position - 1);
            result = (String)wiki.getClass().getField(key).get(wiki);
        }
        catch (Exception e) {

        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        // Both branches inflate a new view on every call and ignore the recycled view passed in.
        if(position == 0) {
            view = inflater.inflate(R.layout.view_banner_item, parent, false);
            ImageView imageView = view.findViewById(R.id.imageView);

            if(wiki.imgs != null) {
                // imgs is a pipe-separated list of URLs, and split takes a regex, so the pipe is
                // escaped. Only the first entry is loaded; for "a|b", only "a" is loaded.
                String[] urls = wiki.imgs.split("\\|");
                if(urls.length > 0)
                    Glide.with(context).load(urls[0]).into(imageView);
            }
        }
        else {
            String text = "";
            try {
                String key = itemKeys.get(position - 1);
                text = (String) wiki.getClass().getField(key).get(wiki);
            } catch (Exception e) {

            }
            // A field that exists but holds null shows the placeholder text. A failed lookup
            // leaves text as the empty string, so that row shows blank instead.
            text = text == null ? "等待完善" : text;
            view = inflater.inflate(R.layout.view_closet_info_item, null);
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(text);
        }

        return view;
    }
}
