/*
 * Drives Detalle, Setting, About and ProDetail under Robolectric as a user would, and checks what
 * each screen shows, stores and launches. Detalle is reached through Listado: a row is inserted
 * with AdaptadorBD, Listado's first row is tapped, and the intent Listado started is used to
 * launch Detalle. The database therefore links the setup, the screen and the registro check.
 * Setting is saved in one instance and read back in a new one, while About and ProDetail are
 * judged by the intents they start.
 */
package es.dortavex.inventario;

import static es.dortavex.inventario.Ayuda.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Detalle, Setting, About y ProDetail tal como los usa un usuario. */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Works only for explicit intents: an implicit one has no component, so getComponent() returns
     * null and this throws.
     */
    private static String clase(Intent i) {
        return i.getComponent().getClassName();
    }

    /** Detalle abierto al tocar la única fila de Listado. */
    private static Detalle abrirDetalle() {
        // Listado comes up holding the single row the caller inserted. Clicking position 0 with id
        // 1 acts as a tap on it, and the intent Listado then starts is handed to arrancar to bring
        // up Detalle.
        Listado l = ListadoTest.abrirListado();
        ListView lv = l.findViewById(R.id.listView1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 1);
        return arrancar(Detalle.class, shadowOf(l).getNextStartedActivity()).get();
    }

    private String[] registro() {
        AdaptadorBD bd = new AdaptadorBD(app);
        // Columns come back as ref, description, quantity, photo, date, and only the first row is
        // read. The result is null when the table is empty, which is how the delete is checked.
        Cursor c = bd.query("listas", new String[]{"ref", "description", "quantity", "photo", "date"});
        String[] r = c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)} : null;
        c.close();
        bd.close();
        return r;
    }

    @Test
    public void detalleMuestraGuardaYBorra() throws Exception {
        // A real 400x300 JPEG named inv0007.jpg goes into the public Pictures folder before the
        // row names it, so Detalle can load it and the image view ends up holding a
        // BitmapDrawable.
        File fotos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(fotos, "inv0007.jpg"));
        AdaptadorBD bd = new AdaptadorBD(app);
        // Arguments go in as ref, description, quantity, location, note, photo file name and date,
        // as the field checks below confirm.
        bd.insert("R-100", "Tornillo", "5", "A1", "n1", "inv0007.jpg", "2024/01/05 10:30:00");
        bd.close();
        Detalle d = abrirDetalle();
        assertEquals("R-100", texto(d, R.id.detalleRef));
        assertEquals("Tornillo", texto(d, R.id.detalleDescripcion));
        assertEquals("5", texto(d, R.id.detalleCantidad));
        assertEquals("A1", texto(d, R.id.detalleLocalizacion));
        assertEquals("n1", texto(d, R.id.detalleNota));
        assertEquals("2024/01/05 10:30:00", texto(d, R.id.detalleFecha));
        assertTrue(((ImageView) d.findViewById(R.id.detalleFoto)).getDrawable() instanceof BitmapDrawable);

        ((EditText) d.findViewById(R.id.detalleDescripcion)).setText("Tornillo largo");
        ((EditText) d.findViewById(R.id.detalleCantidad)).setText("6");
        // Save writes the edited description and quantity but keeps ref, photo name and date. It
        // then starts Listado and finishes Detalle.
        pulsar(d, R.id.detalleGuardar);
        assertArrayEquals(new String[]{"R-100", "Tornillo largo", "6", "inv0007.jpg", "2024/01/05 10:30:00"}, registro());
        assertEquals(Listado.class.getName(), clase(shadowOf(d).getNextStartedActivity()));
        assertTrue(d.isFinishing());

        // Back press must leave the same way save does: start Listado and finish.
        Detalle otro = abrirDetalle();
        otro.onBackPressed();
        assertEquals(Listado.class.getName(), clase(shadowOf(otro).getNextStartedActivity()));
        assertTrue(otro.isFinishing());

        Detalle ultimo = abrirDetalle();
        pulsar(ultimo, R.id.detalleBorrar);
        assertNull(registro());
        assertEquals(Listado.class.getName(), clase(shadowOf(ultimo).getNextStartedActivity()));
    }

    @Test
    public void ajustesSeGuardanYSeVuelvenALeer() {
        Setting s = arrancar(Setting.class).get();
        assertTrue(((RadioButton) s.findViewById(R.id.radioSemmicolon)).isChecked());
        ((EditText) s.findViewById(R.id.prefEditText1)).setText("yo@ejemplo.es");
        ((EditText) s.findViewById(R.id.prefEditText2)).setText("Inventario");
        ((EditText) s.findViewById(R.id.prefEditText3)).setText("Adjunto");
        // prefCheckBox1 is pressed twice, here and after radioComma, so it ends unchecked.
        // prefCheckBox2 is pressed once, so it ends checked. The second Setting must show exactly
        // that.
        pulsar(s, R.id.prefCheckBox1);
        pulsar(s, R.id.prefCheckBox2);
        pulsar(s, R.id.radioComma);
        pulsar(s, R.id.prefCheckBox1);
        s.onBackPressed();
        assertEquals(Principal.class.getName(), clase(shadowOf(s).getNextStartedActivity()));

        // Values are read from a new Setting instance, so they must come from storage rather than
        // from the old views.
        Setting otra = arrancar(Setting.class).get();
        assertEquals("yo@ejemplo.es", texto(otra, R.id.prefEditText1));
        assertEquals("Inventario", texto(otra, R.id.prefEditText2));
        assertEquals("Adjunto", texto(otra, R.id.prefEditText3));
        assertFalse(((CheckBox) otra.findViewById(R.id.prefCheckBox1)).isChecked());
        assertTrue(((CheckBox) otra.findViewById(R.id.prefCheckBox2)).isChecked());
        assertTrue(((RadioButton) otra.findViewById(R.id.radioComma)).isChecked());
        assertFalse(((RadioButton) otra.findViewById(R.id.radioSemmicolon)).isChecked());
        // The comma choice is stored as "," under "delimiter" in the "pref" preferences.
        assertEquals(",", app.getSharedPreferences("pref", 0).getString("delimiter", null));
    }

    @Test
    public void acercaDeOfreceUnCorreo() {
        Principal p = arrancar(Principal.class).get();
        shadowOf(p).clickMenuItem(R.id.about);
        About a = arrancar(About.class, shadowOf(p).getNextStartedActivity()).get();
        pulsar(a, R.id.helpButton);
        // The help button must start a chooser whose EXTRA_INTENT is an email of type
        // message/rfc822 with one recipient and a fixed subject.
        Intent selector = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", correo.getType());
        assertArrayEquals(new String[]{"contact@inventory-app.example"}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Inventory Counter App", correo.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void proDesdeElMenuAbreElMercado() {
        Principal p = arrancar(Principal.class).get();
        shadowOf(p).clickMenuItem(R.id.pro);
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(ProDetail.class.getName(), clase(i));
        ProDetail pro = arrancar(ProDetail.class, i).get();
        assertTrue(pro.findViewById(R.id.adView3).isShown());
        assertTrue(pro.findViewById(R.id.adView3).getBackground() instanceof ColorDrawable);

        pulsar(pro, R.id.proBoton);
        // This start is recorded on the application's shadow, not on ProDetail's.
        assertEquals("market://details?id=com.example.inventarioPro", shadowOf(app).getNextStartedActivity().getDataString());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no activity resolves. The second press therefore takes the failure path and must show
        // the toast.
        shadowOf(app).checkActivities(true);
        pulsar(pro, R.id.proBoton);
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }
}
