/*
 * Loads the bundled zcj_wiki.json, parses it with Gson into nested maps and lists, turns it into a
 * tree of ClosetWikiCategoryModel nodes, and shows that tree in a horizontally scrolling grid.
 * fillWiki walks the parsed JSON recursively: each key becomes a node title, and each object in
 * that key's array becomes a child node.
 */
package com.lantalix.ZCJ.Activity.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jmessage.support.google.gson.Gson;

import com.lantalix.ZCJ.Model.Adaptor.ClosetWikiAdaptor;
import com.lantalix.ZCJ.Model.Closet.ClosetWikiCategoryModel;
import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.Util.LocalManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClosetWikiFragment extends Fragment {
  private RecyclerView recyclerView;
  public List<ClosetWikiCategoryModel> wikis;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_social_wiki,container,false);
    recyclerView = view.findViewById(R.id.recyclerView);
    // In a horizontal grid the span count of 7 is the number of rows, and items run across the
    // columns.
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(),7);
    layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);

    Gson gson = new Gson();
    String json = LocalManager.getJson("zcj_wiki.json",getActivity());
    ClosetWikiCategoryModel root = new ClosetWikiCategoryModel();
    // Parsing to a raw Map makes Gson produce its default maps for objects and lists for arrays,
    // which fillWiki then casts.
    Map<String,List> map = gson.fromJson(json,Map.class);

    fillWiki(root,map);

    ClosetWikiAdaptor adaptor = new ClosetWikiAdaptor(getContext(),root);
    recyclerView.setAdapter(adaptor);
    recyclerView.setBackgroundColor(Color.parseColor("#E8DED2"));
    return view;
  }

  /**
   * A null map, for example from empty JSON, leaves the node with its default fields and ends the
   * recursion.
   */
  private void fillWiki(ClosetWikiCategoryModel root,Map<String,List> map) {
    if (map == null) {
      return;
    }
    for (String key:map.keySet()) {
      root.title = key;
      List list = map.get(root.title);
      List<ClosetWikiCategoryModel> subModels = new ArrayList<ClosetWikiCategoryModel>();
      // Each array element must be a JSON object: {"A":[{"B":[]}]} gives a root titled A with one
      // child titled B whose submodels list is empty.
      for (Map<String,List> subMap : (List<Map>)list) {
        ClosetWikiCategoryModel subModel = new ClosetWikiCategoryModel();
        fillWiki(subModel, subMap);
        subModels.add(subModel);
      }
      root.submodels = subModels;
    }
  }

}
