/*
 * Hosts three tab pages under a bottom navigation bar and a shared top bar, switching between them
 * by hiding and showing fragments. onCreate first creates the statue table that
 * ClosetStatueFragment.save writes to. It also stores the screen size in dp in ScreenHelper, which
 * the statue fragment turns back into pixels. Selecting a menu item maps it to an index into the
 * fragment list. The first tab is then selected in code, which runs the same path to show the
 * social page.
 */
package com.lantalix.ZCJ.Activity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;

import com.lantalix.ZCJ.Activity.Fragment.ClosetPageFragment;
import com.lantalix.ZCJ.Activity.Fragment.MineFragment;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.Util.ScreenHelper;
import com.lantalix.ZCJ.View.Global.NavigationBar;
import com.lantalix.ones.Model.SCDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DashboardActivity extends AppCompatActivity {

    private BottomNavigationView        bottomNavigationView;
    /**
     * Tab pages in menu order: index 0 is social, 1 is closet, 2 is mine.
     */
    private List<Fragment>              fragments;

    public NavigationBar                navigationBar;

    /**
     * The page currently shown; null until the first selection.
     */
    private Fragment mCurrentFragment = null;

    final Point size = new Point(0, 0);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The tab fragments are not restored from saved state: onCreate adds fresh ones, and restored
        // ones would stand beside them.
        super.onCreate(null);

        // The columns and key match the ones ClosetStatueFragment.save writes.
        SCDB.createTable(this, "kDatabaseTableStatue", Arrays.asList("sid", "title", "img", "data"), "sid");

        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // Stored in dp; ClosetStatueFragment converts these back to pixels with dip2px.
        ScreenHelper.shared().screenWidth = ScreenHelper.px2dip(this, size.x);
        ScreenHelper.shared().screenHeight = ScreenHelper.px2dip(this, size.y);

        setContentView(R.layout.activity_dashboard);

        navigationBar = findViewById(R.id.toolbar);

        this.bottomNavigationView = findViewById(R.id.id_bottom_menu);
        // Nor is its selection, so the first tab selected below stays selected.
        this.bottomNavigationView.setSaveEnabled(false);

        this.bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_social:

                        showFragment(0);
                        return true;
                    case R.id.menu_statue:

                        showFragment(1);
                        return true;
                    case R.id.menu_mine:

                        showFragment(2);
                        return true;
                }
                return false;
            }
        });

        // The fragments must exist before the selection below, because it calls showFragment at
        // once.
        initFragment();

        // Setting the selected item fires the listener, which shows tab 0.
        this.bottomNavigationView.setSelectedItemId(this.bottomNavigationView.getMenu().getItem(0).getItemId());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The first call creates the three pages in menu order. If the list already exists, it is
     * emptied instead, and showFragment then shows nothing.
     */
    private void initFragment() {

        if (this.fragments != null) {

            this.fragments.clear();
        } else {

            this.fragments = new ArrayList<>();
            this.fragments.add(new SocialPageFragment());
            this.fragments.add(new ClosetPageFragment());
            this.fragments.add(new MineFragment());
        }
    }

    private void showFragment(int index) {

        if (this.fragments != null && this.fragments.size() > 0) {

            Fragment to = this.fragments.get(index);
            Fragment from = this.mCurrentFragment;

            // Reselecting the tab already shown does nothing.
            if (to != null && this.mCurrentFragment != to) {

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                if (from != null) {

                    ft.hide(from);
                }

                this.mCurrentFragment = to;

                // Pages are added once and afterwards only hidden and shown, so they keep their
                // views and state across tab switches.
                if (!to.isAdded()) {

                    ft.add(R.id.fragment_item, to);
                } else {

                    ft.show(to);
                }

                // The top bar is cleared on every switch, leaving each page to set its own buttons
                // and title.
                navigationBar.leftBtn.setVisibility(View.INVISIBLE);
                navigationBar.titleView.setText("");
                navigationBar.rightBtn.setVisibility(View.INVISIBLE);
                navigationBar.segmentControl.setVisibility(View.INVISIBLE);
                navigationBar.segmentControl2.setVisibility(View.INVISIBLE);
                ft.commit();
            }
        }
    }
}
