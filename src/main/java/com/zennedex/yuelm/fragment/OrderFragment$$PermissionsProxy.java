/*
 * Passes permission callbacks to OrderFragment by request code. For code 65, a grant calls
 * permissionAccessLocationGranted, a denial calls permissionAccessLocationDenied, and the intent
 * callback hands its Intent to nonRationale. Other codes do nothing, rationale does nothing, and
 * customRationale always reports false.
 */
package com.zennedex.yuelm.fragment;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class OrderFragment$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<OrderFragment> {

    @Override
    public void granted(OrderFragment object, int requestCode) {
        switch (requestCode) {
            // 65 is the value of OrderFragment's ACCESS_COARSE_LOCATION request code, so these
            // cases must change together with it.
            case 65:
                object.permissionAccessLocationGranted();
                break;
        }
    }

    @Override
    public void denied(OrderFragment object, int requestCode) {
        switch (requestCode) {
            case 65:
                object.permissionAccessLocationDenied();
                break;
        }
    }

    @Override
    public void rationale(OrderFragment object, int requestCode) {
    }

    @Override
    public boolean customRationale(OrderFragment object, int requestCode) {
        return false;
    }

    @Override
    public void intent(OrderFragment object, int requestCode, Intent intent) {
        switch (requestCode) {
            case 65:
                object.nonRationale(intent);
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(OrderFragment object) {
        Permissions4M.requestPermission(object, "null", 0);
    }
}
