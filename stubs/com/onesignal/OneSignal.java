package com.onesignal;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the OneSignal push service (not served by the registry). It sends nothing
 * anywhere: it keeps the opened-handler, the subscription observer, the tags and the external id
 * it is given, so that a push opening or a subscription change can be delivered to them.
 */
public class OneSignal {

    public static NotificationOpenedHandler notificationOpenedHandler;
    public static OSSubscriptionObserver subscriptionObserver;
    public static final HashMap<String, String> tags = new HashMap<>();
    public static String externalUserId;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        subscriptionObserver = observer;
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void setExternalUserId(String id) {
        externalUserId = id;
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            notificationOpenedHandler = handler;
        }
    }
}
