/*
 * Lets the attendee pick a photo through the system content chooser and type a short text, and
 * moves on to RSVPActivity only once a photo has decoded. The photo travels through
 * SessionServieModel's selectedBitmap and the text through the "aboutYourself" extra.
 */
package com.ralvilix.truenorth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.models.SessionServieModel;
import com.ralvilix.truenorth.utility.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * First RSVP step: a photo and a few words about the attendee, handed on to RSVPActivity.
 */
public class RSVPProfileActivity extends AppCompatActivity {

    /**
     * Request code that ties onActivityResult back to the chooser started here.
     */
    private static final int PICK_PHOTO = 1;
    private ImageView photoView;
    private EditText aboutEdit;
    private Bitmap selectedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsvp_profile);
        photoView = findViewById(R.id.rsvpPhoto);
        aboutEdit = findViewById(R.id.aboutYourselfEdit);

        findViewById(R.id.choosePhotoButton).setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_PHOTO);
        });

        findViewById(R.id.nextButton).setOnClickListener(v -> {
            // The text may be left empty; only the photo is required.
            if (selectedBitmap == null) {
                Utils.alertDialogShow(this, getString(R.string.select_photo));
                return;
            }
            // RSVPActivity takes the photo from the model and the text from the extra.
            SessionServieModel.getInstance().selectedBitmap = selectedBitmap;
            Intent intent = new Intent(this, RSVPActivity.class);
            intent.putExtra("aboutYourself", aboutEdit.getText().toString());
            startActivity(intent);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results that carry no content URI.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Try-with-resources closes the stream whether or not decoding succeeds.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A stream that is not a decodable image gives null, and then any earlier photo
                // stays selected.
                if (bitmap != null) {
                    selectedBitmap = bitmap;
                    photoView.setImageBitmap(bitmap);
                }
            } catch (IOException e) {
                // A URI that cannot be opened is only logged, and selectedBitmap keeps its
                // previous value, so Next still demands a photo if none was chosen before.
                Log.e("RSVPProfile", e.toString());
            }
        }
    }
}
