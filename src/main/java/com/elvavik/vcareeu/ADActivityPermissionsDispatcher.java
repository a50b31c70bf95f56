/*
 * Carries out the runtime permission flow for ADActivity's four permissions (storage, camera, fine
 * location, audio), which are requested together under request code 0. If they are already held,
 * it calls getPermissions at once. Otherwise it either shows the activity's rationale dialog or
 * asks the system directly, and the later result calls getPermissions only when every grant
 * succeeded.
 */
package com.elvavik.vcareeu;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ADActivityPermissionsDispatcher {
  private static final int REQUEST_GETPERMISSIONS = 0;

  private static final String[] PERMISSION_GETPERMISSIONS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO"};

  private ADActivityPermissionsDispatcher() {
  }

  static void getPermissionsWithPermissionCheck(ADActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPERMISSIONS)) {
      target.getPermissions();
    } else {
      // When a rationale is due, the request goes through the activity's dialog, and that dialog's
      // allow button triggers the system request.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPERMISSIONS)) {
        target.showRationaleForPermissions(new ADActivityGetPermissionsPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSIONS, REQUEST_GETPERMISSIONS);
      }
    }
  }

  static void onRequestPermissionsResult(ADActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETPERMISSIONS:
      // A single denied entry in grantResults means getPermissions is not called.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getPermissions();
      }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the activity weakly, so a pending rationale does not keep a finished activity alive;
   * proceed does nothing if the activity has been collected.
   */
  private static final class ADActivityGetPermissionsPermissionRequest implements PermissionRequest {
    private final WeakReference<ADActivity> weakTarget;

    private ADActivityGetPermissionsPermissionRequest(ADActivity target) {
      this.weakTarget = new WeakReference<ADActivity>(target);
    }

    @Override
    public void proceed() {
      ADActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSIONS, REQUEST_GETPERMISSIONS);
    }

    @Override
    public void cancel() {
    }
  }
}
