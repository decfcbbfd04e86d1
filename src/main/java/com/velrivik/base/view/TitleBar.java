/*
 * Inflates the title bar layout into this view and exposes its left and two right buttons as
 * public fields. The bases attach their click listeners to these fields. The helpers set the title
 * text, a right button's text, and each button's drawable and visibility.
 */
package com.velrivik.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrivik.base.R;

/**
 * Title bar with a left button, a centred title and two right buttons.
 * For the set*Drawable methods -1 hides the button, 0 shows it without a drawable.
 */
public class TitleBar extends RelativeLayout {
    /**
     * These are public so the base activity and fragment can attach click listeners to them
     * directly.
     */
    public TextView tv_left;
    public TextView tv_right1;
    public TextView tv_right2;
    private final TextView mTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view, so its children are found with findViewById on
        // this view.
        inflate(context, R.layout.base_title_bar, this);
        tv_left = findViewById(R.id.tv_title_left);
        mTitle = findViewById(R.id.tv_title_center);
        tv_right1 = findViewById(R.id.tv_right1);
        tv_right2 = findViewById(R.id.tv_right2);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    /**
     * Setting the text also makes the button visible.
     */
    public void setRight1Text(int resId) {
        tv_right1.setText(resId);
        tv_right1.setVisibility(VISIBLE);
    }

    public void setLeftDrawable(int res) {
        setDrawable(tv_left, res);
    }

    public void setRight1Drawable(int res) {
        setDrawable(tv_right1, res);
    }

    public void setRight2Drawable(int res) {
        setDrawable(tv_right2, res);
    }

    private static void setDrawable(TextView view, int res) {
        view.setVisibility(res == -1 ? GONE : VISIBLE);
        if (res != -1) {
            // The drawable goes on the left of the button text; res 0 removes any drawable while
            // keeping the button visible.
            view.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        }
    }
}
