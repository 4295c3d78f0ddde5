/*
 * Feeds an AdapterView with social moment posts. Each row shows the poster's name, avatar, a
 * relative post time, a title and up to three images loaded with Glide. The adapter reads straight
 * from the shared datas list, so changes to that list show once the adapter is refreshed. Taps
 * route out of the row: an image opens PhotoActivity with the full image string and the tapped
 * index, the avatar or name opens the poster's shop through AliManager.gotoShop, and the rest of
 * the row opens the post's gid through AliManager.gotoPage.
 */
package com.lantalix.ZCJ.Model.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantalix.ZCJ.Activity.Social.PhotoActivity;
import com.lantalix.ZCJ.Model.Social.SocialMomentModel;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.Util.AliManager;
import com.lantalix.ZCJ.Util.DateManager;
import com.lantalix.ZCJ.Util.ImageManager;

import java.util.List;

public class SocialMomentAdaptor extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Public and read directly by getCount, getItem and getView; the constructor stores the
     * caller's list by reference, so the caller and the adapter share one list.
     */
    public List<SocialMomentModel> datas;

    /**
     * Takes a raw List, so nothing checks at compile time that the elements are SocialMomentModel;
     * a wrong element type fails with ClassCastException in getView.
     */
    public SocialMomentAdaptor(Context context, List datas) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {

        return datas.size();

    }

    @Override
    public Object getItem(int position) {

        return datas.get(position);

    }

    @Override
    public long getItemId(int position) {

        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each listener
        // below is bound to this call's model.
        View rootView = inflater.inflate(R.layout.view_social_moment_item,null);

        final SocialMomentModel model = datas.get(position);

        ImageView imageView2 = rootView.findViewById(R.id.imageView2);
        TextView textView2 = rootView.findViewById(R.id.textView2);
        TextView textView4 = rootView.findViewById(R.id.textView4);
        TextView textView5 = rootView.findViewById(R.id.textView5);
        ImageView imageView3 = rootView.findViewById(R.id.imageView3);
        ImageView imageView4 = rootView.findViewById(R.id.imageView4);
        ImageView imageView5 = rootView.findViewById(R.id.imageView5);

        textView2.setText(model.name);
        // createAt holds seconds as a decimal string, and the cast to long happens before the
        // multiply, so fractions drop: "1600000000.75" becomes 1600000000 and then 1600000000000
        // ms for DateManager. A non-numeric or null value makes this line throw.
        textView4.setText(DateManager.distanceTimeWithBeforeTime((long) Double.parseDouble(model.createAt) * 1000L));
        textView5.setText(model.title);

        // Image URLs are joined by a literal pipe, hence the escaped regex; an empty string gives
        // no images rather than one empty URL. For example, "a.jpg|b.jpg" fills the first two
        // slots.
        String[] imgs = model.img.isEmpty() ? new String[0] : model.img.split("\\|");
        // Walks the three fixed slots; slots past the end of imgs become INVISIBLE, which hides
        // them but keeps their space in the layout, and URLs beyond the third are not shown.
        for (int i = 0; i < 3; i++) {
            ImageView image;
            if (i == 0) {
                image = imageView3;
            } else if (i == 1) {
                image = imageView4;
            } else {
                image = imageView5;
            }
            if (i < imgs.length) {
                Glide.with(context).load(imgs[i]).into(image);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.INVISIBLE);
            }
        }
        String[] names = model.name.split("|");
        // A non-empty avatar URL is loaded with Glide; otherwise the first element of names is
        // drawn by ImageManager into a text bitmap of size 40 and used as the avatar.
        if (model.avatar.length()> 0) {
            Glide.with(context).load(model.avatar).into(imageView2);
        } else {
            if (names.length > 0) {
                Bitmap bm = ImageManager.setTextToImg(context, names[0], 40.0F);
                imageView2.setImageBitmap(bm);
            }
        }

        // Each image passes the whole unsplit img string plus its slot index, so the receiver gets
        // every image and which one was tapped.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImage(model.img, 0);
            }
        });

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImage(model.img, 1);
            }
        });

        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImage(model.img, 2);
            }
        });

        // The row click opens gid, which gotoPage treats as an item id unless it contains http or
        // taobao.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliManager.gotoPage(context, model.gid);
            }
        });

        // Avatar and name both open the same shop by sid, so they act as one target.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliManager.gotoShop(context, model.sid);
            }
        });

        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliManager.gotoShop(context, model.sid);
            }
        });

        return rootView;
    }

    /**
     * Sends the pipe-joined image string under "img" and the tapped slot, 0 to 2, under "index".
     */
    private void clickImage(String imgs, int index) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("img", imgs);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
