/*
 * Builds a popup from a layout through Builder, applying size, focus, touch and outside-dismiss
 * settings over a transparent background. An optional enter animation is attached to the content
 * view and replayed by showAsDropDown. An optional exit animation delays the real dismissal until
 * it ends. Both animations share one duration, which is 0 when animationDuration is not called.
 * The dismissing flag lets dismiss run twice: the first call starts the exit animation, and the
 * call from its end listener closes the popup.
 */
package com.velrivik.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * 通用弹窗：Builder 指定布局、尺寸与进出动画
 */
public class CommonPopupWindow extends PopupWindow {
    private final View contentView;
    private Animation outAnimation;
    /**
     * True between the start of the exit animation and its end, so the second dismiss closes at
     * once instead of restarting the animation.
     */
    private boolean dismissing;

    private CommonPopupWindow(Builder builder) {
        super(builder.context);
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutId, null);
        setContentView(contentView);
        // Builder width and height are 0 unless set, so callers must set both.
        setWidth(builder.width);
        setHeight(builder.height);
        setFocusable(builder.focusable);
        setTouchable(builder.touchable);
        // cancelTouchable controls whether a touch outside the popup dismisses it.
        setOutsideTouchable(builder.cancelTouchable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        outAnimation = builder.outAnimation;
        if (builder.inAnimation != null) {
            builder.inAnimation.setDuration(builder.duration);
            // setAnimation only attaches it; the showAsDropDown override starts it, and other show
            // methods such as showAtLocation do not go through that override.
            contentView.setAnimation(builder.inAnimation);
        }
        if (outAnimation != null) {
            outAnimation.setDuration(builder.duration);
        }
    }

    public View getChildView(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // reset rewinds any earlier run, so each show plays from the start.
        if (contentView.getAnimation() != null) {
            contentView.getAnimation().reset();
            contentView.getAnimation().start();
        }
    }

    @Override
    public void dismiss() {
        // Closes at once when there is no exit animation, when called again from the animation
        // end, or when not showing; the flag is cleared for the next show.
        if (outAnimation == null || dismissing || !isShowing()) {
            dismissing = false;
            super.dismiss();
            return;
        }
        dismissing = true;
        // A new listener replaces the old one on each animated dismiss; when the animation ends it
        // calls dismiss again, which then takes the branch above.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(outAnimation);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private int width;
        private int height;
        private boolean focusable;
        /**
         * Only touchable defaults to true; every other flag defaults to false.
         */
        private boolean touchable = true;
        private boolean cancelTouchable;
        private Animation inAnimation;
        private Animation outAnimation;
        private long duration;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(int layoutId) {
            this.layoutId = layoutId;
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
