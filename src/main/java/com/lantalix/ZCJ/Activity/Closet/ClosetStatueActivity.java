/*
 * Opens the storage editor for one statue. The "model" extra is a JSON ClosetStatueModel, and its
 * partMap goes together with the "sid" and "title" extras into a ClosetStatueFragment that fills
 * the container. The bar's back button finishes the activity, and its right button saves through
 * the fragment.
 */
package com.lantalix.ZCJ.Activity.Closet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;
import com.lantalix.ZCJ.Activity.ClosetStatueFragment;
import com.lantalix.ZCJ.Model.Closet.ClosetStatueModel;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.View.Closet.ClosetViewPager;
import com.lantalix.ZCJ.View.Global.NavigationBar;

public class ClosetStatueActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String closetStatueModelString = getIntent().getStringExtra("model");
        Gson gson = new Gson();
        ClosetStatueModel closetStatueModel = gson.fromJson(closetStatueModelString, ClosetStatueModel.class);
        setContentView(R.layout.activity_closet_statue_container);
        NavigationBar bar = findViewById(R.id.toolbar);
        bar.leftBtn.setVisibility(View.VISIBLE);
        bar.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bar.titleView.setText(getIntent().getStringExtra("title"));
        bar.rightBtn.setVisibility(View.VISIBLE);
        bar.rightBtn.setText("存储");
        // The fragment's inputs are assigned straight to its fields before the transaction is
        // committed, along with a ClosetViewPager built on this activity.
        final ClosetStatueFragment fragment = new ClosetStatueFragment();
        fragment.model = closetStatueModel.partMap;
        fragment.sid = getIntent().getStringExtra("sid");
        fragment.title = getIntent().getStringExtra("title");
        fragment.pager = new ClosetViewPager(this);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost of that transaction not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_item, fragment).commitAllowingStateLoss();
        bar.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save button only delegates; what gets stored is decided by the fragment.
                fragment.save();
            }
        });
    }
}
