/*
 * Tracks the soft keyboard of an Activity by measuring the window's visible frame on every global
 * layout pass, and offers helpers that show or hide the keyboard through InputMethodManager. The
 * first addEventListener call creates one keyBoardGlobalLayoutListener per Activity, stores it as
 * a tag on the content root and registers it with the ViewTreeObserver; later calls reuse that
 * tag. On each layout pass, the root height minus any navigation bar, minus the visible frame's
 * bottom, gives the keyboard height. A change in height fires onSizeChangedOfKB and a change in
 * visibility fires onVisibilityChangedOfKB. When the last listener is removed, the tag is cleared
 * and the layout listener is unregistered, so state starts fresh next time.
 */
package com.zennedex.yuelm.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.UiThread;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zennedex.yuelm.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 帮助类：键盘管理工具类
 * 用以实现键盘的状态改变、大小改变、显示隐藏改变的监听，以及提供键盘的显示和隐藏的操作方法
 * Helper class for supporting operations of keyboard,
 * including show or hide the operation and listening to the keyboard status change events
 *
 */
public final class KeyBoardUtils {
    private static final String TAG = KeyBoardUtils.class.getSimpleName();

    /**
     * 键盘被视为可见状态的阀值
     * 这个阀值的定义是密度无关像素的值，最终阀值在代码转换成以像素为单位的值
     */
    private static final int KEYBOARD_VISIBLE_THRESHOLD_DP = 0;

    /**
     * 隐藏默认的构造函数
     */
    private KeyBoardUtils() {
        // Throwing here blocks instantiation even through reflection; every member is static.
        throw new AssertionError();
    }

    /**
     * 显示输入法键盘
     *
     * @param context  上下文
     * @param mEditText
     */
    public static void showKeyboard(Context context, EditText mEditText) {
        // 如果上下文或目标视图为空，则直接结束。
        if (context == null || mEditText == null) {
            return;
        }
        // SHOW_IMPLICIT marks this as an implicit request; the InputMethodManager generally acts
        // only when this view is the one currently served, so it normally needs focus first.
        getInputMethodManager(context).showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * 显示输入法键盘
     *
     * @param dialog
     * @param mEditText
     */
    public static void showKeyboardInDialog(Dialog dialog, EditText mEditText) {
        // 如果dialog或目标视图为空，则直接结束。
        if (dialog == null || mEditText == null) {
            return;
        }
        // The state flag makes the dialog window show the keyboard when it gains input focus, so
        // focus is requested after the mode is set.
        dialog.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mEditText.requestFocus();
    }

    /**
     * 从输入法键盘中隐藏
     *
     * @param context     上下文
     * @param windowToken 提供窗口令牌的视图
     */
    public static void hideKeyboard(Context context, View windowToken) {
        // 如果上下文或令牌对应的视图为空，则直接结束。
        if (context == null || windowToken == null) {
            return;
        }
        InputMethodManager imm = getInputMethodManager(context);
        // Any view attached to the target window works, because only its window token is used;
        // flags 0 means no extra hide conditions.
        imm.hideSoftInputFromWindow(windowToken.getWindowToken(), 0);
    }

    /**
     * 从输入法键盘中隐藏
     *
     */
    public static void hideKeyboard(Activity activity) {
        // activity must be non-null; when nothing holds focus there is no window token to use and
        // the call does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideKeyboard(activity, view);
        }
    }

    /**
     * isShowKeyboard:软键盘是否显示。<br/>
     *
     * @return
     */
    public static boolean isKeyboardVisible(Activity activity) {
        // Example: root height 1920, navigation bar 144 gives 1776; visible frame bottom 1000
        // gives 776, which is visible because 776 > 0 + 144.
        Rect r = new Rect();
        final View activityRoot = getActivityRoot(activity);
        // With KEYBOARD_VISIBLE_THRESHOLD_DP at 0, the threshold in pixels is 0 and the cut-off is
        // just the navigation bar dimension added below.
        int visibleThreshold = DensityUtils.dip2px(activity, KEYBOARD_VISIBLE_THRESHOLD_DP);
        activityRoot.getWindowVisibleDisplayFrame(r);

        // The decor height includes area under system bars, so the navigation bar is subtracted to
        // leave only the gap the keyboard covers.
        int decorViewheight = activityRoot.getRootView().getHeight();
        if (SystemBarDelegate.hasNavigationBar(activity)) {
            decorViewheight -= SystemBarDelegate.getNavigationBarHeight(activity);
        }
        int keyBoardHeight = decorViewheight - r.bottom;
        // getInternalMavigationBarHeight is added without a presence check, so any gap up to one
        // navigation bar height still counts as hidden.
        return keyBoardHeight > (visibleThreshold + SystemBarDelegate.getInternalMavigationBarHeight(activity));
    }

