/*
 * Exercises Principal's three tabs (inventory form, touch-drawn calculator, counter) and its menu
 * under Robolectric, on a fixed 360x800 dp screen. Each test starts Principal with arrancar and
 * acts through views, touch and key events, permission callbacks and activity results. It then
 * checks the views, the "listas" table, the "pref" preferences, or the intents and permission
 * requests the activity issued. Helpers turn gestures into calls: pestana switches tabs, tecla
 * works out where a calculator key is drawn and touches it, dibujar reads the display back from a
 * canvas, and camara picks the camera intent out of the for-result queue.
 */
package es.dortavex.inventario;

import static es.dortavex.inventario.Ayuda.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Los trabajos de Principal tal como los hace un usuario. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PrincipalTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks the tab title at that position, then idles so the pager has switched before anything
     * is checked.
     */
    private static void pestana(Activity p, int posicion) {
        ((SlidingTabLayout) p.findViewById(R.id.tabs)).getChildAt(posicion).performClick();
        idle();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    @Test
    public void arrancaConTresPestanas() {
        Principal p = arrancar(Principal.class).get();
        SlidingTabLayout tabs = p.findViewById(R.id.tabs);
        // Titles run Inventory, Calculator, Counter. The counter's textView1 must be hidden while
        // the calculator tab is showing.
        assertEquals(3, tabs.getChildCount());
        assertEquals("Inventory", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Calculator", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Counter", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(p.findViewById(R.id.editTextRef).isShown());

        pestana(p, 2);
        assertTrue(p.findViewById(R.id.textView1).isShown());
        pestana(p, 1);
        assertTrue(buscar(p.findViewById(R.id.pager), Fragmento3.Draw2d.class).isShown());
        assertFalse(p.findViewById(R.id.textView1).isShown());
        pestana(p, 0);
        assertTrue(p.findViewById(R.id.editTextRef).isShown());
    }

    @Test
    public void guardarInsertaUnaFilaYVaciaElFormulario() {
        Principal p = arrancar(Principal.class).get();
        escribir(p, R.id.editTextRef, "R-1");
        escribir(p, R.id.editTextDescripcion, "Tornillo");
        escribir(p, R.id.editTextCantidad, "5");
        escribir(p, R.id.editTextLocation, "A1");
        escribir(p, R.id.editTextNote, "caja azul");
        pulsar(p, R.id.save);

        // After save there is the toast and exactly one row with the typed values, dated in the
        // yyyy/MM/dd HH:mm:ss shape. The form resets with quantity "0" rather than empty.
        assertEquals(p.getString(R.string.savingData), ShadowToast.getTextOfLatestToast());
        AdaptadorBD bd = new AdaptadorBD(p);
        Cursor c = bd.query("listas", new String[]{"ref", "description", "quantity", "location", "note", "date"});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(Arrays.asList("R-1", "Tornillo", "5", "A1", "caja azul"),
                Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        assertTrue(c.getString(5).matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        c.close();
        bd.close();
        assertEquals("", texto(p, R.id.editTextRef));
        assertEquals("", texto(p, R.id.editTextDescripcion));
        assertEquals("0", texto(p, R.id.editTextCantidad));
        assertEquals("", texto(p, R.id.editTextLocation));
        assertEquals("", texto(p, R.id.editTextNote));
    }

    @Test
    public void elBorradorSobreviveAPausar() {
        ActivityController<Principal> c = arrancar(Principal.class);
        escribir(c.get(), R.id.editTextRef, "R-2");
        escribir(c.get(), R.id.editTextNote, "pendiente");
        // A full pause, stop, restart cycle on the same instance, after which the typed ref and
        // note must still be there.
        c.pause().stop().restart().start().resume();
        idle();
        assertEquals("R-2", texto(c.get(), R.id.editTextRef));
        assertEquals("pendiente", texto(c.get(), R.id.editTextNote));
    }

    @Test
    public void masYMenosCambianLaCantidad() {
        Principal p = arrancar(Principal.class).get();
        // Each case is {input, button, expected}. Text that is not a number counts as 0: "abc"
        // with + gives "1.0", and with - gives "-1.0". Results are shown as doubles.
        String[][] casos = {{"3", "+", "4.0"}, {"abc", "+", "1.0"}, {"3", "-", "2.0"}, {"abc", "-", "-1.0"}};
        for (String[] caso : casos) {
            escribir(p, R.id.editTextCantidad, caso[0]);
            pulsar(p, caso[1].equals("+") ? R.id.Buttonmas : R.id.Buttonmenos);
            assertEquals(caso[0] + caso[1], caso[2], texto(p, R.id.editTextCantidad));
        }
    }

    @Test
    public void cadaEscanerLlenaSuCampo() {
        // A scanner is installed before Principal starts. Without one, the install dialog checked
        // in the next test appears instead.
        instalarEscaner();
        ActivityController<Principal> c = arrancar(Principal.class);
        Principal p = c.get();
        escribir(p, R.id.editTextRef, "R");
        escribir(p, R.id.editTextDescripcion, "D");
        escribir(p, R.id.editTextLocation, "L");
        // Buttons are pressed in the order scan2, scan1, scan3, and each reply is "84" followed by
        // that button's id. Every reply is therefore distinct, so a result landing in the wrong
        // field shows up.
        int[][] botonCampo = {{R.id.scan2, R.id.editTextDescripcion}, {R.id.scan1, R.id.editTextRef}, {R.id.scan3, R.id.editTextLocation}};
        for (int[] bc : botonCampo) {
            pulsar(p, bc[0]);
            // Principal is paused while the scanner result arrives and resumed afterwards. The
            // result must reach the field of the button pressed last.
            c.pause();
            assertEquals(IntentIntegrator.REQUEST_CODE, shadowOf(p).peekNextStartedActivityForResult().requestCode);
            responderEscaner(p, "84" + bc[0]);
            c.resume();
            idle();
            assertEquals("84" + bc[0], texto(p, bc[1]));
        }
        assertEquals("84" + R.id.scan2, texto(p, R.id.editTextDescripcion));
        assertEquals("84" + R.id.scan1, texto(p, R.id.editTextRef));

        // Pressing foto and coming back must not rewrite location with the last scan, so the
        // edited text survives.
        escribir(p, R.id.editTextLocation, "L-editada");
        pulsar(p, R.id.foto);
        c.pause().resume();
        idle();
        assertEquals("L-editada", texto(p, R.id.editTextLocation));
    }

    @Test
    public void sinEscanerSaleElDialogoDeInstalarlo() {
        Principal p = arrancar(Principal.class).get();
        pulsar(p, R.id.scan1);
        // With no scanner, scan1 shows the integrator's dialog titled DEFAULT_TITLE and starts
        // nothing for result.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(IntentIntegrator.DEFAULT_TITLE, shadowOf(d).getTitle().toString());
        assertNull(shadowOf(p).getNextStartedActivityForResult());
    }

    @Test
    public void ubicacionPoneLaDireccion() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fijo = new Location(LocationManager.NETWORK_PROVIDER);
        fijo.setLatitude(40.4168);
        fijo.setLongitude(-3.7038);
        // The network provider's last known fix is 40.4168, -3.7038. GeocoderFalso records the
        // coordinates it is asked about and answers with the list given to it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fijo);
        Address direccion = new Address(Locale.getDefault());
        direccion.setAddressLine(0, "Calle Mayor 1");
        direccion.setLocality("Madrid");
        GeocoderFalso.direcciones = Collections.singletonList(direccion);

        Principal p = arrancar(Principal.class).get();
        pulsar(p, R.id.buttonLocation);
        // Address line and locality are joined with ". ". An empty list gives "Address not found"
        // instead.
        assertEquals("Calle Mayor 1. Madrid", texto(p, R.id.editTextLocation));
        assertEquals(40.4168, GeocoderFalso.latitud, 1e-9);
        assertEquals(-3.7038, GeocoderFalso.longitud, 1e-9);

        GeocoderFalso.direcciones = Collections.emptyList();
        pulsar(p, R.id.buttonLocation);
        assertEquals("Address not found", texto(p, R.id.editTextLocation));
    }

    @Test
    public void ubicacionSinPermisosLosPide() {
        Principal p = arrancar(Principal.class).get();
        pulsar(p, R.id.buttonLocation);
        // pedidos lists each request as "code permission,permission". Here there is one request,
        // code 111, for fine and coarse location, and the field stays empty.
        assertEquals(Arrays.asList("111 " + Manifest.permission.ACCESS_FINE_LOCATION + "," + Manifest.permission.ACCESS_COARSE_LOCATION), pedidos(p));
        assertEquals("", texto(p, R.id.editTextLocation));
    }

    /** La petición a la cámara, si la app la hizo; las demás (los permisos) se saltan. */
    private static Intent camara(Activity p) {
        // Each call to getNextStartedActivityForResult removes the entry it returns. Later calls
        // therefore see only starts made after this one.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(p).getNextStartedActivityForResult()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.intent.getAction())) {
                return i.intent;
            }
        }
        return null;
    }

    @Test
    public void fotoSeHaceYSeMuestra() throws Exception {
        instalarMediaStore();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<Principal> c = arrancar(Principal.class);
        Principal p = c.get();
        pulsar(p, R.id.foto);
        // Even with CAMERA and WRITE_EXTERNAL_STORAGE granted, foto asks for storage with code 17.
        // The camera intent appears only after the grant callback.
        assertEquals(Arrays.asList("17 " + Manifest.permission.WRITE_EXTERNAL_STORAGE), pedidos(p));
        p.onRequestPermissionsResult(17, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent camara = camara(p);
        File foto = new File(((Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("inv0001.jpg", foto.getName());
        assertEquals("Pictures", foto.getParentFile().getName());

        // While paused, the test writes a 3264x2448 JPEG at EXTRA_OUTPUT itself, then delivers
        // RESULT_OK with no data.
        c.pause();
        foto.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(3264, 2448, BufferedImage.TYPE_INT_RGB), "jpg", foto);
        shadowOf(p).receiveResult(camara, Activity.RESULT_OK, null);
        c.resume();
        idle();
        Bitmap mostrada = ((BitmapDrawable) ((ImageView) p.findViewById(R.id.imageFrag)).getDrawable()).getBitmap();
        // The shown bitmap is 3264 / 4 = 816 pixels wide, so the photo is decoded at a quarter of
        // its width.
        assertEquals(3264 / 4, mostrada.getWidth());

        pulsar(p, R.id.foto);
        // The second shot makes no new permission request and takes the next name, inv0002.jpg.
        assertEquals(1, pedidos(p).size());
        Intent otra = camara(p);
        assertEquals("inv0002.jpg", ((Uri) otra.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
    }

    @Test
    public void fotoPideAlmacenamientoHastaTenerloYLaCamara() {
        Principal p = arrancar(Principal.class).get();
        // With nothing granted, each foto press asks for storage (17), then for camera (1), and
        // starts no camera intent.
        String pideAlmacen = "17 " + Manifest.permission.WRITE_EXTERNAL_STORAGE, pideCamara = "1 " + Manifest.permission.CAMERA;
        pulsar(p, R.id.foto);
        assertEquals(Arrays.asList(pideAlmacen, pideCamara), pedidos(p));
        assertNull(camara(p));

        p.onRequestPermissionsResult(17, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        pulsar(p, R.id.foto);
        assertEquals(Arrays.asList(pideAlmacen, pideCamara, pideAlmacen, pideCamara), pedidos(p));

        // After storage is granted through the callback, the next press asks only for camera, as
        // the fifth request, and still starts no camera intent.
        p.onRequestPermissionsResult(17, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        pulsar(p, R.id.foto);
        assertEquals(pideCamara, pedidos(p).get(4));
        assertEquals(5, pedidos(p).size());
        assertNull(camara(p));
    }

    /** Pulsa una tecla de la calculadora: toque, dibujo, soltar, dibujo. Devuelve lo que muestra el display. */
    private static String tecla(View v, int col, int fila) {
        return tecla(v, col, fila, MotionEvent.ACTION_UP);
    }

    /** Como la anterior, con el gesto que acaba el toque: soltar o anularlo (ACTION_CANCEL). */
    private static String tecla(View v, int col, int fila, int fin) {
        int w = v.getWidth();
        // Key geometry comes from the width: border 5%, gap 10/300, key side 20%. z is the height
        // left for the display after four key rows, three gaps and three borders. For w = 360:
        // borde 18, sep 12, dim 72, and column 1 is centred at x = 18 + 84 + 36 = 138.
        int borde = w * 5 / 100, sep = w * 10 / 300, dim = w * 20 / 100;
        int z = v.getHeight() - sep * 3 - dim * 4 - borde * 3;
        float x = borde + col * (dim + sep) + dim / 2f;
        // fila -1 aims at the middle of the top strip, where column 3 is C. Rows 0 to 3 start
        // below it, at borde * 2 + z.
        float y = fila < 0 ? borde + z / 2f : borde * 2 + z + fila * (sep + dim) + dim / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dibujar(v);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, fin, x, y, 0));
        return dibujar(v);
    }

    private static String dibujar(View v) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        // The first text drawn on the canvas is taken to be the display.
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    @Test
    public void calculadoraDeIzquierdaADerechaYPasaElResultado() {
        Principal p = arrancar(Principal.class).get();
        pestana(p, 1);
        View calc = buscar(p.findViewById(R.id.pager), Fragmento3.Draw2d.class);
        // Evaluation runs left to right: 2 + 3 x 4 = gives 20.0, not 14.
        tecla(calc, 1, 2);                              // 2
        tecla(calc, 3, 3);                              // +
        tecla(calc, 2, 2);                              // 3
        tecla(calc, 3, 1);                              // x
        assertEquals("4", tecla(calc, 0, 1));           // 4
        assertEquals("20.0", tecla(calc, 2, 3));        // =
        idle();
        // The result is also passed on: the counter shows it padded as "0020" and the inventory
        // quantity as "20.0".
        pestana(p, 2);
        assertEquals("0020", texto(p, R.id.textView1));
        pestana(p, 0);
        assertEquals("20.0", texto(p, R.id.editTextCantidad));
        pestana(p, 1);
        assertEquals("0", tecla(calc, 3, -1));          // C
        // A 7 whose touch ends in ACTION_CANCEL is still entered once. The two extra draws check
        // that redrawing does not enter it again.
        tecla(calc, 0, 0, MotionEvent.ACTION_CANCEL);   // 7, y el toque se anula
        dibujar(calc);
        assertEquals("7", dibujar(calc));               // redibujar no la pulsa otra vez
    }

    @Test
    public void calculadoraRestaDivideYEmpiezaDeNuevo() {
        Principal p = arrancar(Principal.class).get();
        pestana(p, 1);
        View calc = buscar(p.findViewById(R.id.pager), Fragmento3.Draw2d.class);
        // 8 - 2 / 3 = is (8 - 2) / 3 = 2.0. A digit after = starts a new number, so 5.5 = shows
        // 5.5. After 8 and then C, 1 = gives 1.0 with no trace of the 8.
        tecla(calc, 1, 0);                              // 8
        tecla(calc, 3, 2);                              // -
        tecla(calc, 1, 2);                              // 2
        tecla(calc, 3, 0);                              // /
        tecla(calc, 2, 2);                              // 3
        assertEquals("2.0", tecla(calc, 2, 3));         // =
        assertEquals("5", tecla(calc, 1, 1));           // 5 empieza otra cuenta
        tecla(calc, 1, 3);                              // .
        tecla(calc, 1, 1);                              // 5
        assertEquals("5.5", tecla(calc, 2, 3));         // =
        tecla(calc, 1, 0);                              // 8
        tecla(calc, 3, -1);                             // C
        tecla(calc, 0, 2);                              // 1
        assertEquals("1.0", tecla(calc, 2, 3));         // = tras C no arrastra el 8
    }

    @Test
    public void contadorCuentaConSuFuenteYVibra() {
        // prefCheckBox1 is pressed once in Setting, without leaving it. The counter must then use
        // the GDDigit13LED.otf face, and the vibrator's last run must last 100 ms.
        pulsar(arrancar(Setting.class).get(), R.id.prefCheckBox1);
        Principal p = arrancar(Principal.class).get();
        pestana(p, 2);
        pulsar(p, R.id.imageButton1);
        pulsar(p, R.id.imageButton1);
        TextView tv = p.findViewById(R.id.textView1);
        assertEquals("0002", tv.getText().toString());
        assertEquals("GDDigit13LED.otf", new File(shadowOf(tv.getTypeface()).getFontDescription().getFamilyName()).getName());
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    private static void volumen(Activity p, int tecla) {
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, tecla));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, tecla));
        idle();
    }

    @Test
    public void teclasDeVolumenCuentanSoloEnElContador() {
        // prefCheckBox2 is pressed once before Principal starts. A volume-up on the inventory tab
        // leaves the count at 0000. On the counter tab, up adds one and down takes one away.
        pulsar(arrancar(Setting.class).get(), R.id.prefCheckBox2);
        ActivityController<Principal> c = arrancar(Principal.class);
        c.pause().resume();
        Principal p = c.get();
        volumen(p, KeyEvent.KEYCODE_VOLUME_UP);
        pestana(p, 2);
        assertEquals("0000", texto(p, R.id.textView1));
        volumen(p, KeyEvent.KEYCODE_VOLUME_UP);
        volumen(p, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("0002", texto(p, R.id.textView1));
        volumen(p, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals("0001", texto(p, R.id.textView1));
    }

    private static Principal menu(int item) {
        Principal p = arrancar(Principal.class).get();
        // clickMenuItem must report that the activity handled the item.
        assertTrue(shadowOf(p).clickMenuItem(item));
        idle();
        return p;
    }

    @Test
    public void menuDePrincipal() {
        // List and Setting each start their screen and finish Principal. About starts its screen,
        // and exit starts an intent in the home category.
        Principal p = menu(R.id.menu_list);
        assertEquals(Listado.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertTrue(p.isFinishing());

        p = menu(R.id.setting);
        assertEquals(Setting.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertTrue(p.isFinishing());

        p = menu(R.id.about);
        assertEquals(About.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        p = menu(R.id.exit);
        assertTrue(shadowOf(p).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        p = arrancar(Principal.class).get();
        escribir(p, R.id.editTextRef, "R-3");
        // Pressing foto with no permissions still stores inv0001.jpg under "nombreFoto". Clear
        // then empties the form and sets that preference to "".
        pulsar(p, R.id.foto);
        assertEquals("inv0001.jpg", p.getSharedPreferences("pref", 0).getString("nombreFoto", null));
        shadowOf(p).clickMenuItem(R.id.clear);
        idle();
        assertEquals("", texto(p, R.id.editTextRef));
        assertEquals("", p.getSharedPreferences("pref", 0).getString("nombreFoto", null));
    }
}
