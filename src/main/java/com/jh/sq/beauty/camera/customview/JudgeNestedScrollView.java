/*
 * A scroll view that takes over a touch gesture only when the gesture moves mostly vertically past
 * the touch slop while scrolling is enabled. It neither starts nor joins nested scrolling.
 * onInterceptTouchEvent tracks the gesture in distance fields that are reset on each ACTION_DOWN.
 * setNeedScroll gates both interception and onTouchEvent.
 */
package com.jh.sq.beauty.camera.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 描述：仅在纵向滑动距离超过触摸阈值且允许滚动时拦截事件，
 * 并关闭嵌套滑动
 */
public class JudgeNestedScrollView extends ScrollView {

    /**
     * Each distance is a sum of absolute steps, so back-and-forth motion keeps making it larger.
     */
    private float xDistance, yDistance, xLast, yLast;
    private int scaledTouchSlop = 0;
    private boolean isNeedScroll = true;

    public JudgeNestedScrollView(Context context) {
        this(context, null);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slop is read once, at construction, from the device's view configuration.
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setNestedScrollingEnabled(false);
    }


    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDistance = 0;
                xDistance = 0;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                Log.e("======", "xDistance ：" + xDistance + "---yDistance:" + yDistance+"---isNeedScroll=="+isNeedScroll);
                // It intercepts only if the vertical path exceeds the horizontal path, reaches the
                // slop, and scrolling is allowed. For example, x 5, y 20 and slop 16 intercepts,
                // while x 20, y 20 does not.
                return !(xDistance >= yDistance || yDistance < scaledTouchSlop || !isNeedScroll);
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while scrolling is disabled leaves the touch unconsumed.
        if (!isNeedScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setNeedScroll(boolean needScroll) {
        isNeedScroll = needScroll;
    }
}
