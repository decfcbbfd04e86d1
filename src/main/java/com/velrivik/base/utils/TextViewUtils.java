/*
 * Holds static helpers for TextView effects: a vertical slide animation, and compound drawables
 * set from resource ids, with optional padding.
 */
package com.velrivik.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class TextViewUtils {

    /**
     * Vertical translation in multiples of the view's own height, e.g. -1 to 0 slides in from above.
     */
    public static Animation getTranslateAnimation(float fromYDelta, float toYDelta, long duration, Interpolator interpolator) {
        // Both X deltas are 0, so only vertical movement is animated.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        return animation;
    }

    /**
     * Sets the four compound drawables by resource id; 0 leaves that side empty.
     */
    public static void setTextViewDrawable(Context context, TextView textView, int left, int top, int right, int bottom) {
        // The intrinsic-bounds variant sizes each drawable to its own width and height.
        textView.setCompoundDrawablesWithIntrinsicBounds(get(context, left), get(context, top),
                get(context, right), get(context, bottom));
    }

    public static void setTextViewDrawableWithPadding(Context context, TextView textView, int left, int top, int right,
                                                      int bottom, int padding) {
        setTextViewDrawable(context, textView, left, top, right, bottom);
        // The padding between drawable and text is in pixels.
        textView.setCompoundDrawablePadding(padding);
    }

    private static Drawable get(Context context, int res) {
        // 0 means no drawable for that side, so no resource is looked up for it.
        return res == 0 ? null : ContextCompat.getDrawable(context, res);
    }
}
