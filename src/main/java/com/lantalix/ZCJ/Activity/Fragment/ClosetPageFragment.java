/*
 * Shows a two-page pager (a statue page and a wiki page) and links it to the shared segment
 * control and right button of the dashboard's navigation bar. Swiping a page updates the segment
 * selection, tapping a segment moves the pager, and the right button calls save() on the statue
 * page. The navigation bar is set up from onHiddenChanged, which onCreate also calls, so it is
 * configured both at creation and each time the fragment is shown again.
 */
package com.lantalix.ZCJ.Activity.Fragment;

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
import com.lantalix.ZCJ.Activity.ClosetStatueFragment;
import com.lantalix.ZCJ.Activity.DashboardActivity;
import com.lantalix.ZCJ.Model.Adaptor.ClosetPageAdaptor;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.View.Closet.ClosetViewPager;

import java.util.ArrayList;
import java.util.List;

public class ClosetPageFragment extends Fragment {
  /**
   * Made once with the fragment and kept in a field, so the save button acts on the same instance
   * the pager shows.
   */
  ClosetStatueFragment statueFragment = new ClosetStatueFragment();
  SegmentControl segmentControl;

  private ClosetViewPager pager;
  /**
   * Order sets the page index: 0 is the statue page and 1 is the wiki page, and segment indices
   * map onto these directly.
   */
  private List<Fragment> fragments;
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_closet_page,container,false);
    pager = view.findViewById(R.id.view_pager);

    fragments = new ArrayList<>();
    // The statue page is given the pager before the adaptor is attached, so it already holds it
    // when it is first shown.
    statueFragment.pager = pager;
    fragments.add(statueFragment);
    fragments.add(new ClosetWikiFragment());

    ClosetPageAdaptor adaptor = new ClosetPageAdaptor(
      getChildFragmentManager(),
      fragments
    );


    pager.setAdapter(adaptor);
    // With two pages, a limit of 1 keeps the other page alive, so switching pages does not rebuild
    // the unseen one.
    pager.setOffscreenPageLimit(1);
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // segmentControl stays null until onHiddenChanged has run, so an early page change skips
        // the sync.
        if (segmentControl != null) {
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
    // Runs the navigation bar setup when the fragment is created, because onHiddenChanged is only
    // called later, on a change of visibility.
    onHiddenChanged(false);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    if (hidden) {
      return;
    }

    super.onHiddenChanged(hidden);
    DashboardActivity activity = (DashboardActivity)getActivity();

    // The segment control belongs to the activity's navigation bar, so it is relabelled and its
    // click listener replaced each time this fragment is shown.
    segmentControl = activity.navigationBar.segmentControl2;
    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) segmentControl.getLayoutParams();
    segmentControl.setLayoutParams(layoutParams);
    segmentControl.setText("预览","百科");
    segmentControl.setVisibility(View.VISIBLE);
    // A tapped index goes straight to setCurrentItem, which relies on the segment order matching
    // the fragments list.
    segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
      @Override
      public void onSegmentControlClick(int index) {
        pager.setCurrentItem(index);
      }
    });

    // The right button is shared with other screens, so its text and listener are reset here on
    // every show.
    activity.navigationBar.rightBtn.setVisibility(View.VISIBLE);
    activity.navigationBar.rightBtn.setText("存储");
    activity.navigationBar.rightBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        statueFragment.save();
      }
    });
  }
}
