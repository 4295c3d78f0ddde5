/*
 * Renders crafter cards: avatar, name, relative creation time, availability, title and up to three
 * preview images. Tapping the avatar, the name or the main button opens the crafter's shop through
 * AliManager using the record's sid. Tapping a preview opens PhotoActivity with the full image
 * string and the tapped slot. Each row is inflated anew and all listeners are attached again on
 * every bind.
 */
package com.lantalix.ZCJ.Model.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantalix.ZCJ.Activity.Social.PhotoActivity;
import com.lantalix.ZCJ.Model.Social.SocialCrafterModel;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.Util.AliManager;
import com.lantalix.ZCJ.Util.DateManager;

import java.util.List;

public class SocialCrafterAdaptor extends BaseAdapter {
    private LayoutInflater inflater;
    public List<SocialCrafterModel> datas;
    private Context context;

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @NonNull
    public View getView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.view_social_crafter_item, null);

        final SocialCrafterModel m = datas.get(i);

        ImageView imageView2 = view.findViewById(R.id.imageView2);
        TextView textView2 = view.findViewById(R.id.textView2);
        TextView textView4 = view.findViewById(R.id.textView4);
        TextView textView3 = view.findViewById(R.id.textView3);
        TextView textView5 = view.findViewById(R.id.textView5);
        ImageView imageView3 = view.findViewById(R.id.imageView3);
        ImageView imageView4 = view.findViewById(R.id.imageView4);
        ImageView imageView5 = view.findViewById(R.id.imageView5);
        textView2.setText(m.name);
        Glide.with(context).load(m.avatar).into(imageView2);

        // createAt is seconds as a string, possibly fractional. The cast truncates before the
        // multiply, so "1500000000.7" becomes 1500000000, then 1500000000000 ms. A non-numeric
        // string throws NumberFormatException here.
        textView4.setText(DateManager.distanceTimeWithBeforeTime((long)Double.parseDouble(m.createAt) * 1000L));


        // state is parsed as a float and truncated, so "1.0" maps to 1. Values outside 0 to 2
        // leave the layout's default text.
        int state = (int)Float.parseFloat(m.state);
        switch (state) {
            case 0:
                textView3.setText("休息中");
                break;
            case 1:
                textView3.setText("接单中");
                break;
            case 2:
                // busyTo is appended exactly as stored.
                textView3.setText("暂停接单至" + m.busyTo);
                break;
        }
        textView5.setText(m.title);

        // An empty img yields no images; splitting "" directly would give one empty element. For
        // "a|b", two slots load and the third is hidden.
        String[] imgs = m.img.isEmpty() ? new String[0] : m.img.split("\\|");
        for(int index = 0; index < 3; index++) {
            ImageView imageView;
            if(index == 0) {
                imageView = imageView3;
            }
            else if(index == 1) {
                imageView = imageView4;
            }
            else {
                imageView = imageView5;
            }
            if(index < imgs.length) {
                Glide.with(context).load(imgs[index]).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE keeps the slot's space, so card height and image positions stay the
                // same whatever the image count.
                imageView.setVisibility(View.INVISIBLE);
            }

        }

        // Each preview passes the unsplit pipe-joined string plus its slot index, 0 to 2, rather
        // than a single URL.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImage(m.img, 0);
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImage(m.img, 1);
            }
        });
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImage(m.img, 2);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar, name and the main button all lead to the same shop call with this
                // record's sid.
                AliManager.gotoShop(context, m.sid);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliManager.gotoShop(context, m.sid);
            }
        });
        View button = view.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliManager.gotoShop(context, m.sid);
            }
        });
        button = view.findViewById(R.id.button2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing only shows a toast.
                Toast.makeText(context, "无法分享", 2).show();
            }
        });

        return view;
    }

    public SocialCrafterAdaptor(Context aContext, List aList) {
        inflater = LayoutInflater.from(aContext);
        // The raw List is stored unchecked as List<SocialCrafterModel> and held by reference.
        // Elements of another type fail at the cast when getView reads them.
        datas = aList;
        context = aContext;
    }

    /**
     * context must be able to start an activity; the extras are "img" and "index".
     */
    private void clickImage(String imgs, int index) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("img", imgs);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