    /**
     * Helper to obtain the root layout of given Activity.
     * 获得给出Activity的根视图布局对象辅助工具。
     *
     * @param activity The Activity instance which you want to obtain the root
     * @return View instance of Activity's root layout
     */
    private static View getActivityRoot(Activity activity) {
        // Returns the first child of the content frame, the layout given to setContentView;
        // callers need that layout set, or getChildAt yields null.
        return ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
    }

    /**
     * Helper for getting the InputMethodManager.
     * 获得输入法管理器的辅助工具
     *
     * @param context The context.
     * @return InputMethodManager instance.
     */
    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static void recordLastKeyBoardHeight(Context activity, int newKeyBoardHeight) {
    }

    /**
     * Falls back to 215 dp (converted by DensityUtils) when no listener is registered or it holds
     * no positive height; e.g. a stored -1 returns the 215 dp value.
     */
    public static int getLastKeyBoardHeight(Activity activity) {
        final keyBoardGlobalLayoutListener layoutListener = getLayoutListener(activity);
        int result = -1;
        int defVal = Math.round(DensityUtils.dip2px(activity, 215));
        if (layoutListener != null) {
            result = layoutListener.getLastKeyBoardHeight();
        }
        return result > 0 ? result : defVal;
    }

    /**
     * 增加全局布局变化事件监听器
     *
     * @param activity 要监听的Activity的上下文
     * @param listener 要反馈的监听者
     */
    @UiThread
    public static void addEventListener(Activity activity,
                                        KeyboardVisibilityEventListener listener) {
        // The public entry point fails fast on null, while the private helper below only returns.
        if (activity == null) {
            throw new NullPointerException("Parameter:activity must not be null");
        }
        if (listener == null) {
            throw new NullPointerException("Parameter:listener must not be null");
        }
        addLayoutListener(activity, listener);
    }

    /**
     * BroadcastReceiver that is registered only when Build.BRAND matches the brand string below;
     * on that broadcast it invalidates the activity's root view to force a redraw after the
     * navigation bar changes.
     */
    public static class NavigationBarStatusChangedListener extends BroadcastReceiver {
        private final static String ACTION_HUAWEI_NAVIGATIONBAR_STATUS_CHANGED = "com.huawei.navigationbar.statuschange";

        /**
         * A strong reference, held for as long as this receiver instance lives.
         */
        private Activity mActivity;
        /**
         * Tracks registration so that unregisterReceiver is never called on a receiver that is not
         * registered, which would throw IllegalArgumentException.
         */
        private boolean isRegistered;

        public NavigationBarStatusChangedListener(Activity activity) {
            mActivity = activity;
            isRegistered = false;
        }

        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            if (ACTION_HUAWEI_NAVIGATIONBAR_STATUS_CHANGED.equals(action)) {
                // The height is only logged; the invalidate below does the work.
                int decorViewheight = getActivityRoot(mActivity).getRootView().getHeight();
                Log.w(TAG, "decorViewheight = " + decorViewheight);
                getActivityRoot(mActivity).getRootView().invalidate();
            }
        }

        public void startListen() {
            // Unregisters first, so repeated startListen calls leave at most one registration.
            if (isRegistered) {
                mActivity.unregisterReceiver(this);
                isRegistered = false;
            }
            if (Build.BRAND.equalsIgnoreCase("huawei")) {
                IntentFilter intentFilter = new IntentFilter(ACTION_HUAWEI_NAVIGATIONBAR_STATUS_CHANGED);
                mActivity.registerReceiver(this, intentFilter);
                isRegistered = true;
            }
        }

