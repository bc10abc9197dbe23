/*
 * Draws a rounded bar with a round knob, and keeps the drag state in track. A press inside the
 * view starts tracking, each move sets the knob offset clamped to the bar, and a release checks
 * whether the knob reached the right end before snapping it back. Only the return value of
 * handleActivityEvent tells the screen that a slide completed.
 */
package view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动确认按钮：把左端的滑块拖到最右端松手即为确认，松手后滑块回到左端。
 * 界面在 Activity.onTouchEvent 里把事件交给 handleActivityEvent（窗口坐标）；
 * 直接拖动本控件时，事件同样转给所在 Activity 的 onTouchEvent，两条路走同一流程。
 */
public class SlidingButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Reused buffer for the view's position in its window; it is refreshed on every event because
     * the view may have moved.
     */
    private final int[] location = new int[2];
    /** 按下落在控件内，正在拖动 */
    private boolean tracking;
    /** 按下时的 x（控件坐标） */
    private float downX;
    /** 滑块已移动的距离 */
    private float offset;

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 处理 Activity 收到的触摸事件（窗口坐标）。
     *
     * @return 滑块被拖到最右端并松手时为 true
     */
    public boolean handleActivityEvent(MotionEvent event) {
        getLocationInWindow(location);
        // Subtracting the view's window position turns window coordinates into view coordinates.
        return track(event.getActionMasked(), event.getX() - location[0], event.getY() - location[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 先按窗口坐标转给 Activity（确认费用页在那里调用 handleActivityEvent），再自己跟踪；
        // 同一事件处理两次结果相同，松手只算一次
        if (getContext() instanceof Activity) {
            getLocationInWindow(location);
            MotionEvent windowEvent = MotionEvent.obtain(event);
            // The copy is shifted by the view's window position, so the Activity receives window
            // coordinates, as handleActivityEvent expects.
            windowEvent.offsetLocation(location[0], location[1]);
            ((Activity) getContext()).onTouchEvent(windowEvent);
            // obtain returned a pooled copy, which must be given back once it has been dispatched.
            windowEvent.recycle();
        }
        track(event.getActionMasked(), event.getX(), event.getY());
        // Returning true keeps the move and up events of this gesture coming to the view.
        return true;
    }

    /** x、y 为控件坐标；返回本次松手是否完成滑动。 */
    private boolean track(int action, float x, float y) {
        boolean done = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the view leaves tracking off, so the rest of that gesture is
                // ignored.
                tracking = x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight();
                downX = x;
                offset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    offset = Math.max(0, Math.min(x - downX, maxOffset()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When both paths see the same release, the first call clears tracking, so the
                // second one returns false here.
                if (!tracking) {
                    return false;
                }
                offset = Math.max(0, Math.min(x - downX, maxOffset()));
                // For example, width 300 and height 60 give a maxOffset of 240; a press at x 20
                // released at x 270 clamps to 240 and counts. A cancel never counts, and neither
                // does a view that is no wider than it is tall.
                done = action == MotionEvent.ACTION_UP && maxOffset() > 0 && offset >= maxOffset();
                tracking = false;
                offset = 0;
                break;
            default:
                return false;
        }
        invalidate();
        return done;
    }

    /** 滑块（边长为控件高度）能移动的最大距离 */
    private float maxOffset() {
        return getWidth() - getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(0xFF3F8EF7);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(h * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("向右滑动确认", w / 2f, r - (paint.ascent() + paint.descent()) / 2f, paint);
        // 滑块
        canvas.drawCircle(offset + r, r, r - 4, paint);
        paint.setColor(0xFF3F8EF7);
        canvas.drawText("»", offset + r, r - (paint.ascent() + paint.descent()) / 2f, paint);
    }
}
