// Stand-in for the OneSignal SDK, which no package registry serves:
// the parts of a push message the app reads.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public String title;
    public String body;
    public String bigPicture;
    public JSONObject additionalData;
}
