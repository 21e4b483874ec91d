/*
 * Looks up the registered user for the stored email address and saves the returned UserId into
 * shared preferences. Each intent builds its own Volley queue, which the finished listener stops
 * after the single GET completes. The request carries the stored auth token. Failures are only
 * logged, so the saved id keeps its previous value, and no broadcast is sent in either case.
 */
package com.ralvilix.truenorth.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.ralvilix.truenorth.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggedUserIntentService extends IntentService {


    public LoggedUserIntentService() {
        super("LoggedUserIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());

        final SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preferenceCommnon), MODE_PRIVATE);

        String emailAddress = sharedPreferences.getString("emailPref", "");
        String url = "https://api.eventapp.example/getUserRegistered?EmailID="
                + Uri.encode(emailAddress);


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.w("Responce", "msg");

                try {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // toString turns any JSON type into text, so a numeric 42 is stored as "42"; a
                    // missing UserId makes get throw JSONException, which the catch logs without
                    // writing anything.
                    editor.putString(getString(R.string.LoggedUserIdPref), response.get("UserId").toString());
                    editor.apply();


                } catch (JSONException e) {
                    Log.e("JsonException Error", e.toString());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("error", "error");
            }
        }) {
            // Sends the stored auth token with the request
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", sharedPreferences.getString(getResources().getString(R.string.authTokenPref), ""));
                return headers;
            }

        };
        // Uses the same 20 second initial timeout and default retry settings as the agenda
        // request.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);

    }
}
