package com.ralvilix.truenorth.utility;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ralvilix.truenorth.R;

/**
 * Base of the screens with a help button: the help dialog, with the help desk's e-mail addresses
 * and a button that calls its number once the CALL_PHONE permission is granted.
 */
public class CustomHelpAlertActivity extends AppCompatActivity {

    public void callMobile(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.helpAlertString) + context.getString(R.string.helpAlertString2))
                .setPositiveButton(R.string.help_call, (dialog, which) -> {
                    if (isPermissionGranted()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + context.getString(R.string.helpMobileNumber)));
                        context.startActivity(callIntent);
                    }
                })
                .setNegativeButton(R.string.alert_ok, null)
                .show();
    }

    /**
     * True when CALL_PHONE is granted; otherwise asks for it (request code 1) and returns false.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return false;
        }
        return true;
    }
}
