// Small replacement for the SlidingMenu side-menu library, with only what the app calls: it wraps
// the activity's content and shows the menu in a panel on the left, opened by a swipe to the right
// and closed by a swipe to the left.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final Activity activity;
    private final FrameLayout menuPanel;
    private final int swipeDistance;
    private View content;
    private float fadeDegree;
    private float downX;

    public SlidingMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        swipeDistance = (int) (48 * getResources().getDisplayMetrics().density);
        menuPanel = new FrameLayout(activity);
        menuPanel.setVisibility(GONE);
    }

    /** Only LEFT is supported. */
    public void setMode(int mode) {
    }

    /** Swipes are taken anywhere on the screen (TOUCHMODE_FULLSCREEN). */
    public void setTouchModeAbove(int touchMode) {
    }

    /** How far the content is dimmed while the menu is open, from 0 to 1. */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** Moves the activity's content into this view, which takes its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        content = root.getChildAt(0);
        root.removeView(content);
        addView(content);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75f);
        addView(menuPanel, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        root.addView(this);
    }

    /** Inflates the menu layout into the left panel with the activity's own inflater. */
    public void setMenu(int layoutId) {
        activity.getLayoutInflater().inflate(layoutId, menuPanel, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > swipeDistance;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (action == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > swipeDistance) {
            boolean open = event.getX() > downX;
            menuPanel.setVisibility(open ? VISIBLE : GONE);
            content.setAlpha(open ? 1 - fadeDegree : 1);
        }
        return true;
    }
}
