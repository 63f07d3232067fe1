/*
 * Routes permission results to AboutActivity: the granted and denied callbacks pass request code
 * 65 on to the activity's matching handler and ignore any other code. The rationale and intent
 * hooks do nothing, and customRationale always returns false.
 */
package com.zennedex.yuelm.setting;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class AboutActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<AboutActivity> {

    @Override
    public void granted(AboutActivity object, int requestCode) {
        switch (requestCode) {
            // 65 equals AboutActivity's PERMISSIONS_INSTALL_PACKAGES_CODE, the code its
            // @PermissionsGranted and @PermissionsDenied methods carry.
            case 65:
                object.permissionInstallPackagesGranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(AboutActivity object, int requestCode) {
        switch (requestCode) {
            case 65:
                object.permissionInstallPackagesDenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(AboutActivity object, int requestCode) {

    }

    @Override
    public boolean customRationale(AboutActivity object, int requestCode) {
        return false;
    }

    @Override
    public void intent(AboutActivity object, int requestCode, Intent intent) {

    }

    @Override
    public void startSyncRequestPermissionsMethod(AboutActivity object) {
        Permissions4M.requestPermission(object, "null", 0);
    }

}
