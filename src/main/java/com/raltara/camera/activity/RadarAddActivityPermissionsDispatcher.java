/*
 * Gates RadarAddActivity.currentWifi() behind the fine-location runtime permission.
 * currentWifiWithPermissionCheck runs it at once if the permission is held; otherwise it either
 * hands the activity a PermissionRequest for its rationale UI or asks the system directly under
 * request code 7. The activity must forward its permission result to onRequestPermissionsResult,
 * which runs currentWifi() only when the grant results verify.
 */
package com.raltara.camera.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RadarAddActivityPermissionsDispatcher {

  private static final int REQUEST_CURRENTWIFI = 7;

  private static final String[] PERMISSION_CURRENTWIFI = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private RadarAddActivityPermissionsDispatcher() {
  }

  static void currentWifiWithPermissionCheck(RadarAddActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CURRENTWIFI)) {
      target.currentWifi();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CURRENTWIFI)) {
        // Nothing is requested yet on this path; the system request happens only if the activity
        // later calls proceed() on the request object.
        target.showRationaleForLocation(new RadarAddActivityCurrentWifiPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CURRENTWIFI, REQUEST_CURRENTWIFI);
      }
    }
  }

  static void onRequestPermissionsResult(RadarAddActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CURRENTWIFI:
      // A denial leaves currentWifi() unrun and reports nothing back to the activity.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.currentWifi();
      }
      break;
      default:
      break;
    }
  }

  private static final class RadarAddActivityCurrentWifiPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a destroyed activity alive;
     * proceed() then does nothing.
     */
    private final WeakReference<RadarAddActivity> weakTarget;

    private RadarAddActivityCurrentWifiPermissionRequest(RadarAddActivity target) {
      this.weakTarget = new WeakReference<RadarAddActivity>(target);
    }

    @Override
    public void proceed() {
      RadarAddActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CURRENTWIFI, REQUEST_CURRENTWIFI);
    }

    @Override
    public void cancel() {
    }
  }
}
