package com.joker.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.joker.api.wrapper.AnnotationWrapper;

/**
 * 运行时权限：request() 对已授权的请求码直接回调 granted；其余向系统申请（Activity 宿主用
 * ActivityCompat.requestPermissions，support Fragment 宿主用 fragment.requestPermissions）。
 * 宿主在 onRequestPermissionsResult 里转给 onRequestPermissionsResult，全部授权回调 granted，
 * 否则回调 denied，若用户还选了不再询问，再以去设置页的 Intent 回调 intent。
 * 回调经宿主类旁的 Host$$PermissionsProxy 分发。
 */
public class Permissions4M {
    /** 请求码 → 申请的权限，用于判断“不再询问” */
    private static final SparseArray<String> PENDING = new SparseArray<>();

    private final Object host;
    private String[] permissions = new String[0];
    private int[] codes = new int[0];

    private Permissions4M(Object host) {
        this.host = host;
    }

    public static Permissions4M get(Activity activity) {
        return new Permissions4M(activity);
    }

    public static Permissions4M get(Fragment fragment) {
        return new Permissions4M(fragment);
    }

    public Permissions4M requestPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Permissions4M requestCodes(int... codes) {
        this.codes = codes;
        return this;
    }

    /** 只用到 1：本应用的系统设置详情页（“不再询问”后引导去开权限） */
    public Permissions4M requestPageType(int pageType) {
        // pageType is ignored, so the non-rationale callback always gets the app details settings
        // page, whereas Permissions4M picks the settings page from this value.
        return this;
    }

    public void request() {
        for (int i = 0; i < permissions.length && i < codes.length; i++) {
            requestPermission(host, permissions[i], codes[i]);
        }
    }

    /** 申请一个权限；"null" 是生成代码里“没有同步申请”的占位，不做事 */
    public static void requestPermission(Object host, String permission, int code) {
        if (permission == null || "null".equals(permission)) {
            return;
        }
        Activity activity = activityOf(host);
        if (activity == null) {
            return;
        }
        AnnotationWrapper.PermissionsProxy<Object> proxy = proxyOf(host);
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            if (proxy != null) {
                proxy.granted(host, code);
            }
            return;
        }
        if (proxy != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            proxy.rationale(host, code);
            if (proxy.customRationale(host, code)) {
                return;
            }
        }
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(new String[]{permission}, code);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
        }
        PENDING.put(code, permission);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        dispatch(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, int[] grantResults) {
        dispatch(fragment, requestCode, grantResults);
    }

    private static void dispatch(Object host, int code, int[] grantResults) {
        AnnotationWrapper.PermissionsProxy<Object> proxy = proxyOf(host);
        Activity activity = activityOf(host);
        if (proxy == null || activity == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            proxy.granted(host, code);
            return;
        }
        proxy.denied(host, code);
        String permission = PENDING.get(code);
        if (permission != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            proxy.intent(host, code, intent);
        }
    }

    private static Activity activityOf(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static AnnotationWrapper.PermissionsProxy<Object> proxyOf(Object host) {
        try {
            return (AnnotationWrapper.PermissionsProxy<Object>) Class.forName(host.getClass().getName() + "$$PermissionsProxy").newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
