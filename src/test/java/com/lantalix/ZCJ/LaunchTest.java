package com.lantalix.ZCJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.lantalix.ZCJ.Activity.DashboardActivity;
import com.lantalix.ZCJ.Activity.SocialPageFragment;
import com.lantalix.ZCJ.Util.ScreenHelper;
import com.lantalix.ones.Model.SCDB;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Test
    public void launchCreatesTheStatueTableAndShowsTheFirstOfThreeTabs() throws Exception {
        Servers.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // reading the table throws when it was not created
        assertEquals(0, SCDB.getAllFromTable(activity, "kDatabaseTableStatue").size());
        assertEquals(360, ScreenHelper.shared().screenWidth);

        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.id_bottom_menu)).getMenu();
        assertEquals(3, menu.size());
        assertTrue(menu.getItem(0).isChecked());
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof SocialPageFragment && fragments.get(0).isVisible());
        assertTrue(activity.navigationBar.isShown());
    }
}
