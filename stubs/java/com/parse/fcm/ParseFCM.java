// Stand-in for the Parse FCM module (com.parse.fcm), written for this app; it uses the real Parse SDK.
package com.parse.fcm;

import com.parse.ParseInstallation;

public class ParseFCM {

    /**
     * Stores the Firebase token on this device's installation so that Parse can push to it.
     */
    public static void register(String token) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.setDeviceToken(token);
        installation.setPushType("gcm");
        installation.saveInBackground();
    }
}
