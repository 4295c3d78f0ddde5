// Stand-in for the SmartRefreshLayout library's SmartRefreshLayout: minimal pull-to-refresh / pull-to-load container.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading, noMoreData, canPullDown, canPullUp, fired;
    private float downY;
    private final float trigger;
    private final int slop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        trigger = 48 * context.getResources().getDisplayMetrics().density;
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener l) {
        loadMoreListener = l;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = noMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    /** Tracks a gesture; returns true while it is a qualifying pull (fires the callback once past 48dp). */
    private boolean handle(MotionEvent ev) {
        View c = getChildCount() > 0 ? getChildAt(0) : null;
        int action = ev.getActionMasked();
        float dy = ev.getY() - downY;
        boolean down = canPullDown && dy > slop, up = canPullUp && -dy > slop;
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            fired = false;
            canPullDown = refreshListener != null && !refreshing && (c == null || !c.canScrollVertically(-1));
            canPullUp = loadMoreListener != null && !loading && !noMoreData && (c == null || !c.canScrollVertically(1));
            return false;
        }
        if ((down || up) && action != MotionEvent.ACTION_CANCEL) {
            if (c != null) c.setTranslationY(dy / 3);
            // The callback fires mid-drag as soon as the pull passes 48dp, while the library's
            // layout waits for release and shows a header or footer; no header or footer is drawn
            // here, and the content springs back on release without animation.
            if (!fired && Math.abs(dy) > trigger) {
                fired = true;
                if (down) {
                    refreshing = true;
                    refreshListener.onRefresh(this);
                } else {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                }
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (c != null) c.setTranslationY(0);
            canPullDown = canPullUp = false;
        }
        return down || up;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handle(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handle(ev);
        return true;
    }
}
