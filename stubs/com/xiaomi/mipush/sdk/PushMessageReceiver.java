// Stand-in for the Xiaomi push SDK's PushMessageReceiver. The stand-in MiPushClient reaches the app's
// subclass by a broadcast with action "com.xiaomi.mipush.RECEIVE_MESSAGE" (the subclass is declared
// in the manifest for it); onReceive hands it to the method for its kind.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        if ("command".equals(kind)) {
            onCommandResult(context, (MiPushCommandMessage) intent.getSerializableExtra("message"));
        } else if ("arrived".equals(kind)) {
            onNotificationMessageArrived(context, (MiPushMessage) intent.getSerializableExtra("message"));
        } else if ("clicked".equals(kind)) {
            onNotificationMessageClicked(context, (MiPushMessage) intent.getSerializableExtra("message"));
        } else if ("passthrough".equals(kind)) {
            onReceivePassThroughMessage(context, (MiPushMessage) intent.getSerializableExtra("message"));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
