/*
 * Collects the settings for one guide overlay through chained setters and hands itself to a new
 * Guide in createGuide. The Guide reads the package-private fields straight from this builder. The
 * defaults are a mask alpha of 150 and a visible guide button. The corner and padding stay 0 until
 * they are set, and the target view and listener stay null until they are set.
 */
package com.zennedex.yuelm.guideview;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what a guide shows: the target view to highlight, the mask's alpha (0-255), the corner
 * and padding of the highlight (dp), whether the "下一步" button shows, and the components.
 */
public class GuideBuilder {

    View targetView;
    /**
     * Mask alpha, 0-255; 150 is the value used when setAlpha is never called.
     */
    int alpha = 150;
    int corner;
    int padding;
    boolean showGuideButton = true;
    /**
     * Optional callback, null unless setOnVisibilityChangedListener is called.
     */
    OnVisibilityChangedListener listener;
    /**
     * Components are kept in the order they were added, and the same one can be added twice.
     */
    List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder setShowGuideButton(boolean showGuideButton) {
        this.showGuideButton = showGuideButton;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Appends the component; this method never removes or replaces one.
     */
    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    /**
     * Each call builds a new Guide from the builder's current field values.
     */
    public Guide createGuide(Activity activity) {
        return new Guide(activity, this);
    }

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}
