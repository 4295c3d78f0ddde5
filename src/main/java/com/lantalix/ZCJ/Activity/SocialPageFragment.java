/*
 * Hosts the social section: a ViewPager of three child fragments kept in step with a segment
 * control that lives in the DashboardActivity's navigation bar. Each time this fragment is shown,
 * it relabels and restyles that shared control and points its clicks at this pager. Page changes
 * move the control's selection back, so the two stay in sync in both directions.
 */
package com.lantalix.ZCJ.Activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sevenheaven.segmentcontrol.SegmentControl;
import com.lantalix.ZCJ.Activity.Fragment.SocialCrafterFragment;
import com.lantalix.ZCJ.Activity.Fragment.SocialMainFragment;
import com.lantalix.ZCJ.Activity.Fragment.SocialMomentFragment;
import com.lantalix.ZCJ.Model.Adaptor.ClosetPageAdaptor;
import com.lantalix.ZCJ.R;

import java.util.ArrayList;
import java.util.List;

public class SocialPageFragment extends Fragment {

    private ViewPager pager;
    private List<Fragment> fragments;
    /**
     * Borrowed from the host's navigation bar in onHiddenChanged, and null until then.
     */
    SegmentControl segmentControl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_social_page, container, false);
        pager = view.findViewById(R.id.view_pager);

        // Page order matches the three segment labels set in onHiddenChanged, index for index.
        fragments = new ArrayList<>();
        fragments.add(new SocialMomentFragment());
        fragments.add(new SocialCrafterFragment());
        fragments.add(new SocialMainFragment());

        ClosetPageAdaptor adaptor = new ClosetPageAdaptor(getChildFragmentManager(), fragments);
        pager.setAdapter(adaptor);
        // A limit of 2 keeps all three pages alive, so switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The control is only attached in onHiddenChanged, so it may not be set yet.
                if (null != segmentControl) {
                    segmentControl.setSelectedIndex(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework does not call onHiddenChanged for the first showing, so it is invoked here
        // to set up the shared control.
        onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding changes nothing; setup happens only when the fragment is shown.
        if (hidden) {
            return;
        }
        super.onHiddenChanged(hidden);
        // The cast requires the host to be a DashboardActivity.
        segmentControl = ((DashboardActivity) getActivity()).navigationBar.segmentControl;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)segmentControl.getLayoutParams();
        // Layout margins are in pixels, so this is 10 px, not 10 dp.
        params.leftMargin = 10;
        segmentControl.setLayoutParams(params);
        segmentControl.setText("时刻","裁缝","文章");
        segmentControl.setVisibility(View.VISIBLE);
        // The first matching state wins, so the selected state must come before the empty
        // catch-all. Selected text is white; the rest is gray.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };

        segmentControl.setBackgroundColor(Color.parseColor("#00000000"));
        int[] colors = new int[]{
                Color.WHITE,
                Color.GRAY
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        segmentControl.setSelectedTextColors(colorStateList);
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // A segment click moves the pager, whose onPageSelected then sets the same index
                // back on the control.
                pager.setCurrentItem(index);
            }
        });
    }
}
