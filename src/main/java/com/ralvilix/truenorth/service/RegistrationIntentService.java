/*
 * Keeps this device's notification hub registration in step with its current Firebase token,
 * working in onHandleIntent on the IntentService worker thread. The token and hub registration ID
 * live in default SharedPreferences under "registrationID" and "FCMtoken", and a new hub
 * registration is made only when no ID is stored or the stored token differs. The values obtained,
 * which may be null after a failure, are then handed to the dashboard if it is showing.
 */
package com.ralvilix.truenorth.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvilix.truenorth.activity.DashBoardActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private NotificationHub hub;


    /**
     * IntentService needs a name for its worker thread, so the log tag is reused.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String FCM_token = null;

        String currentRegID = null;
        String storedToken = null;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            FCM_token = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "FCM Registration Token: " + FCM_token);
            currentRegID = sharedPreferences.getString("registrationID", null);

            // A stored registration ID means this device is already registered with the hub.
            if (currentRegID == null) {

                hub = new NotificationHub(NotificationSettings.HubName,NotificationSettings.HubListenConnectionString, this);
                Log.d(TAG, "Attempting a new registration with NH using FCM token : " + FCM_token);
                // Any registration the hub client already holds is removed before the new one is
                // made.
                hub.unregister();
                currentRegID = hub.register(FCM_token).getRegistrationId();
                Log.d(TAG, "New NH Registration Successfully - RegId : " + currentRegID);

                // Both values are saved together so the next run compares the current token with
                // the one this registration used.
                sharedPreferences.edit().putString("registrationID", currentRegID).apply();
                sharedPreferences.edit().putString("FCMtoken", FCM_token).apply();
            }
            else {
                // Re-register when the FCM token differs from the stored one.
                storedToken = sharedPreferences.getString("FCMtoken", "");

                // A missing stored token defaults to "", which differs from any non-empty token. A
                // null current token also fails the comparison, so either case re-registers.
                if (!storedToken.equalsIgnoreCase(FCM_token)) {
                    hub = new NotificationHub(NotificationSettings.HubName,NotificationSettings.HubListenConnectionString, this);
                    Log.d(TAG, "NH Registration refreshing with token : " + FCM_token);
                    hub.unregister();
                    currentRegID = hub.register(FCM_token).getRegistrationId();

                    Log.d(TAG, "New NH Registration Successfully - Token : " + currentRegID);
                    sharedPreferences.edit().putString("registrationID", currentRegID).apply();
                    sharedPreferences.edit().putString("FCMtoken", FCM_token).apply();
                }
                else
                {
                    // Already registered, nothing to do
                    String message = "Previously Registered Successfully - RegId : "
                            + currentRegID;
                }
            }

        }
        catch (Exception exeption){
            Log.e(TAG, "Failed to complete registration", exeption);
        }

        // This runs after the try block, so the dashboard is updated even when registration threw,
        // and the token or ID may then be null.
        if(DashBoardActivity.isVisible) {
            DashBoardActivity.dashBoardActivity.setToken(FCM_token, currentRegID);
        }


    }





}
