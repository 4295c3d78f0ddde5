/*
 * Shows a category tree as a grid of seven-cell rows, with one row for the root level and one for
 * each category opened below it. categoryIndexs records the child index chosen at each opened
 * level. onBindViewHolder walks that path to find the sibling list a cell belongs to. A cell's
 * click handler cuts the path back to that cell's level, then either extends it with a branch or
 * opens the info screen for a leaf. Every click rebuilds the whole grid through
 * notifyDataSetChanged.
 */
package com.lantalix.ZCJ.Model.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalix.ZCJ.Activity.Closet.ClosetInfoActivity;
import com.lantalix.ZCJ.Model.Closet.ClosetWikiCategoryModel;
import com.lantalix.ZCJ.R;

import java.util.ArrayList;
import java.util.List;

public class ClosetWikiAdaptor extends RecyclerView.Adapter<ClosetWikiAdaptor.ClosetWikiHolder> {
    private ClosetWikiCategoryModel wiki;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Entry i is the child index picked at level i, so its size is the number of opened levels and
     * the grid has size + 1 rows.
     */
    private List<Integer> categoryIndexs;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public ClosetWikiAdaptor(Context aContext, ClosetWikiCategoryModel aWiki) {
        context = aContext;
        wiki = aWiki;
        categoryIndexs = new ArrayList<Integer>();
    }

    /**
     * Only the tree is replaced; categoryIndexs is kept, so the existing path is walked against
     * the new tree on the next bind.
     */
    public void update(ClosetWikiCategoryModel aWiki) {
        wiki = aWiki;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ClosetWikiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_closet_wiki_item, parent, false);
        ClosetWikiHolder holder = new ClosetWikiHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ClosetWikiHolder holder, int position) {
        List<ClosetWikiCategoryModel> wikis = wiki.submodels;
        // Each layer of the category tree occupies a row of 7 cells
        final int pos = position % 7;
        // For example, position 9 gives layerCount 1 and pos 2: the third cell of the second row,
        // drawn from the children of the root child chosen first.
        final int layerCount = position / 7;
        // Descends one level per chosen index, ending at the sibling list shown on this cell's
        // row.
        for(int i = 0; i < layerCount; i++) {
            wikis = wikis.get(categoryIndexs.get(i)).submodels;
        }

        final List<ClosetWikiCategoryModel> wiki = wikis;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops every choice at this cell's level and below; clicking any cell on row 1
                // with path [3, 5, 2] leaves [3].
                for(int i = categoryIndexs.size() - 1; i > layerCount - 1; i--) {
                    categoryIndexs.remove(i);
                }
                // Blank padding cells past the end of the level only trim the path, which
                // collapses the rows beneath.
                if(pos < wiki.size()) {
                    boolean isLeaf = false;
                    List<ClosetWikiCategoryModel> list = wiki.get(pos).submodels;
                    if(list == null || list.size() == 0) {
                        isLeaf = true;
                    }
                    else {
                        // Only categories with children are added to the path, which adds a row
                        // below; leaves never extend it.
                        categoryIndexs.add(pos);
                    }
                    if(isLeaf) {
                        Intent intent = new Intent(context, ClosetInfoActivity.class);
                        // The leaf's title is the only data handed to the info screen.
                        intent.putExtra("category", wiki.get(pos).title);
                        context.startActivity(intent);
                    }


                }
                notifyDataSetChanged();
            }
        });


        if(pos < wikis.size()) {
            holder.textView.setText(wikis.get(pos).title);
            // Marks the cell whose index is the one chosen at this row's level, so the opened path
            // is visible.
            if(layerCount < categoryIndexs.size() && categoryIndexs.get(layerCount) == pos) {
                holder.textView.setText("● " + wikis.get(pos).title);
            }
        }
        else {
            // Padding cells are cleared explicitly because holders are reused and would otherwise
            // keep an old title.
            holder.textView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // For example, path [3, 5] gives three rows, or 21 cells, whatever the sibling counts are.
        return (categoryIndexs.size() + 1) * 7;
    }

    class ClosetWikiHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public ClosetWikiHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView);
        }
    }

    /**
     * Gives every item zero offsets on all four sides.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpaceItemDecoration(int aSpace) {
            space = aSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.right = 0;
            outRect.top = 0;
        }
    }
}
