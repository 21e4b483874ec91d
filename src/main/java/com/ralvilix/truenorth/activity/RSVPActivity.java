/*
 * Collects an RSVP choice of either a T-shirt with a size or a scarf, confirms it in a custom
 * dialog, then POSTs it with a photo to a remote endpoint. onClick keeps three shared fields in
 * step: isTShirt and isScarf are mutually exclusive flags, and selectedSize holds the chosen size
 * label, or "" for a scarf. Submitting opens the confirm dialog, whose OK calls submitData; that
 * blocks touches and runs upload. upload builds a JSON body from those fields, the "aboutYourself"
 * intent extra, a stored email and a Base64 PNG of the session bitmap. On success a second dialog
 * leads to CallDashboard, which records the RSVP in preferences and replaces the task with the
 * dashboard.
 */
package com.ralvilix.truenorth.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.service.BooleanRequest;
import com.ralvilix.truenorth.utility.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every clickable view itself through the single onClick switch, so each view registered
 * in onCreate must have a matching case there.
 */
public class RSVPActivity extends Activity implements View.OnClickListener {

    LinearLayout T_shirtSizes, T_shirt, Scarf;
    TextView mediumTv, largeTv, xtraLargeTv, doubleXtraLargeTv, tribleXtraLargeTv, scarfTv, tshirtTv;
    TextView ErrorMessage;
    Button SubmitButton;
    /**
     * Only one of these is true once onCreate has run, because the Tshirt and Scarf cases each set
     * one and clear the other; onClick's submit case reads them to decide what to validate.
     */
    Boolean isTShirt, isScarf;
    private SharedPreferences prefs;
    private LinearLayout mTransBackView;
    private View mProgressView;
    private ImageView tshirtImg, scarfImg;
    /**
     * selectedSize is the visible text of the highlighted size view and is reset to "" when the
     * scarf is picked; aboutYour comes from the launching intent and may be null.
     */
    private String selectedSize, conNum, aboutYour;
    private Bitmap selectedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsvp);
        prefs = getSharedPreferences(getString(R.string.preferenceCommnon), MODE_PRIVATE);

        T_shirt = findViewById(R.id.Tshirt);
        Scarf = findViewById(R.id.Scarf);
        T_shirtSizes = findViewById(R.id.tshirtsizes);
        ErrorMessage = findViewById(R.id.ErrorMessage);
        tshirtImg = findViewById(R.id.tshirtImg);
        scarfImg = findViewById(R.id.scarfImg);

        mediumTv = findViewById(R.id.mediumTv);
        largeTv = findViewById(R.id.largeTv);
        xtraLargeTv = findViewById(R.id.xtraLargeTv);
        doubleXtraLargeTv = findViewById(R.id.doubleXtraLargeTv);
        tribleXtraLargeTv = findViewById(R.id.tribleXtraLargeTv);
        scarfTv = findViewById(R.id.scarfTv);
        tshirtTv = findViewById(R.id.tshirtTv);

        isScarf = false;
        isTShirt = false;

        SubmitButton = findViewById(R.id.buttonSubmit);
        mTransBackView = findViewById(R.id.backTransViewRSVP);
        mProgressView = findViewById(R.id.rsvp_progress);
        // The listeners must be attached before the performClick calls below, because performClick
        // only reaches onClick when a listener is set.
        T_shirt.setOnClickListener(this);
        Scarf.setOnClickListener(this);
        SubmitButton.setOnClickListener(this);
        mediumTv.setOnClickListener(this);
        largeTv.setOnClickListener(this);
        xtraLargeTv.setOnClickListener(this);
        doubleXtraLargeTv.setOnClickListener(this);
        tribleXtraLargeTv.setOnClickListener(this);
        T_shirtSizes.setVisibility(View.GONE);
        // Selecting the T-shirt by default also clicks the medium size, so the screen opens with
        // isTShirt true and selectedSize set to the medium label instead of null.
        T_shirt.performClick();

        Intent intent = getIntent();
        // The bitmap is taken from the session singleton, whose slot is cleared only once this
        // activity finishes, so a recreated screen finds it again. convertPic needs it to be
        // non-null when the user submits.
        selectedBitmap = SessionServieModel.getInstance().selectedBitmap;
        // If the extra is absent this stays null, and org.json's put then drops the AboutYourself
        // key from the request body rather than sending a null.
        aboutYour = intent.getStringExtra("aboutYourself");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the system destroys the activity only to recreate it, for
        // example on rotation, so the shared bitmap is kept in that case.
        if (isFinishing()) {
            SessionServieModel.getInstance().selectedBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {

        // The size cases each highlight the clicked view with the orange circle and reset the
        // other four to white, so exactly one size shows as selected.
        switch (v.getId()) {
            case R.id.Tshirt:
                tshirtImg.setImageDrawable(getDrawable(R.drawable.tshirt_orange));
                scarfImg.setImageDrawable(getDrawable(R.drawable.scarf_white));
                tshirtTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orangeClr));
                scarfTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                T_shirt.setBackgroundResource(R.drawable.transparent_bg_half);
                Scarf.setBackgroundResource(R.drawable.transparent_bg);
                T_shirtSizes.setVisibility(View.VISIBLE);
                ErrorMessage.setVisibility(View.GONE);
                // Re-selecting the T-shirt always falls back to the medium size, which also
                // refills selectedSize after the Scarf case emptied it.
                mediumTv.performClick();
                isScarf = false;
                isTShirt = true;
                break;
            case R.id.Scarf:
                tshirtImg.setImageDrawable(getDrawable(R.drawable.tshirt_white));
                scarfImg.setImageDrawable(getDrawable(R.drawable.scarf_orange));
                tshirtTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                scarfTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orangeClr));

                Scarf.setBackgroundResource(R.drawable.transparent_bg_half);
                T_shirt.setBackgroundResource(R.drawable.transparent_bg);
                T_shirtSizes.setVisibility(View.GONE);
                // Clearing the size here keeps upload and the submit check from carrying over a
                // stale T-shirt size.
                selectedSize = "";
                ErrorMessage.setVisibility(View.GONE);
                isScarf = true;
                isTShirt = false;

                break;
            case R.id.mediumTv:
                selectedSize = mediumTv.getText().toString();
                mediumTv.setBackground(getDrawable(R.drawable.orange_selection_circle));
                largeTv.setBackground(getDrawable(R.drawable.white_circle));
                xtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                doubleXtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                tribleXtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                break;
            case R.id.largeTv:
                selectedSize = largeTv.getText().toString();
                largeTv.setBackground(getDrawable(R.drawable.orange_selection_circle));
                mediumTv.setBackground(getDrawable(R.drawable.white_circle));
                xtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                doubleXtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                tribleXtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                break;
            case R.id.xtraLargeTv:
                selectedSize = xtraLargeTv.getText().toString();
                xtraLargeTv.setBackground(getDrawable(R.drawable.orange_selection_circle));
                mediumTv.setBackground(getDrawable(R.drawable.white_circle));
                largeTv.setBackground(getDrawable(R.drawable.white_circle));
                doubleXtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                tribleXtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                break;
            case R.id.doubleXtraLargeTv:
                selectedSize = doubleXtraLargeTv.getText().toString();
                doubleXtraLargeTv.setBackground(getDrawable(R.drawable.orange_selection_circle));
                mediumTv.setBackground(getDrawable(R.drawable.white_circle));
                xtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                largeTv.setBackground(getDrawable(R.drawable.white_circle));
                tribleXtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                break;
            case R.id.tribleXtraLargeTv:
                selectedSize = tribleXtraLargeTv.getText().toString();
                tribleXtraLargeTv.setBackground(getDrawable(R.drawable.orange_selection_circle));
                mediumTv.setBackground(getDrawable(R.drawable.white_circle));
                xtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                largeTv.setBackground(getDrawable(R.drawable.white_circle));
                doubleXtraLargeTv.setBackground(getDrawable(R.drawable.white_circle));
                break;
            // Dialog type 1 with a visible cancel button is the confirmation step; the actual
            // upload only starts from its OK button. A T-shirt with no size shows the inline error
            // instead, and with neither flag set a generic alert appears.
            case R.id.buttonSubmit:
                if (isScarf)
                    showTwoActionAlertDialog(RSVPActivity.this, true, getString(R.string.submit_confirm_text), false,
                            null, false, null, true, 1, getString(R.string.alert_yes));
                else if (isTShirt) {
                    if (!selectedSize.isEmpty())
                        showTwoActionAlertDialog(RSVPActivity.this, true, getString(R.string.submit_confirm_text), false,
                                null, false, null, true, 1, getString(R.string.alert_yes));
                    else
                        ErrorMessage.setVisibility(View.VISIBLE);
                } else
                    Utils.alertDialogShow(this, "Please select T-Shirt or Scarf");
                break;
        }
    }

    /**
     * Shows the progress overlay before the request is queued, so the window is already
     * untouchable while the network call runs.
     */
    public void submitData() {
        showProgress(true);
        upload();
    }

    /**
     * Posts with no body and expects a JSON array back; on success it hides progress and goes to
     * the dashboard, while on error it only hides progress.
     */
    private void sendQuest() {

        // Each call gets its own queue, and the finished listener stops that queue once its one
        // request completes, so its worker threads do not linger.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        String url = "https://rsvp-legacy.example/createusers";

        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.POST, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Log.w("Responce", "msg");
                showProgress(false);
                CallDashboard();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("error", "error");
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The stored auth token is sent as-is in the Authorization header; an empty string
                // goes out if no token was saved.
                headers.put("Authorization", prefs.getString(getResources().getString(R.string.authTokenPref), ""));
                return headers;
            }
        };

        // Volley's DefaultRetryPolicy with a multiplier of 1.0 doubles the timeout on retry: the
        // first attempt waits 20000 ms, the single retry waits 20000 + 20000 = 40000 ms.
        arrayRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                1, 1.0f));

        requestQueue.add(arrayRequest);
    }

    /**
     * Builds the body as a JSON string and sends it raw, with several fields always empty. The
     * response handler only hides progress and shows the thank-you dialog; navigation happens when
     * the user presses its button.
     */
    public void upload() {

        final JSONObject body = new JSONObject();

        try {
            body.put("Name", "");
            // A scarf sends an empty Size, and anything else is treated as a T-shirt with the
            // selected size.
            if (isScarf) {
                body.put("ScrafTShirt", "Scarf");
                body.put("Size", "");
            } else {
                body.put("ScrafTShirt", "TShirt");
                body.put("Size", selectedSize);
            }
            body.put("AboutYourself", aboutYour);
            body.put("Designation", "");
            body.put("isSpeaker", "");
            // The email is read from preferences under "emailPref" and falls back to "" when
            // nothing was stored.
            body.put("Email", prefs.getString("emailPref", ""));
            body.put("ChatEnabled", "");
            body.put("EmailEnabled", "");
            body.put("Photo", convertPic());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String mRequestBody = body.toString();
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        final RSVPActivity refToActivity = this;
        String url = "https://rsvp-api.example/createusers";
        // Volley delivers both callbacks on the main thread, so they can update views and show
        // dialogs directly.
        BooleanRequest VolleyCallStringBody = new BooleanRequest(Request.Method.POST, url, mRequestBody, response -> {
            Log.e("DEBUG", "RESPONSE: " + response);
            refToActivity.showProgress(false);
            // Dialog type 2 hides the cancel button, so its OK leads to CallDashboard and the
            // stored RSVP flags.
            refToActivity.showTwoActionAlertDialog(RSVPActivity.this, true, getString(R.string.thanksRsvp), false,
                    null, false, null, false, 2, getString(R.string.alert_ok));
        }, error -> {
            Log.e("Error", "onErrorResponse: " + error.getMessage());
            // On failure the overlay is removed and the user stays on this screen, so the confirm
            // dialog can be opened and submitted again.
            refToActivity.showProgress(false);
        }) {
            @Override
            public byte[] getBody() {
                try {
                    Log.e("Req", "req body: " + mRequestBody);
                    // The UTF-8 bytes of the prepared JSON string become the raw request body
                    // instead of form parameters.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", prefs.getString(getResources().getString(R.string.authTokenPref), ""));
                return headers;
            }
        };

        VolleyCallStringBody.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                1, 1.0f));

        queue.add(VolleyCallStringBody);
    }

    /**
     * Sends the same fields as form parameters through getParams instead of a JSON body, and
     * navigates to the dashboard on both success and error.
     */
    public void uploadOld() {
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        String uploadURL = "https://rsvp-api.example/createusers";

        StringRequest VolleyCall = new StringRequest(Request.Method.POST, uploadURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("DEBUG", "RESPONSE: " + response);
                        showProgress(false);
                        Utils.alertDialogShow(RSVPActivity.this, "Thank you for registering with us!");
                        CallDashboard();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", "onErrorResponse: ");
                        showProgress(false);
                        CallDashboard();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Hashtable rejects null values with a NullPointerException, so a null aboutYour
                // or selectedSize here would fail while Volley builds the body.
                Map<String, String> params = new Hashtable<String, String>();

                params.put("Name", "");
                if (isScarf) {
                    params.put("ScrafTShirt", "Scarf");
                    params.put("Size", "");
                } else {
                    params.put("ScrafTShirt", "TShirt");
                    params.put("Size", selectedSize);
                }
                params.put("AboutYourself", aboutYour);
                params.put("Designation", "");
                params.put("isSpeaker", "");
                params.put("Email", "rsvp.user@mail.example");
                params.put("ChatEnabled", "");
                params.put("EmailEnabled", "");
                params.put("Photo", convertPic());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", prefs.getString(getResources().getString(R.string.authTokenPref), ""));
                return headers;
            }
        };

        VolleyCall.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                1, 1.0f));

        queue.add(VolleyCall);
    }

    /**
     * Encodes the shared bitmap as PNG and then Base64. Base64.DEFAULT inserts a line break every
     * 76 output characters, and these end up escaped inside the JSON string.
     */
    private String convertPic() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 90 for this format.
        selectedBitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * NO_WRAP yields a single line of Base64, and getBytes uses the platform default charset.
     */
    private String convertString(String data) {
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Toggles the touch-blocking flag together with the backdrop and spinner, so taps cannot reach
     * the form or start a second submit while a request is in flight.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (show) {
            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until the matching
            // clearFlags call in the hide path.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);
            // The spinner fades to alpha 1 or 0 over the platform's short animation time, and its
            // visibility is only switched when the fade ends.
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Older platforms skip the fade and only toggle the translucent backdrop.
            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Saves the flags before starting the dashboard. CLEAR_TASK with NEW_TASK removes this screen
     * and everything under it from the back stack. finish() then makes isFinishing true, so
     * onDestroy releases the shared bitmap.
     */
    private void CallDashboard() {
        saveSharedPreference();
        Intent intent = new Intent(this, DashBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void saveSharedPreference() {
        SharedPreferences.Editor prefsEdit = prefs.edit();
        prefsEdit.putBoolean("isLoggedInPref", true);
        prefsEdit.putBoolean("isRsvpCompleted", true);
        // apply writes the preferences asynchronously, but the in-memory values are visible to the
        // next activity at once.
        prefsEdit.apply();
    }

    /**
     * Shows a cancelable platform-style alert with a custom centred title; only its OK button goes
     * on to the dashboard, while dismissing it another way leaves the user here.
     */
    private void showThanksAlert(Context ctx, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        TextView title = new TextView(ctx);
        title.setText("TrueNorth");
        title.setBackgroundColor(Color.WHITE);
        title.setPadding(10, 20, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        builder.setCustomTitle(title);
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CallDashboard();
            }
        });
        builder.show();
    }

    /**
     * The Boolean and Integer parameters are unboxed, so passing null for any flag, or for
     * imageRes when showImage is true, would throw. The call sites here pass literals and a null
     * image only when showImage is false.
     */
    private void showTwoActionAlertDialog(Context context, Boolean showMessage, String message, Boolean showTitle,
                                          String alertTitle, Boolean showImage, Integer imageRes, Boolean showCancel,
                                          int myDialogType, String buttonText) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable, so back presses and outside taps are ignored and the dialog closes only
        // through its cancel controls or OK.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.two_action_dialog);

        TextView alertMessage = dialog.findViewById(R.id.alertDetails);
        TextView alertName = dialog.findViewById(R.id.alertTitle);
        ImageView alertImg = dialog.findViewById(R.id.alertImage);
        ImageView cancelBtnImg = dialog.findViewById(R.id.cancelBtn);
        Button cancelBtnTxt = dialog.findViewById(R.id.buttonCancel);

        // showCancel only hides the text button; the close icon below is always wired to dismiss.
        if (!showCancel)
            cancelBtnTxt.setVisibility(View.GONE);
        if (showMessage)
            alertMessage.setText(message);
        else
            alertMessage.setVisibility(View.GONE);
        if (showTitle)
            alertName.setText(alertTitle);
        else
            alertName.setVisibility(View.GONE);
        if (showImage)
            alertImg.setImageResource(imageRes);
        else
            alertImg.setVisibility(View.GONE);

        cancelBtnImg.setOnClickListener(v -> dialog.dismiss());
        cancelBtnTxt.setOnClickListener(v -> dialog.dismiss());

        Button btnOkTxt = dialog.findViewById(R.id.buttonOk);
        btnOkTxt.setText(buttonText);
        // Dialog type 1 confirms the submission; any other type leads to the dashboard
        btnOkTxt.setOnClickListener(v -> {
            // The action runs before dismiss, so for type 2 CallDashboard has already started the
            // dashboard and finished this activity.
            if (myDialogType == 1)
                submitData();
            else
                CallDashboard();
            dialog.dismiss();
        });

        // A transparent window background lets the rounded shape from the dialog layout show
        // instead of the default dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.CENTER);

        dialog.show();
    }
}
