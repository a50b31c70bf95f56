/*
 * Gates the guide activity's goToNext step behind the external-storage write permission, using the
 * PermissionsDispatcher library. goToNextWithPermissionCheck calls goToNext at once when the
 * permission is already held. Otherwise it either hands the activity a request object so it can
 * show a rationale, or asks the system directly. The activity must forward its permission results
 * to onRequestPermissionsResult, which calls goToNext only when request code 8 comes back with
 * results that verify as granted.
 */
package com.raltara.camera.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SendSoundWaveGuideActivityPermissionsDispatcher {
  private static final int REQUEST_GOTONEXT = 8;

  private static final String[] PERMISSION_GOTONEXT = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private SendSoundWaveGuideActivityPermissionsDispatcher() {
  }

  static void goToNextWithPermissionCheck(SendSoundWaveGuideActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOTONEXT)) {
      target.goToNext();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOTONEXT)) {
        target.showRationaleForStorage(new SendSoundWaveGuideActivityGoToNextPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GOTONEXT, REQUEST_GOTONEXT);
      }
    }
  }

  /**
   * Results with any other request code are ignored. A denial ends the flow without calling back
   * into the activity.
   */
  static void onRequestPermissionsResult(SendSoundWaveGuideActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GOTONEXT:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.goToNext();
        }
        break;
      default:
        break;
    }
  }

  private static final class SendSoundWaveGuideActivityGoToNextPermissionRequest implements PermissionRequest {
    private final WeakReference<SendSoundWaveGuideActivity> weakTarget;

    private SendSoundWaveGuideActivityGoToNextPermissionRequest(SendSoundWaveGuideActivity target) {
      this.weakTarget = new WeakReference<SendSoundWaveGuideActivity>(target);
    }

    @Override
    public void proceed() {
      // The activity is held only weakly, so proceeding after it has been collected does nothing
      // instead of keeping it alive.
      SendSoundWaveGuideActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GOTONEXT, REQUEST_GOTONEXT);
    }

    @Override
    public void cancel() {
    }
  }
}
