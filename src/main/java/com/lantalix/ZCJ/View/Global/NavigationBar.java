/*
 * A reusable top bar inflated from a layout. Its left image button, title, right button and two
 * segment controls are public fields for the hosting screen to configure. The constructor only
 * looks up these references and styles the second segment control; the first keeps whatever its
 * layout gives it.
 */
package com.lantalix.ZCJ.View.Global;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sevenheaven.segmentcontrol.SegmentControl;
import com.lantalix.ZCJ.R;

public class NavigationBar extends ConstraintLayout {
    public ImageButton leftBtn;
    public TextView titleView;
    public Button rightBtn;
    public SegmentControl segmentControl;
    public SegmentControl segmentControl2;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar (Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View v = inflate(getContext(), R.layout.view_navigation_bar, this);
        leftBtn = v.findViewById(R.id.button);
        titleView = v.findViewById(R.id.textView);
        rightBtn = v.findViewById(R.id.button2);
        segmentControl = v.findViewById(R.id.segmentControl);
        segmentControl2 = v.findViewById(R.id.segmentControl2);

        int[] textColors = new int[] {
                Color.parseColor("#000000"),
                Color.WHITE,
        };
        int[] colors = new int[] {
                Color.WHITE,
                Color.parseColor("#00000000"),
        };
        // ColorStateList picks the first state set that matches, and the empty set matches every
        // state, so the selected entry must come first. Selected segments get black text on white;
        // all others get white text on a fully transparent background.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected },
                new int[] {}
        };

        ColorStateList textColorList = new ColorStateList(states, textColors);
        ColorStateList colorList = new ColorStateList(states, colors);

        segmentControl2.setSelectedTextColors(textColorList);
        segmentControl2.setColors(colorList);
    }
}
