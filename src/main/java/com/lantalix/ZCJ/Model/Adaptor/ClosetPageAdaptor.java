/*
 * Supplies a fragment pager with pages from a caller-given list, and reports zero pages when the
 * list is null.
 */
package com.lantalix.ZCJ.Model.Adaptor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ClosetPageAdaptor extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied; position i in the pager is element i of this list.
     */
    public List<Fragment> mFragmentList;

    public ClosetPageAdaptor(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mFragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList == null ? null : mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
