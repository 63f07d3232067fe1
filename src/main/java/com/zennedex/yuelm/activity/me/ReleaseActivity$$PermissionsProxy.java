/*
 * Routes Permissions4M permission outcomes to ReleaseActivity's location callbacks by request
 * code. Code 65 equals the activity's ACCESS_COARSE_LOCATION constant 0x41. A grant, a denial, or
 * a settings intent each call one activity method, and other codes are ignored.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class ReleaseActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<ReleaseActivity> {

  @Override
  public void granted(ReleaseActivity object, int code) {
    switch (code) {
      case 65: {
        object.permissionAccessLocationGranted();
        break;
      }
    }
  }

  @Override
  public void denied(ReleaseActivity object, int code) {
    switch (code) {
      case 65: {
        object.permissionAccessLocationDenied();
        break;
      }
    }
  }

  @Override
  public void rationale(ReleaseActivity object, int code) {
    //do nothing
  }


  /**
   * Returning false for every code means no custom rationale is shown, so the library handles
   * rationale itself.
   */
  @Override
  public boolean customRationale(ReleaseActivity object, int code) {
    /**方法未找到*/
    return false;
  }

  @Override
  public void intent(ReleaseActivity object, int code, Intent intent) {
    switch (code) {
      case 65: {
        object.nonRationale(intent);
        break;
      }
    }
  }

  @Override
  public void startSyncRequestPermissionsMethod(ReleaseActivity object) {
    //处理子类的
    Permissions4M.requestPermission(object, "null", 0);
  }
}
