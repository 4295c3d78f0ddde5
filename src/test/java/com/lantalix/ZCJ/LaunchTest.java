/*
 * Launches DashboardActivity under Robolectric on a 360dp by 640dp xhdpi screen, after
 * Servers.start has set the zcj.server and zcj.wiki properties and both storage permissions are
 * granted. It then checks what a launch must leave behind: the statue table exists, ScreenHelper
 * holds the screen width, the bottom menu has three items with the first checked, and the social
 * page fragment is visible under a shown navigation bar.
 */
package com.lantalix.ZCJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        // setup() takes the activity through create, start and resume. Idling the main looper
        // afterwards runs the work those steps posted, so fragments and menu state are settled
        // before the checks.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // reading the table throws when it was not created
        assertNotNull(SCDB.getAllFromTable(activity, "kDatabaseTableStatue"));
        // 360 is the dp width from @Config; at xhdpi the same screen is 720 pixels wide.
        assertEquals(360, ScreenHelper.shared().screenWidth);

        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.id_bottom_menu)).getMenu();
        assertEquals(3, menu.size());
        assertTrue(menu.getItem(0).isChecked());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_item);
        assertTrue(shown instanceof SocialPageFragment && shown.isVisible());
        assertTrue(activity.navigationBar.isShown());
    }
}
