/*
 * Shows a paged feed from the server's /info/all endpoint with type=zcj, supporting
 * pull-to-refresh and load-more. refresh(0) loads the first page and replaces the rows, and
 * load-more asks for curPage and appends. The network callback posts its parsing to the UI thread.
 * There, each element of the response's "data" array becomes a SocialMainModel in the shared datas
 * list, and the adaptor is notified. curPage advances only when a page returns a list.
 */
package com.lantalix.ZCJ.Activity.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lantalix.ZCJ.Model.Adaptor.SocialMainAdaptor;
import com.lantalix.ZCJ.Model.Social.SocialMainModel;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.Util.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SocialMainFragment extends Fragment {
  private ListView listView;
  private List datas;
  SocialMainAdaptor adaptor;
  View view;
  /**
   * Next page for load-more: 1 after a successful refresh, then up by one for each page that
   * returns items.
   */
  int curPage = 0;
  {
    // Rows gathered across pages, owned by the fragment and handed to the adaptor after every
    // response.
    datas = new ArrayList();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Stored so the asynchronous callback can find the refresh layout.
    view = inflater.inflate(R.layout.activity_social_moment,container,false);
    listView = view.findViewById(R.id.listView);
    adaptor = new SocialMainAdaptor(getContext(),new ArrayList());
    listView.setAdapter(adaptor);

    RefreshLayout refreshLayout = view.findViewById(R.id.refresher);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh(0);
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refresh(curPage);
      }
    });

    return view;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Starts loading the first page at creation, without waiting for a pull.
    refresh(0);
  }

  private void refresh(final int page) {
    // The host comes from the zcj.server system property or a built-in default, and the type and
    // page are query parameters.
    String url = System.getProperty("zcj.server", "http://203.0.113.11:81") + "/info/all?type=zcj&page=" + page;
    NetworkManager.get(url, new NetworkManager.NetworkManagerCallback() {
      @Override
      public void complete(final String result) {
        Activity activity = getActivity();
        // The fragment may have left its activity while the request ran.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Gson gson = new Gson();
            Map map = gson.fromJson(result,Map.class);
            // A failed request gives no result, and so no list.
            List list = map == null ? null : (List) map.get("data");
            RefreshLayout refreshLayout = view.findViewById(R.id.refresher);
            // A refresh always ends the spinner, but it resets curPage to 1 and drops old rows
            // only when a list came back, so a failed refresh leaves the feed as it was.
            if (page == 0) {
              refreshLayout.finishRefresh();
              if (list != null) {
                curPage = page + 1;
                datas.clear();
              }
            } else {
              // On load-more, a null list keeps curPage so a retry asks for the same page. A
              // non-empty list advances it, for example from 3 to 4. An empty list switches the
              // layout to its no-more-data state.
              if (list == null) {
                refreshLayout.finishLoadMore();
              } else if (list.size() > 0) {
                refreshLayout.finishLoadMore();
                curPage = page + 1;
              } else if (list.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
              }
            }

            if (list != null) {
              for (Object item : list) {
                // Serialising each generic item back to JSON lets Gson rebuild it as the typed
                // model.
                SocialMainModel data = gson.fromJson(gson.toJson(item), SocialMainModel.class);
                datas.add(data);
              }
            }
            // The same list is given to the adaptor each time, so the notify redraws everything
            // loaded so far.
            adaptor.datas = datas;
            adaptor.notifyDataSetChanged();
          }
        });
      }
    });
  }
}
