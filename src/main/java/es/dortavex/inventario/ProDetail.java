package es.dortavex.inventario;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ProDetail extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prodetail);

        // Loads a default AdRequest into the banner as soon as the screen is created.
        AdView mAdView = (AdView) findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Button goButton = (Button) findViewById(R.id.proBoton);
        // Multiplies the button background by 0xFF00897B and adds black, so it tints it teal like
        // the other buttons of the app.
        goButton.getBackground().setColorFilter(new LightingColorFilter(0xFF00897B, 0xFF000000));
    }

    /**
     * Go to Google Play.
     */
    public void gopro(View view) {
        Context context = getBaseContext();
        Uri uri = Uri.parse("market://details?id=com.example.inventarioPro");
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is started from the base context rather than the activity, and starting an
        // activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e ) {
            String message = "Couldn't launch the market";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, message, duration);
            toast.show();
        }
    }
}
