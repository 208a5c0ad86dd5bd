// Stand-in for the OneSignal SDK, which no package registry serves: a Service that takes a
// push message from a start Intent's extras and hands it to the app's onNotificationProcessing.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start it with an Intent whose extras carry the message: "title", "body", "bigPicture" (an
 * image URL) and "additionalData" (a JSON object as a string). The message is processed on a
 * worker thread, as a push service does (the app may fetch the big picture over the network);
 * the service then stops itself on the main looper.
 */
public abstract class NotificationExtenderService extends Service {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_BIG_PICTURE = "bigPicture";
    public static final String EXTRA_ADDITIONAL_DATA = "additionalData";

    /** Returns true when the app has shown the notification itself. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        result.payload.title = intent.getStringExtra(EXTRA_TITLE);
        result.payload.body = intent.getStringExtra(EXTRA_BODY);
        result.payload.bigPicture = intent.getStringExtra(EXTRA_BIG_PICTURE);
        String data = intent.getStringExtra(EXTRA_ADDITIONAL_DATA);
        if (data != null) {
            try {
                result.payload.additionalData = new JSONObject(data);
            } catch (JSONException e) {
                result.payload.additionalData = null;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onNotificationProcessing(result);
                } finally {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf(startId);
                        }
                    });
                }
            }
        }, "NotificationExtenderService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
