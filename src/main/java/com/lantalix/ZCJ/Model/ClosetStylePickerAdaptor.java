/*
 * ArrayAdapter for style entries. Entries without a sub-item list are drawn as grey, start-aligned
 * headings, and the others as smaller, black, centred choices.
 */
package com.lantalix.ZCJ.Model;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ClosetStylePickerAdaptor extends ArrayAdapter {

    public ClosetStylePickerAdaptor(@NonNull Context context, int resource, @NonNull List objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The base class inflates or reuses the row and fills it with the item's toString(); the
        // title set below replaces that text. The row layout must contain a TextView with id
        // android.R.id.text1, and every item must be a ClosetStatueStyleModel or the cast fails.
        View view = super.getView(position, convertView, parent);

        ClosetStatueStylesModel.ClosetStatueStyleModel item = (ClosetStatueStylesModel.ClosetStatueStyleModel)getItem(position);
        // Only a null items list marks a heading; an empty but non-null list still renders as a
        // normal entry.
        if (item.items == null) {
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#aaaaaa"));
            textView.setText(item.title);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        } else {
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setText(item.title);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        }

        return view;
    }
}
