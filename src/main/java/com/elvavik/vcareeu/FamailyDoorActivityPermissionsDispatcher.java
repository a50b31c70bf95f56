/*
 * Runs FamailyDoorActivity's camera actions only once the CAMERA permission is held. If it already
 * is, the action runs at once. Otherwise a request goes out under that action's own code, and
 * onRequestPermissionsResult resumes the action when all results are granted. For the rationale
 * path, the pending action is kept in a static field between request and result, and it holds the
 * activity only weakly.
 */
package com.elvavik.vcareeu;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FamailyDoorActivityPermissionsDispatcher {

    /**
     * Each action has its own request code, 2 or 3, so the results can be told apart.
     */
    private static final int REQUEST_SCANQRCODE = 2;

    private static final String[] PERMISSION_SCANQRCODE = new String[]{Manifest.permission.CAMERA};

    private static final int REQUEST_SHOWRATIONALEFORCAMERA = 3;

    private static final String[] PERMISSION_SHOWRATIONALEFORCAMERA = new String[]{Manifest.permission.CAMERA};

    /**
     * Set only while a rationale request is outstanding, and cleared after its result whatever the
     * outcome.
     */
    private static GrantableRequest PENDING_SHOWRATIONALEFORCAMERA;

    private FamailyDoorActivityPermissionsDispatcher() {
    }

    static void scanQrCodeWithPermissionCheck(FamailyDoorActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SCANQRCODE)) {
            target.scanQrCode();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SCANQRCODE, REQUEST_SCANQRCODE);
        }
    }

    static void showRationaleForCameraWithPermissionCheck(FamailyDoorActivity target, PermissionRequest request) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWRATIONALEFORCAMERA)) {
            target.showRationaleForCamera(request);
        } else {
            PENDING_SHOWRATIONALEFORCAMERA = new FamailyDoorActivityShowRationaleForCameraPermissionRequest(target, request);
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWRATIONALEFORCAMERA, REQUEST_SHOWRATIONALEFORCAMERA);
        }
    }

    static void onRequestPermissionsResult(FamailyDoorActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCANQRCODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.scanQrCode();
                }
                break;
            case REQUEST_SHOWRATIONALEFORCAMERA:
                // A denial or a missing pending request skips the action. Either way the pending
                // request is then dropped, so it cannot fire on a later result.
                if (PermissionUtils.verifyPermissions(grantResults) && PENDING_SHOWRATIONALEFORCAMERA != null) {
                    PENDING_SHOWRATIONALEFORCAMERA.grant();
                }
                PENDING_SHOWRATIONALEFORCAMERA = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly, so a pending request does not keep it from being collected; grant
     * and proceed do nothing once it is gone.
     */
    private static final class FamailyDoorActivityShowRationaleForCameraPermissionRequest implements GrantableRequest {
        private final WeakReference<FamailyDoorActivity> weakTarget;

        private final PermissionRequest request;

        private FamailyDoorActivityShowRationaleForCameraPermissionRequest(FamailyDoorActivity target, PermissionRequest request) {
            this.weakTarget = new WeakReference<>(target);
            this.request = request;
        }

        /**
         * Re-issues the same camera request under code 3.
         */
        @Override
        public void proceed() {
            FamailyDoorActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWRATIONALEFORCAMERA, REQUEST_SHOWRATIONALEFORCAMERA);
        }

        @Override
        public void grant() {
            FamailyDoorActivity target = weakTarget.get();
            if (target == null) return;
            target.showRationaleForCamera(request);
        }

        @Override
        public void cancel() {
        }
    }
}
