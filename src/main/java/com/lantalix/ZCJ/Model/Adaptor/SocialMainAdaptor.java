/*
 * Lists social feed entries with an image, title and subtitle. Tapping an entry opens its content
 * in WebViewActivity. Rows are inflated fresh on each call from datas, which holds the
 * constructor's list by reference.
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

import com.bumptech.glide.Glide;
import com.lantalix.ZCJ.Activity.Social.WebViewActivity;
import com.lantalix.ZCJ.Model.Social.SocialMainModel;
import com.lantalix.ZCJ.R;

import java.util.List;

public class SocialMainAdaptor extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public List<SocialMainModel> datas;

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
        view = inflater.inflate(R.layout.view_social_main_item, null);

        final SocialMainModel m = datas.get(i);

        ImageView imageView = view.findViewById(R.id.imageView);
        TextView textView = view.findViewById(R.id.textView);
        TextView textView2 = view.findViewById(R.id.textView2);
        // Any exception here is swallowed, and a failing step skips the steps after it in this
        // block, so a bad record shows a partly filled row.
        try {
            Glide.with(context).load(m.imgUrl).into(imageView);
            textView.setText(m.title);
            textView2.setText(m.subtitle);
        } catch (Exception e) {

        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // content is passed as the page URL and title as the screen title.
                intent.putExtra("url", m.content);
                intent.putExtra("title", m.title);
                context.startActivity(intent);
            }
        });

        return view;
    }

    public SocialMainAdaptor(Context aContext, List aList) {
        inflater = LayoutInflater.from(aContext);
        // The raw list is stored unchecked, so elements that are not SocialMainModel fail only
        // when getView reads them.
        datas = aList;
        context = aContext;
    }

}
