/*
 * RecyclerView adapter for a picker grid whose untyped list mixes three kinds of model: colour,
 * material and decoration. Each row shows the model's title plus a swatch. Colour models become a
 * background colour parsed from their hex text, and the other two become a drawable looked up by
 * resource name. A tap reports only the row position to the registered listener.
 */
package com.lantalix.ZCJ.Model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalix.ZCJ.R;

import java.util.List;

public class ClosetColorPickerAdaptor extends RecyclerView.Adapter<ClosetColorPickerAdaptor.ClosetColorPickerHolder>{

    //回调接口
    private OnItemClickListener listener;
    /**
     * Only one listener is kept; setting another replaces it, and with none set taps are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
    public interface OnItemClickListener {
        void onClick(int position);
    }

    private List list;
    private Context context;
    public ClosetColorPickerAdaptor(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    //更新数据
    public void update(List list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ClosetColorPickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_closet_statue_color_picker_item, parent, false);
        ClosetColorPickerHolder holder = new ClosetColorPickerHolder(rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ClosetColorPickerHolder holder, final int position) {
        // The click handler is reattached on every bind and captures the position it was bound
        // with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        Object obj = list.get(position);
        // Items are dispatched on their runtime class; an object of any other type leaves the
        // recycled row showing whatever a previous bind put there.
        if (ClosetStatueColorModel.class.isInstance(obj)) {
            ClosetStatueColorModel model = (ClosetStatueColorModel)obj;

            holder.textView.setText(model.title);
            // The first three characters are dropped and the rest is prefixed with '#'; for
            // example "abcFF8800" becomes "#FF8800". Values of three characters or fewer, and text
            // that Color.parseColor rejects, leave the swatch's background unchanged.
            if (model.hex.length() > 3) {
                try {
                    String hex = model.hex.substring(3);
                    holder.imageView.setBackgroundColor(Color.parseColor("#" + hex));
                } catch (Exception e) {

                }

            }

        } else if (ClosetStatueMaterialModel.class.isInstance(obj)) {
            ClosetStatueMaterialModel model = (ClosetStatueMaterialModel)obj;
            holder.textView.setText(model.title);
            // getIdentifier returns 0 when no drawable has that name, in which case the image view
            // keeps its previous content.
            int resourceId = context.getResources().getIdentifier(model.img, "drawable", context.getPackageName());
            if (resourceId != 0) {
                Drawable image = ContextCompat.getDrawable(context, resourceId);
                holder.imageView.setImageDrawable(image);

            }

        } else if (ClosetStatueDecorationModel.class.isInstance(obj)) {
            ClosetStatueDecorationModel model = (ClosetStatueDecorationModel)obj;
            holder.textView.setText(model.title);
            int resourceId = context.getResources().getIdentifier(model.img, "drawable", context.getPackageName());
            if (resourceId != 0) {
                Drawable image = ContextCompat.getDrawable(context, resourceId);
                holder.imageView.setImageDrawable(image);

            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the swatch and title views found once per inflated row so binding does not search the
     * view tree again.
     */
    class ClosetColorPickerHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        public ClosetColorPickerHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

}
