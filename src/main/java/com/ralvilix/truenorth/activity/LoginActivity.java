/*
 * Runs a two-step sign-in: an email is posted to a server that sends a one-time code, then the
 * four code fields are posted back with the email to get an access token and an RSVP flag. The
 * email and code panels live in one layout and are swapped by visibility, and the shared field
 * currentScreen records which step is active. currentScreen is read by the network callbacks and
 * the back key, and is set by the buttons before each request. After verification, the token,
 * email and flags are written to private shared preferences, and the activity hands off to either
 * the RSVP profile or the dashboard, then finishes. A help section builds a dialog with tappable
 * mail addresses and places a phone call once the permission is granted.
 */
package com.ralvilix.truenorth.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.utility.Constants;
import com.ralvilix.truenorth.utility.CustomHelpAlertActivity;
import com.ralvilix.truenorth.utility.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * The activity is its own click, text-change and key listener for every button and for all four
 * code fields, so each handler works out its target from the view id or from the focused view.
 */
public class LoginActivity extends CustomHelpAlertActivity implements View.OnClickListener, TextWatcher, View.OnKeyListener {


    private EditText mEmailView;
    private View mProgressView;
    private View mLoginFormView;
    /**
     * Read only by the attend button, which compares its text with emailString.
     */
    private EditText rsvpEmailAddressEdit;

    /**
     * Captured from the email field on each login attempt, then reused in the verify URL and both
     * preference writers. It stays null until the first attempt, so an early attend tap fails the
     * case-insensitive match and does nothing.
     */
    private String emailString;
    /**
     * authToken and rsvpStatus are filled only from the verify response; rsvpStatus decides which
     * activity comes next.
     */
    private String authToken;
    private boolean rsvpStatus=false;
    private SharedPreferences prefs;

    private LinearLayout mIncludeEmailView;
    private LinearLayout mIncludeOTPView;
    private LinearLayout mIncludeRSVPView;
    /**
     * Overlay shown by showProgress while a request is in flight.
     */
    private LinearLayout mTransBackView;

    private EditText otpET1;
    private EditText otpET2;
    private EditText otpET3;
    private EditText otpET4;

    /**
     * Set before every request so the response handler knows whether to swap panels; it also
     * drives onBackPressed and is saved to preferences after a successful send.
     */
    private int currentScreen=Constants.email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A single preferences handle is opened here and shared by both save methods.
        prefs = this.getSharedPreferences(
                getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);

        // Set up the login form.

        mEmailView = findViewById(R.id.usernameEdit);
        Button mEmailSignInButton = findViewById(R.id.buttonSend);
        mEmailSignInButton.setOnClickListener(this);




        // Both help buttons call the parent's callMobile with this context, not the no-argument
        // callMobile declared below.
        RelativeLayout helpLayout = findViewById(R.id.buttonHelp);
        helpLayout.setOnClickListener(this);

        RelativeLayout helpLayout2 = findViewById(R.id.buttonHelp2);
        helpLayout2.setOnClickListener(this);

        TextView reconfirm = findViewById(R.id.reconfirmButton);
        reconfirm.setOnClickListener(this);

        Button verifyBtn = findViewById(R.id.verifyButton);
        verifyBtn.setOnClickListener(this);

        TextView resend = findViewById(R.id.resendButton);
        resend.setOnClickListener(this);

        Button attend = findViewById(R.id.attendButton);
        attend.setOnClickListener(this);

