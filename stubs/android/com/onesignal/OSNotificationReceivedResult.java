// Stand-in for the OneSignal SDK, which no package registry serves:
// a received push message handed to the notification extender.
package com.onesignal;

public class OSNotificationReceivedResult {

    public OSNotificationPayload payload;
}
