/*
 * Reacts to a Firebase instance-id token refresh by logging it and starting
 * RegistrationIntentService with an intent that carries no extras.
 */
package com.ralvilix.truenorth.service;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDService";

    @Override
    public void onTokenRefresh() {

        Log.d(TAG, "Refreshing GCM Registration Token");
        startService(new Intent(this, RegistrationIntentService.class));

    }


}
