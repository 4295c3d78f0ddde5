/*
 * Lists saved statue records, each a string map with title, data and sid keys. Tapping a row opens
 * the statue screen with those three values. A confirmed long press deletes the record from the
 * local database table by sid, removes it from datas and refreshes the list. datas is held by
 * reference, so the caller's list shrinks as well.
 */
package com.lantalix.ZCJ.Model.Adaptor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalix.ZCJ.Activity.Closet.ClosetStatueActivity;
import com.lantalix.ZCJ.R;
import com.lantalix.ones.Model.SCDB;

import java.util.List;
import java.util.Map;

public class MineStatueListAdaptor extends BaseAdapter {

    private LayoutInflater inflater;
    public List<Map<String, String>> datas;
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
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.view_mine_statue_list_item, null);
        TextView textView = view.findViewById(R.id.textView);

        // Looked up per bind; both listeners below close over this map and over position.
        final Map<String, String> dic = datas.get(position);

        textView.setText(dic.get("title"));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClosetStatueActivity.class);
                // Values are passed as stored; a missing key puts null into the extra.
                intent.putExtra("model", dic.get("data"));
                intent.putExtra("title", dic.get("title"));
                intent.putExtra("sid", dic.get("sid"));

                context.startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setMessage("确认删除？").setPositiveButton("好", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database row is deleted before the list entry. The cast requires
                        // context to be an Activity.
                        SCDB.deleteFromTable((Activity)context, "kDatabaseTableStatue", "sid", dic.get("sid"));
                        // Removes by the position captured at bind time; notifyDataSetChanged then
                        // rebuilds every row, so the rows after it get fresh positions and
                        // handlers.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", null).show();
                // Returning true consumes the long press, so the tap handler does not also open
                // the statue screen.
                return true;
            }
        });

        return view;
    }

    public MineStatueListAdaptor(Context context, List<Map<String, String>> aDatas) {
        inflater = LayoutInflater.from(context);
        datas = aDatas;
        this.context = context;
    }
}
