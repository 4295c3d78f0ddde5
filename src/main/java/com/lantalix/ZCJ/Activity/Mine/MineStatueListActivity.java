/*
 * Shows the rows of one local database table in a list, with a navigation bar whose left button
 * closes the screen. The navigation bar is set up once in onCreate. The list is reloaded on every
 * onStart: a worker thread reads the table and builds the adapter, then hands the adapter to the
 * list view on the UI thread.
 */
package com.lantalix.ZCJ.Activity.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.lantalix.ZCJ.Model.Adaptor.MineStatueListAdaptor;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.View.Global.NavigationBar;
import com.lantalix.ones.Model.SCDB;

import java.util.List;
import java.util.Map;

public class MineStatueListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_statue_list);

        NavigationBar navigationBar = findViewById(R.id.toolbar);
        navigationBar.leftBtn.setVisibility(View.VISIBLE);
        navigationBar.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navigationBar.titleView.setText("衣橱");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloading here rather than in onCreate means returning to this screen rebuilds the list
        // from the table's current rows.
        final ListView listView = findViewById(R.id.listView);
        final Activity activity = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The table read and the adapter construction both run off the main thread.
                List<Map<String, String>> allData = SCDB.getAllFromTable(activity, "kDatabaseTableStatue");
                final MineStatueListAdaptor adaptor = new MineStatueListAdaptor(activity, allData);
                // View changes must happen on the UI thread, so only setAdapter is posted back to
                // the list view.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(adaptor);
                    }
                });
            }
        }).start();
    }
}
