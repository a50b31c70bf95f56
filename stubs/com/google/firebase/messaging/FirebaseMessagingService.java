// Stand-in for Firebase's FirebaseMessagingService. Test and start hooks: deliver and newToken hand a
// message or a new token, on the main looper, to the app's subclass: the service the manifest
// declares for action "com.google.firebase.MESSAGING_EVENT", made on the application context as the
// system would start it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public static void deliver(Context context, final RemoteMessage message) {
        run(context, message, null);
    }

    public static void newToken(Context context, final String token) {
        run(context, null, token);
    }

    private static void run(final Context context, final RemoteMessage message, final String token) {
        // This stub runs both hooks on the main thread, whereas the real service calls
        // onMessageReceived and onNewToken on a background worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
                for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
                    FirebaseMessagingService service;
                    try {
                        service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name).newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    service.attachBaseContext(context.getApplicationContext());
                    service.onCreate();
                    if (message != null) {
                        service.onMessageReceived(message);
                    } else {
                        service.onNewToken(token);
                    }
                    service.onDestroy();
                }
            }
        });
    }
}
