/*
 * Routes the Permissions4M results for a LiveFragment to its annotated methods, chosen by request
 * code. Code 65 goes to the location-granted, location-denied and non-rationale handlers, and any
 * other code is ignored. No rationale handler is set, so customRationale returns false for every
 * code.
 */
package com.zennedex.yuelm.fragment;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class LiveFragment$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<LiveFragment> {

  @Override
  public void granted(LiveFragment object, int requestCode) {
    switch (requestCode) {
      case 65:
        object.permissionAccessLocationGranted();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(LiveFragment object, int requestCode) {
    switch (requestCode) {
      case 65:
        object.permissionAccessLocationDenied();
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(LiveFragment object, int requestCode) {
    switch (requestCode) {
      default:
        break;
    }
  }

  @Override
  public boolean customRationale(LiveFragment object, int requestCode) {
    boolean flag = false;
    switch (requestCode) {
      default:
        break;
    }
    return flag;
  }

  @Override
  public void intent(LiveFragment object, int requestCode, Intent intent) {
    switch (requestCode) {
      case 65:
        object.nonRationale(intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void startSyncRequestPermissionsMethod(LiveFragment object) {
    // Passes the literal string "null" with code 0. None of the switches above has a case for code
    // 0, so any result for that code is ignored.
    Permissions4M.requestPermission(object, "null", 0);
  }
}
