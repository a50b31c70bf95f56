/*
 * Routes calls to ConnetHintActivity.getSsid through an ACCESS_FINE_LOCATION check. If the
 * permission is granted, getSsid runs at once; otherwise the activity's rationale dialog is shown
 * or the system is asked directly. Request code 1 ties the system's answer, forwarded from the
 * activity's onRequestPermissionsResult, back to getSsid.
 */
package com.elvavik.vcareeu;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

// START OF PERMISSION-DISPATCHER OUTPUT
final class ConnetHintActivityPermissionsDispatcher {

    /**
     * Matched in onRequestPermissionsResult; any other request code is ignored.
     */
    private static final int REQUEST_GETSSID = 1;

    private static final String[] PERMISSION_GETSSID
            = new String[]{"android.permission.ACCESS_FINE_LOCATION"};


    private ConnetHintActivityPermissionsDispatcher() {
    }

    static void getSsidWithPermissionCheck(ConnetHintActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSSID)) {
            target.getSsid();
        } else {
            // On the rationale path the request is deferred to the dialog, which calls proceed or
            // cancel on the wrapper.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSSID)) {
                target.showRationaleForLocation(new ConnetHintActivityGetSsidPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETSSID, REQUEST_GETSSID);
            }
        }
    }

    static void onRequestPermissionsResult(ConnetHintActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETSSID:
                // getSsid runs only when the grant results report the permission granted; a denial
                // ends the flow silently.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getSsid();
                }
                break;
            default:
                break;
        }
    }

    private static final class ConnetHintActivityGetSsidPermissionRequest implements PermissionRequest {
        /**
         * The activity is held weakly so a pending dialog does not keep a finished activity alive;
         * proceed does nothing once it has been collected.
         */
        private final WeakReference<ConnetHintActivity> weakTarget;

        private ConnetHintActivityGetSsidPermissionRequest(ConnetHintActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ConnetHintActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_GETSSID, REQUEST_GETSSID);
        }

        /**
         * Cancelling needs no action, because the activity then simply never gets getSsid.
         */
        @Override
        public void cancel() {
        }
    }
}
