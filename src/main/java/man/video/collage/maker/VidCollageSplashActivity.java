/*
 * Shows a splash screen that starts loading an interstitial ad, keeps the screen on and checks the
 * storage write permission. When the permission is already held, a 7000 ms delayed task opens
 * Home, finishes the splash and shows the ad if it has loaded by then. Otherwise the system prompt
 * appears, and onRequestPermissionsResult opens Home at once on a grant or shows a toast and
 * finishes on a refusal. onStart and onStop report the screen to EasyTracker.
 */
package man.video.collage.maker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class VidCollageSplashActivity extends Activity {
    /**
     * Identifies this screen's permission request when the result comes back.
     */
    private static final int PERMISSION_REQUEST_CODE = 185;
    private InterstitialAd iad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        iad = new InterstitialAd(VidCollageSplashActivity.this);
        iad.setAdUnitId(getString(R.string.maninterestial));
        AdRequest rq3 = new AdRequest.Builder().build();
        iad.loadAd(rq3);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(checkStoragePermission()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(VidCollageSplashActivity.this, Home.class);
                    startActivity(i);
                    finish();
                    // Checked only after the delay, so an ad still loading after 7000 ms is not
                    // shown.
                    if (iad.isLoaded()) {
                        iad.show();
                    }
                }
            }, 7000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        finish();
        // Ends the whole process after finishing, not just this screen.
        System.exit(0);
    }


    @Override
    protected void onDestroy() {
        System.gc();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

    }

    public boolean checkStoragePermission() {
        boolean value = true;

        // Runtime permissions exist from API 23; below that the method returns true with no
        // prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(VidCollageSplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(VidCollageSplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                // False means a prompt is pending, so onCreate schedules nothing and the result
                // callback takes over.
                value = false;
            }
        }
        return value;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted: Home opens right away, skipping the delay and the ad.
                    finish();

                    Intent i = new Intent(VidCollageSplashActivity.this, Home.class);
                    startActivity(i);
                    finish();
                } else {

                    // Refused or cancelled: the splash closes without opening Home.
                    Toast.makeText(VidCollageSplashActivity.this, "permission denied", Toast.LENGTH_LONG).show();
                    finish();
                }
                return;
            }


        }
    }

}
