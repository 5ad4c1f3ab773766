/*
 * Starts Principal with the launcher intent the package manager resolves for the app, renders its
 * window at a 360 by 800 dp screen and saves the picture. NATIVE graphics mode makes drawing
 * produce real pixels instead of an empty bitmap.
 */
package es.dortavex.inventario;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Arranca la app como lo hace Android (el intent del lanzador) y guarda la ventana de Principal en
 * target/principal.png. Se ejecuta con: mvn test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class Arranque {
    @Test
    public void arranca() throws Exception {
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("es.dortavex.inventario");
        // setup runs create, start, postCreate, resume and visible, so the window is laid out and
        // has a size before it is measured.
        Principal principal = (Principal) Robolectric.buildActivity(Principal.class, lanzador).setup().get();
        View ventana = principal.getWindow().getDecorView();
        // The bitmap takes the decor view's size as set by the screen qualifier in @Config.
        Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(imagen));
        // The relative path resolves against the working directory, which under Maven is the
        // project folder; try-with-resources closes the stream even if compress fails.
        try (FileOutputStream salida = new FileOutputStream("target/principal.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
    }
}
