/*
 * Draws a pill-shaped switch whose look depends only on the open flag. openSwitch and closeSwitch
 * set the flag and request a redraw, and nothing here reacts to touches.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：只绘制开/关状态，切换由调用者在点击时调用 openSwitch / closeSwitch。
 */
public class SwitchButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean open;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSwitchOpen() {
        return open;
    }

    public void openSwitch() {
        open = true;
        invalidate();
    }

    public void closeSwitch() {
        open = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2f;
        // 底色：开为绿色，关为灰色
        rect.set(0, 0, getWidth(), h);
        paint.setColor(open ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(rect, r, r, paint);
        // 圆形滑块：开在右，关在左
        paint.setColor(0xFFFFFFFF);
        // For example, with width 100 and height 40 the knob center sits at x 20 when off and at x
        // 80 when on, with a radius of 18.
        canvas.drawCircle(open ? getWidth() - r : r, r, r - 2, paint);
    }
}
