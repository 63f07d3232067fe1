/*
 * Builds and shows a one-shot highlight overlay from a GuideBuilder's settings. The constructor
 * adds every component's view to an inner MaskView, tagging each view with its Component, then
 * adds the optional button. show attaches the mask to the activity's decor view and calls onShown.
 * On each layout and draw the mask re-reads the target's bounds, places the tagged children around
 * them and paints the dim colour everywhere except the rounded hole, and a click on the mask
 * removes it and calls onDismiss.
 */
package com.zennedex.yuelm.guideview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A guide over the whole window: a dim mask with a clear rounded hole around the target, the
 * components placed beside it, and the "下一步" button at the bottom when asked for. A tap anywhere
 * removes it and tells onDismiss. Without a target nothing shows and onDismiss is told at once.
 */
public class Guide {

    /**
     * targetView, padding and corner are read again on every layout and draw, while components,
     * showGuideButton and alpha are read only once during construction.
     */
    private final GuideBuilder mBuilder;
    private final MaskView mMask;
    /**
     * Pixels per dp, used to turn every dp setting into pixels; at density 3 a padding of 4 dp
     * becomes 12 px.
     */
    private final float mDensity;

    Guide(Activity activity, GuideBuilder builder) {
        mBuilder = builder;
        mDensity = activity.getResources().getDisplayMetrics().density;
        mMask = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            // The tag marks this child as a component so onLayout places it; untagged children
            // such as the button keep the FrameLayout's own gravity placement.
            view.setTag(component);
            mMask.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.showGuideButton) {
            TextView button = new TextView(activity);
            button.setText("下一步");
            button.setTextColor(Color.WHITE);
            button.setTextSize(16);
            // Base spacing of 10 dp in px: at density 2 p is 20, giving 60 px side padding, 20 px
            // top and bottom padding and a 160 px bottom margin.
            int p = (int) (10 * mDensity);
            button.setPadding(3 * p, p, 3 * p, p);
            button.setBackgroundColor(Color.rgb(0x2E, 0xB8, 0x72));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = 8 * p;
            mMask.addView(button, lp);
        }
        // Set on the mask itself, so any tap the mask receives ends the guide.
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(Activity activity) {
        // With no target there is nothing to cut a hole around, so the mask is never attached and
        // dismiss only fires onDismiss.
        if (mBuilder.targetView == null) {
            dismiss();
            return;
        }
        // The decor view spans the whole window, so a MATCH_PARENT mask covers the content and
        // everything above it.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(mMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mBuilder.listener != null) {
            mBuilder.listener.onShown();
        }
    }

    private void dismiss() {
        // The parent check lets dismiss run when the mask was never attached, as after show's
        // early return; onDismiss is called either way.
        if (mMask.getParent() != null) {
            ((ViewGroup) mMask.getParent()).removeView(mMask);
        }
        if (mBuilder.listener != null) {
            mBuilder.listener.onDismiss();
        }
    }

    private class MaskView extends FrameLayout {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final RectF mTarget = new RectF();

        MaskView(Activity activity) {
            super(activity);
            // Alpha is fixed here, so later changes to the builder's alpha are not seen by this
            // mask.
            mPaint.setColor(Color.argb(mBuilder.alpha, 0, 0, 0));
        }

        /**
         * The target's bounds in this view, grown by the padding.
         */
        private void findTarget() {
            int[] target = new int[2];
            int[] self = new int[2];
            mBuilder.targetView.getLocationInWindow(target);
            getLocationInWindow(self);
            // Both positions are taken in window coordinates, so the difference is the target's
            // offset inside the mask; a target at (100, 300) with the mask at (0, 0) gives left
            // 100, top 300.
            float pad = mBuilder.padding * mDensity;
            float left = target[0] - self[0];
            float top = target[1] - self[1];
            // Grows the rect by pad on all four sides: a 200x80 target at (100, 300) with a 5 px
            // pad becomes (95, 295)-(305, 385).
            mTarget.set(left - pad, top - pad, left + mBuilder.targetView.getWidth() + pad,
                    top + mBuilder.targetView.getHeight() + pad);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Bounds are recomputed before placing children, since the target may have moved since
            // the last pass.
            findTarget();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child.getTag() instanceof Component)) {
                    continue;
                }
                Component c = (Component) child.getTag();
                // Measured sizes come from the measure pass; super.onLayout has already placed
                // each child by gravity, and this loop overrides that for tagged children.
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                int anchor = c.getAnchor();
                // Any anchor other than 1 or 3 takes the else branch, and any value other than 2
                // or 4 lands at the target's top, the same as 5.
                if (anchor == 1 || anchor == 3) {
                    // 左右两侧：fit 决定纵向对齐
                    x = anchor == 1 ? mTarget.left - w : mTarget.right;
                    y = fit(c.getFitPosition(), mTarget.top, mTarget.bottom, h);
                } else {
                    // 上方、下方或覆盖：fit 决定横向对齐
                    x = fit(c.getFitPosition(), mTarget.left, mTarget.right, w);
                    y = anchor == 2 ? mTarget.top - h : anchor == 4 ? mTarget.bottom : mTarget.top;
                }
                // Offsets are in dp and are added after alignment, so they shift the component
                // from its aligned spot.
                x += c.getXOffset() * mDensity;
                y += c.getYOffset() * mDensity;
                // 不超出屏幕左右边缘
                x = Math.max(0, Math.min(x, getWidth() - w));
                // Only x is clamped, so a component placed above a target near the top can get a
                // negative y; with width 1080, w 300 and x 900, x becomes 780.
                child.layout((int) x, (int) y, (int) x + w, (int) y + h);
            }
        }

        /**
         * 16 and 48 pick start or end alignment and every other value centres: start 100, end 300
         * and size 80 give (100 + 300 - 80) / 2 = 160.
         */
        private float fit(int fitPosition, float start, float end, int size) {
            if (fitPosition == 16) {
                return start;
            }
            if (fitPosition == 48) {
                return end - size;
            }
            return (start + end - size) / 2;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Recomputed here too, so each draw uses the target's current position rather than the
            // one from the last layout.
            findTarget();
            float corner = mBuilder.corner * mDensity;
            mPath.reset();
            // With EVEN_ODD, the area inside both the full rect and the rounded rect counts as
            // outside, so the hole stays unpainted and the target shows through.
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mPath.addRoundRect(mTarget, corner, corner, Path.Direction.CW);
            canvas.drawPath(mPath, mPaint);
            // Children are drawn after the mask, so components and the button sit on top of the
            // dim layer.
            super.dispatchDraw(canvas);
        }
    }
}
