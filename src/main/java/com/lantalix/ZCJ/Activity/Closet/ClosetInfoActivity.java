/*
 * Shows a wiki entry for the category passed in the "category" extra. That name titles the
 * navigation bar and also picks which JSON file is fetched from a repository contents endpoint.
 * The response's base64 "content" field is decoded, parsed into a ClosetStatueWikiModel and
 * wrapped in a ClosetInfoAdaptor, which is attached to the list on the UI thread.
 */
package com.lantalix.ZCJ.Activity.Closet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.jmessage.support.google.gson.Gson;

import com.lantalix.ZCJ.Model.Adaptor.ClosetInfoAdaptor;
import com.lantalix.ZCJ.Model.Closet.ClosetStatueWikiModel;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.Util.NetworkManager;
import com.lantalix.ZCJ.View.Global.NavigationBar;

import java.util.Map;

public class ClosetInfoActivity extends AppCompatActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closet_info);
        NavigationBar bar = findViewById(R.id.toolbar);
        bar.leftBtn.setVisibility(View.VISIBLE);
        bar.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bar.titleView.setText(getIntent().getStringExtra("category"));
        final ListView listView = findViewById(R.id.listView);
        final ClosetInfoActivity ctx = this;
        // The host comes from the zcj.wiki system property and falls back to the GitHub API base.
        // The category becomes the file name, so a category of "Hat" requests Hat.json.
        NetworkManager.get(System.getProperty("zcj.wiki", "https://api.github.com") + "/repos/example-owner/example-repo/contents/" + getIntent().getStringExtra("category") + ".json?access_token=YOUR_ACCESS_TOKEN", new NetworkManager.NetworkManagerCallback() {
            @Override
            public void complete(String content) {
                // A failed request has no content to show.
                if (content == null) return;
                Log.e("1",content);
                Gson gson = new Gson();
                Map map = gson.fromJson(content, Map.class);
                // The contents response carries the file body base64-encoded in its "content"
                // field.
                String base64 = (String)map.get("content");
                try {
                    final ClosetStatueWikiModel model = gson.fromJson(new String(Base64.decode(base64.getBytes("UTF-8"), Base64.DEFAULT)),ClosetStatueWikiModel.class);
                    final ClosetInfoAdaptor adaptor = new ClosetInfoAdaptor(ctx, model);
                    // Posting to the list view puts setAdapter on the UI thread, whichever thread
                    // runs complete.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setAdapter(adaptor);
                        }
                    });
                }
                catch (Exception e) {
                    Log.e("1", e.toString());
                }
            }
        });
    }
}
