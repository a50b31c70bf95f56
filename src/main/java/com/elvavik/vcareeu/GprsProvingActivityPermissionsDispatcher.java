/*
 * Gates goToGprsSetting behind SEND_SMS and READ_SMS. goToGprsSettingWithPermissionCheck runs the
 * action at once if both permissions are held; otherwise it shows the activity's rationale dialog
 * or asks the system directly under REQUEST_GOTOGPRSSETTING. The activity forwards the system's
 * answer to onRequestPermissionsResult, which runs the action only if every result is a grant.
 */
package com.elvavik.vcareeu;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GprsProvingActivityPermissionsDispatcher {
  private static final int REQUEST_GOTOGPRSSETTING = 4;

  private static final String[] PERMISSION_GOTOGPRSSETTING = new String[] {"android.permission.SEND_SMS", "android.permission.READ_SMS"};

  private GprsProvingActivityPermissionsDispatcher() {
  }

  static void goToGprsSettingWithPermissionCheck(GprsProvingActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOTOGPRSSETTING)) {
      target.goToGprsSetting();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOTOGPRSSETTING)) {
        target.showRationaleForSMS(new GprsProvingActivityGoToGprsSettingPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GOTOGPRSSETTING, REQUEST_GOTOGPRSSETTING);
      }
    }
  }

  static void onRequestPermissionsResult(GprsProvingActivity target, int requestCode, int[] grantResults) {
    // Results for any other request code fall through untouched, and a denial is dropped with no
    // callback.
    switch (requestCode) {
      case REQUEST_GOTOGPRSSETTING:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.goToGprsSetting();
      }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the activity weakly, so a pending rationale does not keep a destroyed activity alive,
   * and proceed does nothing once the activity has been collected.
   */
  private static final class GprsProvingActivityGoToGprsSettingPermissionRequest implements PermissionRequest {
    private final WeakReference<GprsProvingActivity> weakTarget;

    private GprsProvingActivityGoToGprsSettingPermissionRequest(GprsProvingActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      GprsProvingActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GOTOGPRSSETTING, REQUEST_GOTOGPRSSETTING);
    }

    @Override
    public void cancel() {
    }
  }
}