        public void stopListen() {
            if (isRegistered) {
                mActivity.unregisterReceiver(this);
                isRegistered = false;
            }
        }
    }


    /**
     * Keeps one shared layout listener per Activity, keyed by R.id.global_layout_listener_id on
     * the content root, so the ViewTreeObserver never holds duplicates for the same Activity.
     */
    private static void addLayoutListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        keyBoardGlobalLayoutListener layoutListener = getLayoutListener(activity);
        // 尚未在根视图上注册布局监听器时才新建并注册
        if (layoutListener == null) {
            // Built before the tag is set, so its constructor's getLastKeyBoardHeight call finds
            // no tag and takes the 215 dp default.
            layoutListener = new keyBoardGlobalLayoutListener(activity);
            View contentView = getActivityRoot(activity);
            contentView.setTag(R.id.global_layout_listener_id, layoutListener);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        layoutListener.addListener(listener);
    }

    /**
     * 移除指定Activity中的全局布局事件监听器
     *
     * @param activity 要监听的Activity的上下文
     * @param listener 要反馈的监听者
     */
    @UiThread
    public static void removeEventListener(Activity activity,
                                           KeyboardVisibilityEventListener listener) {
        if (activity == null) {
            throw new NullPointerException(
                    "Parameter:activity must not be null");
        }
        if (listener == null) {
            throw new NullPointerException(
                    "Parameter:listener must not be null");
        }
        removeLayoutListener(activity, listener);
    }

    private static void removeLayoutListener(Activity activity, KeyboardVisibilityEventListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        // A missing tag means nothing was registered for this Activity, so removal does nothing.
        keyBoardGlobalLayoutListener layoutListener = getLayoutListener(activity);
        if (layoutListener != null) {
            layoutListener.removeListener(listener);
            View contentView = getActivityRoot(activity);

            //当全局布局监听器不包含任何监听者时，它需要被从根视图中移除。
            //同时移除监听器id,所以当下次-该布局监听器被注册时-将会产生新的布局监听器，从而达到重置最后的键盘高度和已通知可视化监听器的状态的目的。
            /*API 16及以上使用removeOnGlobalLayoutListener，以下使用removeGlobalOnLayoutListener*/
            if (layoutListener.getListenerSize() <= 0){
                contentView.setTag(R.id.global_layout_listener_id, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                }
            }
        }
    }

    /**
     * 获取目标Activity根视图上已注册的布局监听器，确保同一个目标Activity不会重复注册
     */
    private static keyBoardGlobalLayoutListener getLayoutListener(
            Activity activity) {
        // Returns null until addLayoutListener has stored a listener, or after
        // removeLayoutListener has cleared it.
        return (keyBoardGlobalLayoutListener) getActivityRoot(activity).getTag(R.id.global_layout_listener_id);
    }

    /**
     * Measures keyboard height and visibility on each layout pass and fans the results out to the
     * registered KeyboardVisibilityEventListener list. It also owns the receiver that is started
     * on each add and stopped on each remove.
     */
    private static final class keyBoardGlobalLayoutListener
            implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Held weakly so that onGlobalLayout can return quietly once the Activity has been
         * collected.
         */
        private WeakReference<Activity> mActivityRef;
        /**
         * Last reported visibility; only a flip from this value triggers notifyVisibilityChanged.
         */
        private boolean mWasShowed=false;
        /**
         * Last keyboard height in pixels, updated only while the keyboard is shown, so after
         * hiding it still holds the last shown height.
         */
        private int mLastKeyBoardHeight=-1;
        private NavigationBarStatusChangedListener mNavigationBarStatusChangedListener;
        /**
         * Reused for every measurement to avoid allocating a Rect on each layout pass.
         */
        private final Rect mR;
        /**
         * Created lazily by getKBVEventListeners; always read through that method.
         */
        private List<KeyboardVisibilityEventListener> mKBVEventListeners;

        private final int visibleThreshold;

        /**
         * Seeds mWasShowed from the current measurement, so a keyboard already open at
         * registration does not fire a visibility event on the first layout pass.
         */
        public keyBoardGlobalLayoutListener(Activity activity) {
            this.mActivityRef = new WeakReference<>(activity);
            this.mWasShowed = isKeyboardVisible(activity);
            this.mLastKeyBoardHeight = KeyBoardUtils.getLastKeyBoardHeight(activity);
            this.visibleThreshold = DensityUtils.dip2px(activity, KEYBOARD_VISIBLE_THRESHOLD_DP);
            /** contentView区域的可视高度 中转变量 */
            this.mR = new Rect();
            /**华为Nav status broadcast receiver*/
            this.mNavigationBarStatusChangedListener = new NavigationBarStatusChangedListener(activity);
        }

        /**
         * Runs on every layout pass of the tree; both branches perform the same measurement and
         * notifications.
         */
        @Override
        public void onGlobalLayout() {
            Activity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }
            View contentView = getActivityRoot(activity);
            if (contentView == null) {
                return;
            }
            if (!Build.BRAND.equalsIgnoreCase("huawei")) {
                onNormalKeyBoardStateChanged(activity, contentView);
            } else {
                onHuaWeiKeyBoardStateChanged(activity, contentView);
            }
        }

        /**
         * Size is notified before visibility, so on a first show listeners get the height before
         * the visible=true event. Example: heights 776 then 776 fire one size event; a later 700
         * fires another, and hiding fires only visibility=false.
         */
        private void onNormalKeyBoardStateChanged(Activity activity, View contentView) {
            /*Look at the desired activity for the activity's view tree.*/
            contentView.getWindowVisibleDisplayFrame(mR);
            int decorViewheight = contentView.getRootView().getHeight();
            if (SystemBarDelegate.hasNavigationBar(activity)) {
                decorViewheight -= SystemBarDelegate.getNavigationBarHeight(activity);
            }
            int newKeyBoardHeight = (decorViewheight - mR.bottom);
            final boolean keyBoardShown = newKeyBoardHeight > (visibleThreshold + SystemBarDelegate.getInternalMavigationBarHeight(activity));
            if (keyBoardShown && mLastKeyBoardHeight != newKeyBoardHeight) {//通知界面调整，并记录键盘高度值
                mLastKeyBoardHeight = newKeyBoardHeight;
                recordLastKeyBoardHeight(activity, newKeyBoardHeight);
                notifySizeChanged(mR.width(), newKeyBoardHeight);
            }
            if (keyBoardShown != mWasShowed) {//通知状态改变
                mWasShowed = keyBoardShown;
                notifyVisibilityChanged(keyBoardShown);
            }
        }

        /**
         * Same height computation, threshold and notification order as
         * onNormalKeyBoardStateChanged.
         */
        private void onHuaWeiKeyBoardStateChanged(Activity activity, View contentView) {
            /*Look at the desired activity for the activity's view tree.*/
            contentView.getWindowVisibleDisplayFrame(mR);
            int decorViewheight = contentView.getRootView().getHeight();
            if (SystemBarDelegate.hasNavigationBar(activity)) {
                decorViewheight -= SystemBarDelegate.getNavigationBarHeight(activity);
            }
            int newKeyBoardHeight = (decorViewheight - mR.bottom);
            final boolean keyBoardShown = newKeyBoardHeight > (visibleThreshold + SystemBarDelegate.getInternalMavigationBarHeight(activity));
            if (keyBoardShown && mLastKeyBoardHeight != newKeyBoardHeight) {//通知界面调整，并记录键盘高度值
                mLastKeyBoardHeight = newKeyBoardHeight;
                recordLastKeyBoardHeight(activity, newKeyBoardHeight);
                notifySizeChanged(mR.width(), newKeyBoardHeight);
            }
            if (keyBoardShown != mWasShowed) {//通知状态改变
                mWasShowed = keyBoardShown;
                notifyVisibilityChanged(keyBoardShown);
            }
        }

        /**
         * The width passed on is the visible frame width, not a measured keyboard width.
         */
        private void notifySizeChanged(int mKeyBoardWidth, int mKeyBoardHeight) {
            List<KeyboardVisibilityEventListener> listeners = getKBVEventListeners();
            for (final KeyboardVisibilityEventListener listener : listeners) {
                listener.onSizeChangedOfKB(mKeyBoardWidth, mKeyBoardHeight);
            }
        }

        private void notifyVisibilityChanged(boolean keyBoardVisible) {
            List<KeyboardVisibilityEventListener> listeners = getKBVEventListeners();
            for (final KeyboardVisibilityEventListener listener : listeners) {
                listener.onVisibilityChangedOfKB(keyBoardVisible);
            }
        }

        /**
         * 将监听器添加到键盘可视化事件反馈监听列表,如果监听器已经添加过，则忽略这此添加操作.
         */
        public boolean addListener(KeyboardVisibilityEventListener listener) {
            boolean ret = false;
            mNavigationBarStatusChangedListener.startListen();
            if (listener != null && !containsListener(listener)) {
                List<KeyboardVisibilityEventListener> listeners = getKBVEventListeners();
                ret = listeners.add(listener);
            }
            return ret;
        }

        /**
         * Removes listener to notify keyboard status change events.
         * 从键盘可视化事件反馈监听列表中移除监听器
         *
         * @param listener KeyboardVisibilityEventListener instance.
         *                 其监听器
         */
        public boolean removeListener(KeyboardVisibilityEventListener listener) {
            boolean ret = false;
            // Stops the receiver on each call, whether or not other listeners remain.
            mNavigationBarStatusChangedListener.stopListen();
            if (listener != null) {
                List<KeyboardVisibilityEventListener> listeners = getKBVEventListeners();
                for (KeyboardVisibilityEventListener itemListener : listeners) {
                    if (listener.equals(itemListener)) {
                        // Removing inside the for-each is allowed only because the loop breaks
                        // right away; continuing would throw ConcurrentModificationException.
                        // addListener blocks duplicates, so at most one match exists.
                        ret = listeners.remove(itemListener);
                        break;
                    }
                }
            }
            return ret;
        }

        /**
         * 判断给出的监听器是否已在监听列表中
         *
         * @param listener KeyboardVisibilityEventListener instance.
         *                 其监听器
         */
        public boolean containsListener(KeyboardVisibilityEventListener listener) {
            // Linear scan by equals; false for null.
            boolean ret = false;
            if (listener != null) {
                List<KeyboardVisibilityEventListener> listeners = getKBVEventListeners();
                for (KeyboardVisibilityEventListener itemListener : listeners) {
                    if (listener.equals(itemListener)) {
                        ret = true;
                        break;
                    }
                }
            }
            return ret;
        }

        /*Getters*/
        public int getLastKeyBoardHeight() {
            return mLastKeyBoardHeight;
        }

        /**
         * removeLayoutListener takes a size of 0 as the signal to unregister from the view tree.
         */
        public int getListenerSize() {
            return getKBVEventListeners().size();
        }

        /**
         * 初始化监听列表集合对象，如果尚未初始化
         */
        private List<KeyboardVisibilityEventListener> getKBVEventListeners() {
            // The capacity of 3 is only an initial size; the list grows as needed.
            if (mKBVEventListeners == null) {
                mKBVEventListeners = new ArrayList<>(3);
            }
            return this.mKBVEventListeners;
        }
    }

    /**
     * 键盘可视化事件反馈监听者接口 即:键盘的显示和隐藏改变的监听接口
     * <p>Listener callback interface of the keyboard visibility event.</p>
     */
    public interface KeyboardVisibilityEventListener {
        /**
         * 键盘的显示或隐藏状态变更的监听事件反馈。
         * <p>Callback for observing event of the keyboard visibility changed.</p>
         *
         * @param isKeyBoardVisible 布尔值，键盘是否可见的状态。
         */
        void onVisibilityChangedOfKB(boolean isKeyBoardVisible);
        /**
         * 键盘的尺寸大小变更的监听事件反馈。
         * <p>Callback for observing event of the keyboard size changed.</p>
         *
         * @param newKeyBoardWidth  键盘的当前可视宽度
         * @param newKeyBoardHeight 键盘的当前可视高度
         */
        void onSizeChangedOfKB(int newKeyBoardWidth, int newKeyBoardHeight);
    }

    /**
     * No-op base class, so callers can override only the callback they need.
     */
    public static class DefaultKeyboardVisibilityEventListener implements KeyboardVisibilityEventListener {
        @Override
        public void onVisibilityChangedOfKB(boolean isKeyBoardVisible) {

        }

        @Override
        public void onSizeChangedOfKB(int newKeyBoardWidth, int newKeyBoardHeight) {

        }
    }
}
