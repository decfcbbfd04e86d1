/*
 * Builds a PopupWindow from the Builder's options and animates its content. showAsDropDown plays
 * the in animation after showing. dismiss plays the out animation, then really dismisses after the
 * configured duration, or after the animation's own duration if none is set. The mDismissing flag
 * makes calls during that wait do nothing. A layout must be set with view() before build().
 */
package com.velrivik.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * PopupWindow whose content plays an in animation when shown and an out animation before it is dismissed.
 */
public class CommonPopupWindow extends PopupWindow {
    private final Animation mInAnimation;
    private final Animation mOutAnimation;
    private final long mDuration;
    private boolean mDismissing;

    private CommonPopupWindow(Builder builder) {
        // The layout is inflated with no parent, and the Builder's width, height and focus go to
        // the PopupWindow constructor.
        super(LayoutInflater.from(builder.context).inflate(builder.layoutRes, null),
                builder.width, builder.height, builder.focusable);
        setTouchable(builder.touchable);
        setOutsideTouchable(builder.cancelTouchable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mInAnimation = builder.inAnimation;
        mOutAnimation = builder.outAnimation;
        mDuration = builder.duration;
        if (mOutAnimation != null) {
            // fillAfter keeps the last frame of the out animation, so the content stays hidden
            // until the delayed dismiss.
            mOutAnimation.setFillAfter(true);
        }
    }

    public View getChildView(int id) {
        return getContentView().findViewById(id);
    }

    /**
     * Only this overload starts the in animation; showAtLocation is not overridden and shows the
     * popup without it.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Clears an out animation left from an earlier dismiss, so its filled end frame does not
        // hide the new content.
        getContentView().clearAnimation();
        if (mInAnimation != null) {
            getContentView().startAnimation(mInAnimation);
        }
    }

    @Override
    public void dismiss() {
        // With no out animation, or a popup that is not showing, the dismiss happens at once.
        if (mOutAnimation == null || !isShowing()) {
            super.dismiss();
            return;
        }
        // Calls made while the out animation runs are ignored, so only one delayed dismiss is
        // queued.
        if (mDismissing) {
            return;
        }
        mDismissing = true;
        getContentView().startAnimation(mOutAnimation);
        // dismissed after the animation time rather than on its end callback, which needs frames to be drawn
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // super.dismiss is called directly, so this override does not run again for the
            // delayed dismiss.
            mDismissing = false;
            super.dismiss();
        }, mDuration > 0 ? mDuration : mOutAnimation.getDuration());
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private boolean focusable;
        /**
         * Touchable defaults to true; focusable and outside-touch dismissal default to false.
         */
        private boolean touchable = true;
        private boolean cancelTouchable;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private Animation inAnimation;
        private Animation outAnimation;
        /**
         * 0 means the out animation's own duration is used, e.g. 0 with a 300 ms animation waits
         * 300 ms.
         */
        private long duration;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder isFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder isTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        /**
         * Whether a touch outside the popup dismisses it.
         */
        public Builder cancelTouchable(boolean cancelTouchable) {
            this.cancelTouchable = cancelTouchable;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder inAnimation(Animation animation) {
            this.inAnimation = animation;
            return this;
        }

        public Builder outAnimation(Animation animation) {
            this.outAnimation = animation;
            return this;
        }

        public Builder animationDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public CommonPopupWindow build() {
            return new CommonPopupWindow(this);
        }
    }
}
