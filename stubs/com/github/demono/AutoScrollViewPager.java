/* Stand-in for AutoScrollViewPager (com.github.demono, not served by any registry): a ViewPager that turns to
 * the next page every slide interval on the main looper, wrapping to the first page when cycling (else
 * stopping at the last). Its own page turns last slideDuration times the ViewPager's usual scroll time.
 * With stopWhenTouch, a touch pauses the auto scroll until the finger is lifted. */
package com.github.demono;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import androidx.viewpager.widget.ViewPager;
import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int slideInterval = 3000;
    private int slideDuration = 1;
    private boolean cycle;
    private boolean stopWhenTouch;
    private boolean autoScrolling;
    private boolean pausedByTouch;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            int next = getCurrentItem() + 1;
            if (next >= count && !cycle) {
                autoScrolling = false;
                return;
            }
            if (count > 1) {
                turning = true;
                setCurrentItem(next % count, true);
                turning = false;
            }
            handler.postDelayed(this, slideInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try { // the ViewPager's own scroller, so that auto turns can be slowed down
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, turning ? duration * slideDuration : duration);
                }
            });
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // page turns keep the usual duration
        }
    }

    public void setSlideInterval(int millis) {
        slideInterval = millis;
    }

    public void setSlideDuration(int factor) {
        slideDuration = Math.max(1, factor);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopWhenTouch(boolean stopWhenTouch) {
        this.stopWhenTouch = stopWhenTouch;
    }

    public void startAutoScroll() {
        handler.removeCallbacks(turn);
        autoScrolling = true;
        handler.postDelayed(turn, slideInterval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        pausedByTouch = false;
        handler.removeCallbacks(turn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                stopAutoScroll();
                pausedByTouch = true;
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
                startAutoScroll();
                pausedByTouch = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