        Button notAttend = findViewById(R.id.notAttendButton);
        notAttend.setOnClickListener(this);

        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);

        mIncludeEmailView = findViewById(R.id.includeEmail);
        mIncludeOTPView = findViewById(R.id.includeOTP);
        mIncludeRSVPView = findViewById(R.id.includeRSVP);

        mTransBackView = findViewById(R.id.backTransView);

        // Each code field gets the same watcher and key listener. The handlers find the field that
        // changed through the current focus, not through their parameters.
        otpET1 = findViewById(R.id.otp1);
        otpET1.addTextChangedListener(this);
        otpET1.setOnKeyListener(this);
        otpET2 = findViewById(R.id.otp2);
        otpET2.addTextChangedListener(this);
        otpET2.setOnKeyListener(this);
        otpET3 = findViewById(R.id.otp3);
        otpET3.addTextChangedListener(this);
        otpET3.setOnKeyListener(this);
        otpET4 = findViewById(R.id.otp4);
        otpET4.addTextChangedListener(this);
        otpET4.setOnKeyListener(this);

        rsvpEmailAddressEdit = findViewById(R.id.rsvpEmailAddress);

    }



    /**
     * Only checks for an '@': "a@" passes and "abc" fails.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSend: {
                // Marking the email step first makes a successful response switch to the code
                // panel.
                currentScreen=Constants.email;
                attemptLogin(false);
                break;
            }
            case R.id.buttonHelp: {
                super.callMobile(this);
                break;
            }
            case R.id.buttonHelp2: {
                super.callMobile(this);
                break;
            }
            // Returns to the email panel; the digits already typed stay in their fields.
            case R.id.reconfirmButton:{
                mIncludeEmailView.setVisibility(View.VISIBLE);
                mIncludeOTPView.setVisibility(View.GONE);
                currentScreen=Constants.email;
                break;
            }
            case R.id.verifyButton:{
                currentScreen=Constants.otp;
                attemptVerifyOTP();
                break;
            }


            case R.id.resendButton:{
                // Marking the code step means the response only shows the confirmation dialog and
                // the panels stay as they are.
                currentScreen=Constants.otp;
                attemptLogin(true);
                break;
            }
            case R.id.attendButton:{
                // Moves on only when the RSVP email equals the login email, ignoring case; on a
                // mismatch the tap is ignored.
                if(rsvpEmailAddressEdit.getText().toString().equalsIgnoreCase(emailString)) {
                    showNextPage();
                }
                break;
            }
            case R.id.notAttendButton:{
                // Declining shows a success dialog and leaves this activity open.
                Utils.showAlertDialog(LoginActivity.this,true,getString(R.string.login_success_text_desc),true,getString(R.string.login_success_text_title),true,R.drawable.ic_check_circle_green);
                break;
            }
        }
    }

    /**
     * false opens the RSVP profile and true opens the dashboard; both targets call finish(), so
     * Back does not return here.
     */
    private void showNextPage(){
        if (!rsvpStatus){
            showRSVP();
        }else {
            showDashboard();
        }

    }

    private void showDashboard(){
        Intent mainIntent = new Intent(LoginActivity.this, DashBoardActivity.class);
        startActivity(mainIntent);
        finish();
    }

    private void showRSVP(){
        Intent mainIntent = new Intent(LoginActivity.this, RSVPProfileActivity.class);
        startActivity(mainIntent);
         finish();
    }

    /**
     * The code is the four fields joined in order, for example "1","2","3","4" gives "1234". If
     * any field is empty an alert is shown and no request is sent. Length and digit checks stop
     * there.
     */
    private void attemptVerifyOTP(){
        String otp = "";
        if (!otpET1.getText().toString().isEmpty() && !otpET2.getText().toString().isEmpty() &&
                !otpET3.getText().toString().isEmpty() && !otpET4.getText().toString().isEmpty()) {
            otp = otpET1.getText().toString()+otpET2.getText().toString()+ otpET3.getText().toString()+
                    otpET4.getText().toString();
        }else{
            Utils.showAlertDialog(LoginActivity.this,true,getString(R.string.password_not_be_empty_error),false,null,false,null);
            return;
        }
        try {
            // The touch block started here is lifted only by showProgress(false) inside a response
            // callback.
            showProgress(true);
            Utils.hideKeyboard(this);
            callOtpVerifiedAPI(otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * isResend is passed straight through; in callLoginAPI it only controls the confirmation
     * dialog.
     */
    private void attemptLogin(Boolean isResend) {

        // Reset errors.
        mEmailView.setError(null);

        // Store values at the time of the login attempt.

        emailString = mEmailView.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // Check for a valid email address.
        if (TextUtils.isEmpty(emailString)) {
            // The empty check runs before the '@' check, so a blank field gets the "required"
            // message rather than "invalid".
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(emailString)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }


        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // An exception from hiding the keyboard or building the request is only logged.
            showProgress(true);
            try {
                Utils.hideKeyboard(this);
                callLoginAPI(isResend);
            }catch (Exception e){
                Log.d("error", "attemptLogin: error");
            }
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches during a request, which stops double
     * submits. The overlay switches at once, and the spinner fades before its visibility changes.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (show){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The duration is the platform's short animation time in milliseconds.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);

            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility is set only when the fade ends, so a fade-out completes before
                    // the view becomes GONE.
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mTransBackView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void callLoginAPI(Boolean isResend)  throws JSONException{
        RequestQueue queue = Volley.newRequestQueue(this);
        // Stopping the queue once its request finishes releases its threads. Every call has a
        // separate queue, so other requests are not affected.
        queue.addRequestFinishedListener(finished -> queue.stop());
        String url = "https://api.eventhub.example/home/otp?email="+Uri.encode(emailString);

        LoginActivity activity=this;
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("success", "onResponse: ");
                    if (isResend){
                        Utils.showAlertDialog(activity,true, emailString,true,activity.getString(R.string.resend_done_msg),true,R.drawable.ic_check_circle_green);
                    }
                    // The touch block and spinner are cleared before the panels change.
                    activity.showProgress(false);
                   // Only a send from the email screen switches to the OTP view. Resend sets
                   // currentScreen to otp, so it stays on the OTP view and only shows the
                   // confirmation dialog.
                   if (currentScreen==Constants.email)
                   {
                       currentScreen=Constants.otp;
                       // Saves the new step and the email so the code step is recorded across
                       // restarts.
                       saveLoginPageSharedPreference(currentScreen);
                       activity.mIncludeEmailView.setVisibility(View.GONE);
                       activity.mIncludeOTPView.setVisibility(View.VISIBLE);
                   }
                           },
                error -> {
                    // Any failure, whether network, timeout or HTTP error status, ends in the same
                    // invalid-email dialog.
                    activity.showProgress(false);
                    // Focus returns to the email field only on the email step; a failed resend
                    // leaves focus on the code panel.
                    if (currentScreen==Constants.email) {
                        mEmailView.requestFocus();
                    }
                    Utils.showAlertDialog(activity,true,activity.getString(R.string.error_invalid_email),false,"",true,R.drawable.ic_error);

                }
        );

        // Each attempt may wait 20 seconds, and Volley's default retry count and backoff
        // multiplier apply.
        postRequest.setRetryPolicy(
                new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        queue.add(postRequest);
    }

    /**
     * Uses the same one-queue-per-call pattern as callLoginAPI and sends the email and code in the
     * query string with a null body. The success response must parse as a JSON object.
     */
    private void callOtpVerifiedAPI(String otp)  throws JSONException{
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        String url = "https://api.eventhub.example/home/verifyotp?email="+ Uri.encode(emailString)+"&otp="+otp;

        LoginActivity activity = this;
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, null ,
                response -> {

                    Log.d("success", "onResponse: ");
                    try {
                        // If AccessToken or RsvpStatus is missing, the JSONException is caught
                        // before the preferences are saved, and navigation still runs with
                        // whatever rsvpStatus already holds. RsvpStatus is cast to Boolean, so it
                        // must be a JSON boolean.
                        activity.authToken = response.get("AccessToken").toString();
                        activity.rsvpStatus = (Boolean) response.get("RsvpStatus");
                        activity.saveSharedPreference();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activity.showProgress(false);
                    // Runs after the try block, so a parse failure still leaves this activity.
                    activity.showNextPage();
                },
                error -> {
                    activity.showProgress(false);
                    // Every error, including a timeout, is reported as a wrong code.
                    Utils.alertDialogShow(activity,"Please enter the correct OTP sent to your email");
                }
        );

        postRequest.setRetryPolicy(
                new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        queue.add(postRequest);
    }

    /**
     * Intentionally empty; the focus logic lives in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Steps back one panel: code goes to email, rsvp1 goes to code, and only the email step falls
     * through to the default Back, which closes the activity. Any other value of currentScreen
     * makes Back do nothing.
     */
    @Override
    public void onBackPressed() {
        if (currentScreen==Constants.otp){
            mIncludeEmailView.setVisibility(View.VISIBLE);
            mIncludeOTPView.setVisibility(View.GONE);
            currentScreen=Constants.email;
        }else if (currentScreen==Constants.rsvp1){
            mIncludeRSVPView.setVisibility(View.GONE);
            mIncludeOTPView.setVisibility(View.VISIBLE);
            currentScreen=Constants.otp;
        }else if (currentScreen==Constants.email){
            super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        // The length check means deleting a field down to empty does not move focus. Typing "7"
        // into an empty field gives length 1, so focus moves on.
        TextView currentFocus = (TextView) this.getCurrentFocus();
        if (currentFocus!=null && currentFocus.length() > 0) {
            // The next field is found by layout position to the right; null means no focusable
            // view lies that way.
            View nextFocus = currentFocus.focusSearch(View.FOCUS_RIGHT);
            if(nextFocus != null) {
                nextFocus.requestFocus();
            } else {
                // Last OTP digit entered: hide the keyboard and verify
                if (currentFocus.getTag().toString().equals("904")){
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(otpET4.getWindowToken(), 0);
                    attemptVerifyOTP();
                }
            }
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Delete moves focus one field to the left. Returning false does not consume the event, so
        // the field still handles the key itself.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            TextView currentFocus = (TextView) this.getCurrentFocus();
            if (currentFocus!=null) {
                View prevFocus = currentFocus.focusSearch(View.FOCUS_LEFT);
                if (prevFocus != null) {
                    prevFocus.requestFocus();
                }
            }
        }
        return false;
    }

    /**
     * Writes the verification results in one batch; apply() saves them in the background.
     */
    private void saveSharedPreference(){
        SharedPreferences.Editor preferenceEditor = prefs.edit();



        // Both the login flag and the RSVP-completed flag receive the value of rsvpStatus.
        preferenceEditor.putBoolean("isLoggedInPref",rsvpStatus);
        if (rsvpStatus){
            preferenceEditor.putBoolean("isRsvpCompleted",true);
        }else {
            preferenceEditor.putBoolean("isRsvpCompleted",false);
        }
        preferenceEditor.putString("emailPref",emailString);

        preferenceEditor.putString(getString(R.string.authTokenPref),authToken);
        preferenceEditor.putBoolean(getString(R.string.rsvpStatusPref),rsvpStatus);
        // Set to true on every successful verification, whatever the RSVP result.
        preferenceEditor.putBoolean("isIntroShown",true);

        preferenceEditor.apply();
    }

    /*=====================HELP=======================*/

    public void callMobile() {

        // Builds a help dialog whose text is two string resources joined together. Each of the two
        // address spans opens a mail chooser for its own recipient and dismisses the dialog.
        TextView tv = new TextView(this);

        // -1 sets every bit of the mask, turning on all auto-link types.
        tv.setAutoLinkMask(-1);

        // Without a movement method the ClickableSpans would not receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv.setGravity(Gravity.CENTER);
        tv.setTextAppearance(this, R.style.alertButtonColor);

        // The dialog is created before the spans so their click handlers can capture it and
        // dismiss it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        alertDialog.setView(tv);
        AlertDialog dialog = alertDialog.create();

        String text = getResources().getString(R.string.helpAlertString);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(text);
        String text2 = getResources().getString(R.string.helpAlertString2);
        stringBuilder.append(text2);

        // The span covers the first address literal inside text; that literal must occur in the
        // resource, or indexOf returns -1 and setSpan rejects the range.
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View v) {
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"conference@events.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(email, ""));
                dialog.dismiss();
            }
        }, text.indexOf("info@events.example."), text.indexOf("info@events.example.") + "info@events.example.".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // text2 begins after text in the builder, so its offsets are shifted by text.length(). For
        // example, if text is 60 characters long and the address starts at 12 in text2, the span
        // runs from 72 to 72 plus the address length.
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.orangeClr));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View v) {
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@events.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(email, ""));
                dialog.dismiss();

            }
        }, text2.indexOf("support@events.example.") + text.length(), text2.indexOf("support@events.example.") + "support@events.example.".length() + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(stringBuilder);
        tv.setLineSpacing(1f, 1.2f);
        tv.setLinksClickable(false);
        // A second appearance is applied after the text is set; where the two styles share
        // attributes, this one wins.
        tv.setTextAppearance(this, R.style.fontForNotificationLandingPage);

        // create() has already run, so the dialog window exists and its background can be replaced
        // here.
        dialog.getWindow().setBackgroundDrawable(this.getDrawable(R.drawable.alert_bg));

        dialog.show();

    }

    /**
     * Returns true when CALL_PHONE is held or the API level is below 23. Otherwise it requests the
     * permission with code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    @Override
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {
                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches the request above. On a grant, the call starts right away, so the
            // user does not need to tap help again.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    call_action();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * ACTION_CALL dials without a confirmation screen and requires the CALL_PHONE permission.
     */
    private void call_action(){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+ getResources().getString(R.string.helpMobileNumber)));
        startActivity(callIntent);
    }
    /*=====================HELP=======================*/

    private  void  saveLoginPageSharedPreference(int currentScreen){
        // Saves the current step and the email under keys taken from string resources.
        SharedPreferences.Editor preferenceEditor = prefs.edit();
        preferenceEditor.putInt(getString(R.string.currentScreenPref),currentScreen);
        preferenceEditor.putString(getString(R.string.emailPref),emailString);
        preferenceEditor.apply();
    }
}
