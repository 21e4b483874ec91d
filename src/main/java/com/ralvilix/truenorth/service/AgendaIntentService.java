/*
 * Fetches the session list on the IntentService worker, sending the stored auth token as the
 * Authorization header. Each intent builds a fresh Volley queue, which its finished listener stops
 * once the single request ends. On success the JSON array is handed to the SessionServieModel
 * singleton before a broadcast goes out. On failure the same broadcast is sent without touching
 * the model, so receivers cannot tell the two outcomes apart from the broadcast alone.
 */
package com.ralvilix.truenorth.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class AgendaIntentService extends IntentService {


    public AgendaIntentService() {
        super("AgendaIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        RequestQueue queue = Volley.newRequestQueue(this);
        // Stops the queue's worker threads once the only request finishes, whether it succeeded or
        // failed, so no queue outlives its intent.
        queue.addRequestFinishedListener(finished -> queue.stop());

        final SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preferenceCommnon), MODE_PRIVATE);

        String url = "https://api.eventapp.example/sessions";

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Log.w("Responce", response.toString());
                SessionServieModel.getInstance().convertToGSONObject(response);

                CallBroadCastReceiver();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("error", "error");
                CallBroadCastReceiver();
            }
        }) {
            // Sends the stored auth token with the request
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Falls back to an empty header value when no token has been stored.
                headers.put("Authorization", sharedPreferences.getString(getResources().getString(R.string.authTokenPref), ""));
                return headers;
            }

        };
        // Sets an initial timeout of 20 seconds, i.e. 20000 ms, with Volley's default retry count
        // and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);


    }


    /**
     * Sends an implicit broadcast with the dashboard's action and the default category; it carries
     * no extras, so receivers must read any results from the model.
     */
    public void CallBroadCastReceiver() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.truenorth.ralvilix.Dashboard_ServiceRequestReceiver.PROCESS_RESPONSE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcastIntent);
    }


}
