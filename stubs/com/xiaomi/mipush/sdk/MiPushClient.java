// Stand-in for the Xiaomi push SDK's MiPushClient. Commands succeed at once and their results reach
// the app's PushMessageReceiver (onCommandResult). Test and start hook: push, which delivers a
// message the way the push service would ("arrived" a notification is shown, "clicked" the user
// tapped it, "passthrough" a silent message).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class MiPushClient {

    public static void setAlias(Context context, String alias, String category) {
        send(context, "command", new MiPushCommandMessage("set-alias", 0, null));
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin,
                                     String category) {
        send(context, "command", new MiPushCommandMessage("accept-time", 0, null));
    }

    /** Delivers message to the app's receiver; kind is "arrived", "clicked" or "passthrough". */
    public static void push(Context context, String kind, MiPushMessage message) {
        send(context, kind, message);
    }

    private static void send(Context context, String kind, Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("kind", kind);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
