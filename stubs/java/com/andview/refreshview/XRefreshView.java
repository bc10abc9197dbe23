package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for XRefreshView: a vertical container holding its list; a pull down (or startRefresh /
 * auto refresh) calls onRefresh, a pull up calls onLoadMore when load more is on; a footer view sits at
 * the bottom (stubs/, see README).
 */
public class XRefreshView extends LinearLayout {

    /** 底部加载视图 */
    public View mFooterView;

    private XRefreshViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;
    private final float triggerDistance;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
        TextView footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setText("上拉加载更多");
        footer.setVisibility(GONE);
        mFooterView = footer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 列表占满剩余高度，底部加载视图放在最下面
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** true 时在显示后自动开始一次刷新 */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    /** 开始刷新，回调 onRefresh */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
    }

    private void startLoadMore() {
        if (loadingMore || !pullLoadEnable) {
            return;
        }
        loadingMore = true;
        ((TextView) mFooterView).setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
        ((TextView) mFooterView).setText("上拉加载更多");
    }

    private View content() {
        View child = getChildAt(0);
        return child == mFooterView ? null : child;
    }

    private boolean canPullDown(float dy) {
        View c = content();
        return dy > 0 && !refreshing && (c == null || !c.canScrollVertically(-1));
    }

    private boolean canPullUp(float dy) {
        View c = content();
        return dy < 0 && pullLoadEnable && !loadingMore && (c == null || !c.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && (canPullDown(dy) || canPullUp(dy))) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Move events are not tracked in this stub, so the list never follows the finger and no
     * refresh header appears; XRefreshView drags the content and shows a header while it
     * refreshes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (listener != null) {
                    listener.onRelease(dy);
                }
                if (dy > triggerDistance && canPullDown(dy)) {
                    startRefresh();
                } else if (dy < -triggerDistance && canPullUp(dy)) {
                    startLoadMore();
                }
                break;
        }
        return true;
    }

    /** 刷新、加载更多的回调 */
    public interface XRefreshViewListener {

        void onRefresh();

        void onLoadMore();

        /** 手指松开，direction 为拖动的距离（下拉为正） */
        void onRelease(float direction);
    }
}
