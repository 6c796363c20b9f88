package com.onesignal;

/**
 * Stand-in for OneSignal's subscription change; Dashboard reads nothing from it.
 */
public class OSSubscriptionStateChanges {
}
