/*
 * Routes Permissions4M permission outcomes to ServiceAdress by request code. For code 65, grant
 * calls permissionAccessLocationGranted, denial calls permissionAccessLocationDenied, and the
 * settings-page intent goes to nonRationale. 65 equals ServiceAdress.ACCESS_COARSE_LOCATION
 * (0x41), so both must change together; other codes are ignored.
 */
package com.zennedex.yuelm.activity.me;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class ServiceAdress$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<ServiceAdress> {

	@Override
	public void startSyncRequestPermissionsMethod(ServiceAdress host) {
		Permissions4M.requestPermission(host, "null", 0);
	}

	@Override
	public void granted(ServiceAdress host, int requestCode) {
		switch (requestCode) {
			case 65:
				host.permissionAccessLocationGranted();
				break;
			default:
				break;
		}
	}

	@Override
	public void denied(ServiceAdress host, int requestCode) {
		switch (requestCode) {
			case 65:
				host.permissionAccessLocationDenied();
				break;
			default:
				break;
		}
	}

	@Override
	public void rationale(ServiceAdress host, int requestCode) {
	}

	@Override
	public boolean customRationale(ServiceAdress host, int requestCode) {
		// False means no custom rationale is supplied for any request code.
		return false;
	}

	@Override
	public void intent(ServiceAdress host, int requestCode, Intent intent) {
		switch (requestCode) {
			case 65:
				host.nonRationale(intent);
				break;
			default:
				break;
		}
	}
}
