/*
 * Chained helper that selects one view at a time with id() and then applies setters to it. A
 * setter does nothing when no view is selected or the view is the wrong type. Lookups go through a
 * root view if one was given, otherwise through an Activity. okRequest() gives a new OkhttpUtils
 * for each call, so request parameters are never shared between requests.
 */
package com.zennedex.yuelm.network;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 视图查找的链式帮助类，也是网络请求的入口 okRequest()
 */
public class MQuery {
    private Activity activity;
    private View root;
    /**
     * The currently selected view; each id() call replaces it, and every setter acts on it.
     */
    private View view;

    public MQuery(Activity activity) {
        this.activity = activity;
    }

    public MQuery(View root) {
        this.root = root;
    }

    /**
     * Returns a new instance each time, so parameters and flag belong to this one request.
     */
    public OkhttpUtils okRequest() {
        return new OkhttpUtils();
    }

    /**
     * The root view is searched before the activity. When the id is not found, view becomes null
     * and the setters that follow do nothing.
     */
    public MQuery id(int id) {
        if (root != null) {
            view = root.findViewById(id);
        } else if (activity != null) {
            view = activity.findViewById(id);
        } else {
            view = null;
        }
        return this;
    }

    /**
     * Selects a view the caller already holds, with no lookup.
     */
    public MQuery id(View view) {
        this.view = view;
        return this;
    }

    /**
     * Only TextView and its subclasses, such as Button, take the text; other views are skipped
     * with no error.
     */
    public MQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public MQuery textColor(int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public MQuery clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public MQuery visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public MQuery background(int id) {
        if (view != null) {
            view.setBackgroundResource(id);
        }
        return this;
    }

    public MQuery clickable(boolean clickable) {
        if (view != null) {
            view.setClickable(clickable);
        }
        return this;
    }

    /**
     * 当前视图的文字；不是 TextView 时为 ""
     */
    public String getText() {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return "";
    }
}
