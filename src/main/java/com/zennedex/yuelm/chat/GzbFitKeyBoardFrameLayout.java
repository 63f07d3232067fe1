/*
 * Reports this layout's height changes to registered listeners so that content can be fitted
 * around the soft keyboard. Each measure pass sends the tallest height seen so far, the previous
 * measured height and the new one, before the normal measure runs. Each size change first raises
 * the recorded maximum and then forwards the change. Both heights start at -1, so the first
 * measure reports -1 for the maximum and the old height. Listeners live in a lazily created list
 * that holds no duplicates.
 */
package com.zennedex.yuelm.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GzbFitKeyBoardFrameLayout extends FrameLayout{

    /**
     * Largest height passed to onSizeChanged, updated only there, so during a measure it may trail
     * the height now being measured.
     */
    private int mMaxHeight;
    /**
     * Height taken from the previous onMeasure spec.
     */
    private int mOldHeight;

    public GzbFitKeyBoardFrameLayout(Context context) {
        this(context,null);
    }

    public GzbFitKeyBoardFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GzbFitKeyBoardFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaxHeight = -1;
        mOldHeight = -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the spec is used, whatever its mode.
        int nowHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Listeners run before super.onMeasure, so changes they make to children take effect in
        // this same measure pass.
        notifyMeasureListeners(mMaxHeight,mOldHeight,nowHeight);
        mOldHeight = nowHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The maximum is raised before notifying, so the next measure already reports it.
        if (h > mMaxHeight){
            mMaxHeight = h;
        }
        notifySizeChangedListeners(w,h,oldw,oldh);
    }

    private List<OnPreMeasureListener> mOnPreMeasureListeners;
    /**
     * Creates the list on first use, even when only notifying, so callers never see null.
     */
    private List<OnPreMeasureListener> lazyGetOnPreMeasureListeners(){
        if (mOnPreMeasureListeners == null){
            mOnPreMeasureListeners = new ArrayList<>(3);
        }
        return  mOnPreMeasureListeners;
    }

    private void notifyMeasureListeners(int maxHeight,int oldHeight,int nowHeight){
        List<OnPreMeasureListener> mOnPreMeasureListeners = lazyGetOnPreMeasureListeners();
        for (OnPreMeasureListener listener : mOnPreMeasureListeners){
            listener.onMeasureForFitKeyBoard(maxHeight,oldHeight,nowHeight);
        }
    }

    private void notifySizeChangedListeners(int w, int h, int oldw, int oldh){
        List<OnPreMeasureListener> mOnPreMeasureListeners = lazyGetOnPreMeasureListeners();
        for (OnPreMeasureListener listener : mOnPreMeasureListeners){
            listener.onSizeChangedForFitKeyBoard(w, h, oldw, oldh);
        }
    }

    /**
     * Returns false for null or an already registered listener, and true once added.
     */
    public boolean addOnPreMeasureListener(OnPreMeasureListener newListener){
        if (newListener != null){
            List<OnPreMeasureListener> mOnPreMeasureListeners = lazyGetOnPreMeasureListeners();
            if (mOnPreMeasureListeners.contains(newListener)){
                return false;
            } else {
                return mOnPreMeasureListeners.add(newListener);
            }
        }
        return false;
    }

    /**
     * Returns false for null or a listener that was not registered.
     */
    public boolean removeOnPreMeasureListener(OnPreMeasureListener newListener){
        if (newListener != null){
            List<OnPreMeasureListener> mOnPreMeasureListeners = lazyGetOnPreMeasureListeners();
            if (!mOnPreMeasureListeners.contains(newListener)){
                return false;
            } else {
                return mOnPreMeasureListeners.remove(newListener);
            }
        }
        return false;
    }

    /**
     * No-op implementation, so a caller can override just one of the two callbacks.
     */
    public static class DefaultOnPreMeasureListener implements OnPreMeasureListener{

        @Override
        public void onMeasureForFitKeyBoard(int maxHeight, int oldHeight, int nowHeight) {}

        @Override
        public void onSizeChangedForFitKeyBoard(int nowWidth, int nowHeight, int oldWidth, int oldHeight) {}

    }
    public interface OnPreMeasureListener{
        void onMeasureForFitKeyBoard(int maxHeight, int oldHeight, int nowHeight);
        void onSizeChangedForFitKeyBoard(int nowWidth, int nowHeight, int oldWidth, int oldHeight);
    }

}
