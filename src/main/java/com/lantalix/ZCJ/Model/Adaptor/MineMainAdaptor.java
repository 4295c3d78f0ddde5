/*
 * Builds the account screen list from the signed-in user held by NetworkManager. The list is a
 * header with avatar, name and two buttons, then rows to clear the image cache, join a discussion
 * group and log out. The log-out row appears only while a user is present. Row count and header
 * content read the shared user on each call, so the login and logout callbacks only need
 * notifyDataSetChanged to rebuild the list. Each position inflates its own layout fresh.
 */
package com.lantalix.ZCJ.Model.Adaptor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.lantalix.ZCJ.Activity.Mine.MineStatueListActivity;
import com.lantalix.ZCJ.Model.Mine.UserModel;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.Util.AliManager;
import com.lantalix.ZCJ.Util.ImageManager;
import com.lantalix.ZCJ.Util.NetworkManager;

import java.util.List;

public class MineMainAdaptor extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    @Override
    public int getCount() {
        // Returns 3 rows when signed out (header, cache, join) and 4 when signed in, adding log
        // out at position 3.
        UserModel user = NetworkManager.shared(context).user;

        return user == null ? 3 : 4;
    }

    @Override
    public Object getItem(int i) {
        // Rows are addressed only by position; there is no backing item.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
        if(position == 0) {
            view = inflater.inflate(R.layout.view_mine_header_item, null);
            final ImageView imageView = view.findViewById(R.id.imageView);
            TextView textView = view.findViewById(R.id.textView);

            // Captured when the row is built, so the click handler acts on the sign-in state at
            // that moment; a rebuild after login creates a new handler.
            final UserModel user = NetworkManager.shared(context).user;
            if(user == null) {
                // While signed out, the avatar is an image drawn from a single character and the
                // name keeps the layout's default text.
                imageView.setImageBitmap(ImageManager.setTextToImg(context, "汉", 40f));
            }
            else {
                textView.setText(user.name);
                Glide.with(context).load(user.avatar).into(imageView);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the header starts login only when signed out; when signed in, the
                    // tap does nothing.
                    if (user == null) {
                        AliManager.login(context, new AliManager.AliManagerCallback() {
                            @Override
                            public void complete(boolean success) {
                                if(success) {
                                    // Rebuilds only after a successful login, so the header and
                                    // row count pick up the new user.
                                    notifyDataSetChanged();
                                }

                            }
                        });
                    }
                }
            });

            View button = view.findViewById(R.id.button);
            // Opens the saved statue list whether or not a user is signed in.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MineStatueListActivity.class);
                    context.startActivity(intent);
                }
            });

            button = view.findViewById(R.id.button2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "暂无扩展", 2).show();
                }
            });
        }
        else if(position == 1) {
            view = inflater.inflate(R.layout.view_mine_common_item, null);
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(R.string.clearCache);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Glide requires clearDiskCache off the main thread, so it runs on a new
                    // thread first.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.get(context).clearDiskCache();
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Glide requires clearMemory on the main thread, hence the hop
                                    // back. The runOnUiThread call casts context to Activity, so
                                    // this row needs an Activity context.
                                    Glide.get(context).clearMemory();
                                    new AlertDialog.Builder(context).setTitle("成功").setPositiveButton("好", null).show();
                                }
                            });
                        }
                    }).start();
                }
            });

        }
        else if(position == 2) {
            view = inflater.inflate(R.layout.view_mine_common_item, null);

            TextView textView = view.findViewById(R.id.textView);
            textView.setText(R.string.joinDiscuss);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DGROUP_KEY_PLACEHOLDER"));

                    // If no installed app handles this URI, startActivity throws, the exception is
                    // swallowed and the tap has no effect.
                    try {
                        context.startActivity(intent);
                    }
                    catch (Exception e) {

                    }

                }
            });
        }
        else if(position == 3) {
            view = inflater.inflate(R.layout.view_mine_common_item, null);

            TextView textView = view.findViewById(R.id.textView);
            textView.setText(R.string.logout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout runs only after the user confirms; cancel just closes the dialog.
                    new AlertDialog.Builder(context).setTitle("确认登出？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AliManager.logout(context, new AliManager.AliManagerCallback() {
                                @Override
                                public void complete(boolean success) {
                                    // Refreshes whether or not logout succeeded; count and header
                                    // then follow whatever user NetworkManager holds.
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }).setNegativeButton("取消", null).show();
                }
            });
        }
        else {
            // getCount never exceeds 4, so this branch is reached only for positions outside the
            // reported range.
            view = null;
        }

        return view;
    }

    /**
     * aList is not stored; all content comes from the user state and fixed rows.
     */
    public MineMainAdaptor(Context aContext, List aList) {
        inflater = LayoutInflater.from(aContext);
        context = aContext;
    }



}
