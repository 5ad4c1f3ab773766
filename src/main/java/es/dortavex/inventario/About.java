/*
 * Shows the about screen and turns its help button into a mail composer. A click builds a send
 * intent with a fixed recipient and subject and offers it through a chooser. If no activity can
 * take the intent, a short toast is shown instead.
 */
package es.dortavex.inventario;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class About extends AppCompatActivity {

    private Button boton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        boton = (Button) findViewById(R.id.helpButton);
        // The first color multiplies each channel of the background and the second adds nothing,
        // so a white background comes out exactly 0xFF00897B.
        boton.getBackground().setColorFilter(new LightingColorFilter(0xFF00897B, 0xFF000000));
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle mail.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@inventory-app.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Inventory Counter App");
                i.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException e) {
                    // startActivity throws ActivityNotFoundException when nothing matches the
                    // intent, so the toast is the only feedback in that case.
                    Toast.makeText(About.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
