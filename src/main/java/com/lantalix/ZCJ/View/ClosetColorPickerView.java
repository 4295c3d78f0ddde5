/*
 * Shows a three-column grid of color, material or decoration choices under three tab buttons. Each
 * button stores its tab number (0, 1 or 2) in selectedIndex and calls reloadData. reloadData hands
 * the matching list to the shared adaptor and attaches the adaptor to the recycler. Callers must
 * assign the three public lists; the view never loads them itself.
 */
package com.lantalix.ZCJ.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lantalix.ZCJ.Model.ClosetColorPickerAdaptor;
import com.lantalix.ZCJ.Model.ClosetStatueColorModel;
import com.lantalix.ZCJ.Model.ClosetStatueDecorationModel;
import com.lantalix.ZCJ.Model.ClosetStatueMaterialModel;
import com.lantalix.ZCJ.R;

import java.util.ArrayList;
import java.util.List;

public class ClosetColorPickerView extends ConstraintLayout {
    private Button colorBtn;
    private Button matBtn;
    private Button decoBtn;
    private RecyclerView recyclerView;

    /**
     * 0 selects colors, 1 selects materials, and any other value selects decorations, matching the
     * branch in reloadData.
     */
    public int selectedIndex = 0;

    /**
     * One adaptor lives as long as the view and starts with an empty list; reloadData swaps its
     * contents rather than creating a new adaptor.
     */
    public ClosetColorPickerAdaptor adaptor = new ClosetColorPickerAdaptor(getContext(), new ArrayList<>());

    public List<ClosetStatueColorModel> colors;
    public List<ClosetStatueMaterialModel> materials;
    public List<ClosetStatueDecorationModel> decorations;

    public ClosetColorPickerView(Context context) {
        this(context, null);
    }

    public ClosetColorPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClosetColorPickerView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_closet_statue_color_picker, this);
        colorBtn = findViewById(R.id.colorButton);
        matBtn = findViewById(R.id.materialButton);
        decoBtn = findViewById(R.id.decoButton);
        colorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 0;
                reloadData(selectedIndex);
            }

        });
        matBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                reloadData(selectedIndex);
            }

        });
        decoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 2;
                reloadData(selectedIndex);
            }

        });
    }

    /**
     * Finds the recycler on each call, then picks the list: 1 gives materials, while 2 or any
     * number other than 0 and 1 gives decorations. The list passed is null if the caller has not
     * assigned that field. A new three-column vertical grid manager is set every time.
     */
    public void reloadData(int selectedIndex) {
        recyclerView = findViewById(R.id.recyclerView);
        adaptor.update(selectedIndex == 0 ? colors : (selectedIndex == 1 ? materials : decorations));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adaptor);
    }
}
