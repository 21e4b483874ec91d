/*
 * Shows a five-face rating dialog over a transparent window and posts the chosen rating for the
 * session held in the SessionServieModel singleton. Each face button keeps its own selected state
 * as an Integer tag (0 or 1). Each click handler clears the other four faces, so at most one face
 * is selected, and selectedIconint mirrors that choice as 1 through 5, or 0 for none. The submit
 * button calls sendRating only when selectedIconint is above zero. A successful POST records the
 * session as rated through Utils and closes the activity.
 */
package com.ralvilix.truenorth.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.utility.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RatingActivity extends AppCompatActivity {

    private Button rateSubmitButton;
    private ImageButton imageAngry,imageSad,imageConfused, imageSmile, imageHappy;
    private SharedPreferences prefs;
    private ImageView cancelBtn;
    /**
     * Rating value sent to the server, assigned by the click handlers in order: 1 angry, 2 sad, 3
     * confused, 4 smile, 5 happy. It is 0 when no face is selected, and 0 blocks submission.
     */
    private int selectedIconint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rating);

        prefs = getSharedPreferences(
                getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);

        // A ColorDrawable of color 0 is fully transparent, so only the layout's own content shows,
        // centered by the next line.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.CENTER);


        selectedIconint = 0;

        imageAngry = findViewById(R.id.imageButtonAngry);
        // Tags start at 0 so the first click on any face takes the select branch. Every handler
        // casts getTag to int, so each face needs an Integer tag before it can be clicked.
        imageAngry.setTag(0);

        imageSad = findViewById(R.id.imageButtonSad);
        imageSad.setTag(0);

        imageConfused = findViewById(R.id.imageButtonConfused);
        imageConfused.setTag(0);

        imageSmile = findViewById(R.id.imageButtonSmile);
        imageSmile.setTag(0);

        imageHappy = findViewById(R.id.imageButtonHappy);
        cancelBtn = findViewById(R.id.cancelBtn);
        imageHappy.setTag(0);

        rateSubmitButton = findViewById(R.id.ratingSubmitButton);

        imageAngry.setOnClickListener(view -> {
            // Selecting this face swaps in its selected drawable and resets every other face to
            // tag 0 and its plain drawable. Clicking it again only deselects it. For example, with
            // Sad selected (tag 1), clicking Angry sets Angry to 1, Sad to 0 and the rating to 1.
            if((int)imageAngry.getTag() == 0)
            {
                imageAngry.setTag(1);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry_selected));
                imageSad.setTag(0);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad));

                imageConfused.setTag(0);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused));

                imageSmile.setTag(0);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile));

                imageHappy.setTag(0);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy));

                selectedIconint = 1;
            }
            else
            {
                imageAngry.setTag(0);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry));

                // Deselecting resets only this face and zeroes the rating; the other faces are
                // already at tag 0 because selecting this one cleared them.
                selectedIconint = 0;
            }

        });

        // Same pattern as Angry, with rating 2. The Confused, Smile and Happy handlers below
        // repeat it with ratings 3, 4 and 5.
        imageSad.setOnClickListener(view -> {
            if((int)imageSad.getTag() == 0)
            {
                imageSad.setTag(1);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad_selected));

                imageAngry.setTag(0);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry));

                imageConfused.setTag(0);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused));

                imageSmile.setTag(0);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile));

                imageHappy.setTag(0);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy));

                selectedIconint = 2;
            }
            else
            {
                imageSad.setTag(0);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad));

                selectedIconint = 0;
            }

        });


        imageConfused.setOnClickListener(view -> {
            if((int)imageConfused.getTag() == 0)
            {
                imageConfused.setTag(1);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused_selected));

                imageAngry.setTag(0);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry));

                imageSad.setTag(0);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad));

                imageSmile.setTag(0);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile));

                imageHappy.setTag(0);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy));

                selectedIconint = 3;
            }
            else
            {
                imageConfused.setTag(0);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused));

                selectedIconint = 0;
            }

        });


        imageSmile.setOnClickListener(view -> {
            if((int)imageSmile.getTag() == 0)
            {
                imageSmile.setTag(1);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile_selected));

                imageAngry.setTag(0);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry));

                imageSad.setTag(0);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad));

                imageConfused.setTag(0);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused));

                imageHappy.setTag(0);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy));

                selectedIconint = 4;
            }
            else
            {
                imageSmile.setTag(0);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile));

                selectedIconint = 0;
            }

        });


        imageHappy.setOnClickListener(view -> {
            if((int)imageHappy.getTag() == 0)
            {
                imageHappy.setTag(1);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy_seelcted));

                imageAngry.setTag(0);
                imageAngry.setBackground(getResources().getDrawable(R.mipmap.icon_angry));

                imageSad.setTag(0);
                imageSad.setBackground(getResources().getDrawable(R.mipmap.icon_sad));

                imageConfused.setTag(0);
                imageConfused.setBackground(getResources().getDrawable(R.mipmap.icon_confused));

                imageSmile.setTag(0);
                imageSmile.setBackground(getResources().getDrawable(R.mipmap.icon_smile));

                selectedIconint = 5;
            }
            else
            {
                imageHappy.setTag(0);
                imageHappy.setBackground(getResources().getDrawable(R.mipmap.icon_happy));

                selectedIconint = 0;
            }

        });

        cancelBtn.setOnClickListener(v -> finish());

        rateSubmitButton.setOnClickListener(view -> {
            // Zero means no face is selected, either never chosen or toggled off again, so the
            // user is prompted instead of a request being sent.
            if(selectedIconint > 0)
                sendRating();
            else
            {
                Utils.alertDialogShow(RatingActivity.this, "Please Rate");
            }
        });
    }

    private void sendRating()
    {
        // A fresh queue is built for each submission, and the finished listener stops it after its
        // single request completes, so its worker threads do not outlive the call.
        RequestQueue MyRequestQueue = Volley.newRequestQueue(RatingActivity.this);
        MyRequestQueue.addRequestFinishedListener(finished -> MyRequestQueue.stop());
        // The rating travels only as query parameters. The user id falls back to an empty string
        // if none is stored. The session id comes from the singleton's selectedSession, which must
        // be set before this activity opens.
        String url = "https://api.events.example/sessions/sessionrating?UserId=" + prefs.getString(getResources().getString(R.string.LoggedUserIdPref), "") +
                "&SessionID=" +SessionServieModel.getInstance().selectedSession.getSessionId().toString() +
                "&Rating=" +
                selectedIconint;



        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, url, response -> {
            //This code is executed if the server responds, whether or not the response contains data.
                //The String 'response' contains the server's response.
                Log.w("Responce", "msg");
            // Only a successful response marks the session as rated and closes the dialog. On
            // error the user stays here and can submit again.
            Utils.saveRatedSessions(SessionServieModel.getInstance().selectedSession.getSessionId().toString(), RatingActivity.this);
            finish();
            }, error -> {
            //This code is executed if there is an error.
                Log.w("error","error");
            })
        {
            // Set headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String,String>();
                // The auth token is read from preferences when the request is sent, and is an
                // empty string if absent.
                params.put("Authorization", prefs.getString(getResources().getString(R.string.authTokenPref), ""));

                return params;
            }
        };
        // Each attempt may wait 20 seconds (20000 ms) before Volley's default retry count and
        // backoff multiplier apply.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(20),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Add the request to the RequestQueue.
        MyRequestQueue.add(MyStringRequest);
    }
}
