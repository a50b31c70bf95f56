/*
 * Gates two actions of MonitoerActivity behind Android runtime permissions: writing external
 * storage, and camera plus audio recording together. Each check method runs the activity's action
 * at once if every permission is already held; otherwise it shows the activity's rationale with a
 * request object the activity can proceed or cancel, or asks the system directly. The activity
 * must forward its permission results to onRequestPermissionsResult, which tells the two flows
 * apart by request code. Request objects hold the activity only weakly, so a collected activity
 * turns any later callback into a no-op.
 */
package com.raltara.camera.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MonitoerActivityPermissionsDispatcher {
  /**
   * Request codes 6 and 5 are how onRequestPermissionsResult routes a result to the storage or
   * camera flow, so they must stay distinct.
   */
  private static final int REQUEST_CHECKSDPERMISION = 6;

  private static final String[] PERMISSION_CHECKSDPERMISION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Carries the storage request, and with it prePoint, from the moment of asking until the result
   * arrives; it is static, so one slot is shared by every activity instance.
   */
  private static GrantableRequest PENDING_CHECKSDPERMISION;

  private static final int REQUEST_CHECKCAMERAPERMISSION = 5;

  private static final String[] PERMISSION_CHECKCAMERAPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

  private MonitoerActivityPermissionsDispatcher() {
  }

  /**
   * prePoint is handed unchanged to checkSDPermision, either immediately or later through the
   * pending request's grant.
   */
  static void checkSDPermisionWithPermissionCheck(MonitoerActivity target, int prePoint) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKSDPERMISION)) {
      target.checkSDPermision(prePoint);
    } else {
      // Stored before choosing a branch so that both the rationale path and the direct system
      // request end in a result that can replay prePoint.
      PENDING_CHECKSDPERMISION = new MonitoerActivityCheckSDPermisionPermissionRequest(target, prePoint);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKSDPERMISION)) {
          target.showRationaleForStorage(PENDING_CHECKSDPERMISION);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CHECKSDPERMISION, REQUEST_CHECKSDPERMISION);
      }
    }
  }

  static void checkCameraPermissionWithPermissionCheck(MonitoerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKCAMERAPERMISSION)) {
      target.checkCameraPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKCAMERAPERMISSION)) {
          // Unlike storage, no pending object is kept here, because a granted camera result calls
          // checkCameraPermission directly with no argument to carry.
          target.showRationaleForCamera(new MonitoerActivityCheckCameraPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CHECKCAMERAPERMISSION, REQUEST_CHECKCAMERAPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(MonitoerActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKSDPERMISION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (PENDING_CHECKSDPERMISION != null) {
            PENDING_CHECKSDPERMISION.grant();
            }
        }
        // Cleared whether or not permission was granted, so a later result with code 6 cannot
        // replay an old prePoint; a storage denial triggers no activity callback.
        PENDING_CHECKSDPERMISION = null;
        break;
      case REQUEST_CHECKCAMERAPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.checkCameraPermission();
        } else {
          // After a denial, a false rationale flag means the system will no longer show the
          // prompt, so the never-ask message is shown instead of the plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKCAMERAPERMISSION)) {
              target.showNeverAskForCamera();
          } else {
              target.showDeniedForCamera();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Replays checkSDPermision with the saved prePoint once storage is granted.
   */
  private static final class MonitoerActivityCheckSDPermisionPermissionRequest implements GrantableRequest {
    private final WeakReference<MonitoerActivity> weakTarget;

    private final int prePoint;

    private MonitoerActivityCheckSDPermisionPermissionRequest(MonitoerActivity target, int prePoint) {
      this.weakTarget = new WeakReference<>(target);
      this.prePoint = prePoint;
    }

    @Override
    public void proceed() {
      MonitoerActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKSDPERMISION, REQUEST_CHECKSDPERMISION);
    }

    @Override
    public void grant() {
      MonitoerActivity target = weakTarget.get();
      if (target == null) return;
      target.checkSDPermision(prePoint);
    }

    /**
     * Declining the storage rationale does nothing, unlike the camera flow, which reports a
     * denial.
     */
    @Override
    public void cancel() {
    }
  }

  private static final class MonitoerActivityCheckCameraPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<MonitoerActivity> weakTarget;

    private MonitoerActivityCheckCameraPermissionPermissionRequest(MonitoerActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MonitoerActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKCAMERAPERMISSION, REQUEST_CHECKCAMERAPERMISSION);
    }

    @Override
    public void cancel() {
      MonitoerActivity target = weakTarget.get();
      if (target == null) return;
      // Declining the camera rationale is reported the same way as a denial from the system
      // dialog.
      target.showDeniedForCamera();
    }
  }
}
