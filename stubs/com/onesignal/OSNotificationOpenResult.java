package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for OneSignal's opened-push result: the push's additional data, reached as
 * notification.payload.additionalData.
 */
public class OSNotificationOpenResult {

    public final Notification notification = new Notification();

    public OSNotificationOpenResult(JSONObject additionalData) {
        notification.payload.additionalData = additionalData;
    }

    public static class Notification {
        public final Payload payload = new Payload();
    }

    public static class Payload {
        public JSONObject additionalData;
    }
}
