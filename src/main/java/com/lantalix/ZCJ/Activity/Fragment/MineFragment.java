/*
 * Shows a list screen with an initially empty adaptor and a footer holding the app's version name,
 * and sets the dashboard's title whenever the fragment becomes visible. onCreate calls
 * onHiddenChanged(false) so the title is set at creation too, because onHiddenChanged only fires
 * on later visibility changes.
 */
package com.lantalix.ZCJ.Activity.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalix.ZCJ.Activity.DashboardActivity;
import com.lantalix.ZCJ.Model.Adaptor.MineMainAdaptor;
import com.lantalix.ZCJ.R;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment {
  private ListView listView;
  private List datas;
  MineMainAdaptor adaptor;
  {
    datas = new ArrayList();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_mine,container,false);
    listView = view.findViewById(R.id.listView);
    // The adaptor starts with its own empty list, and nothing here fills it.
    adaptor = new MineMainAdaptor(getContext(),new ArrayList());
    listView.setAdapter(adaptor);


    //footer
    {
      LayoutInflater layoutInflater = (LayoutInflater)(getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
      // Inflated with no parent, because addFooterView attaches the footer to the list itself.
      View footer = layoutInflater.inflate(R.layout.view_mine_footer,null,false);
      listView.addFooterView(footer);
      TextView footerTextView = footer.findViewById(R.id.footer);
      // If the package lookup fails, the exception is dropped and the footer keeps whatever text
      // its layout defines.
      try {
        String versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0).versionName;
        footerTextView.setText(versionName);
      } catch (Exception e) {
      }
    }

    return view;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    onHiddenChanged(false);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hidden calls return early, so only showing the fragment sets the title.
    if (hidden) {
      return;
    }
    DashboardActivity activity = (DashboardActivity)getActivity();
    activity.navigationBar.titleView.setText(R.string.mine);
  }
}
