package es.dortavex.inventario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Lo que comparten las pruebas: arrancar pantallas, hacer de la app del escáner y esperar. */
final class Ayuda {
    static final String ESCANER = "com.google.zxing.client.android";

    private Ayuda() {
    }

    /** Las tareas asíncronas corren en el hilo que las lanza; su onPostExecute llega al bucle principal. */
    static void tareasEnElMismoHilo() {
        // Runnable::run runs each task immediately on the thread that calls execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static <T extends Activity> ActivityController<T> arrancar(Class<T> clase) {
        return arrancar(clase, null);
    }

    static <T extends Activity> ActivityController<T> arrancar(Class<T> clase, Intent intent) {
        // Set before the activity is built so that tasks started in onCreate also run inline.
        tareasEnElMismoHilo();
        ActivityController<T> c = Robolectric.buildActivity(clase, intent).setup();
        // Drains posted work, such as onPostExecute, before the caller looks at the screen.
        idle();
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Espera a lo que hace otro hilo (el filtro de las listas) procesando el bucle principal. */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Waits at most 200 × 10 ms, about 2 s. A timeout does not fail the test, so callers
        // assert afterwards.
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static void pulsar(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Instala la app del escáner: una actividad que atiende su intent SCAN. */
    static void instalarEscaner() {
        // The SCAN intent must resolve to this component, or startActivity finds no activity.
        ComponentName captura = new ComponentName(ESCANER, ESCANER + ".CaptureActivity");
        IntentFilter filtro = new IntentFilter(ESCANER + ".SCAN");
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so the filter needs it
        // to match.
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(captura);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(captura, filtro);
    }

    /** El escáner devuelve el código a la petición que la actividad le hizo. */
    static void responderEscaner(Activity a, String codigo) {
        // Call this only after the activity has started its scan for result; it takes the oldest
        // such request.
        Intent peticion = shadowOf(a).getNextStartedActivityForResult().intent;
        // The code travels under "SCAN_RESULT", the extra the scanner app returns.
        shadowOf(a).receiveResult(peticion, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo));
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T buscar(View raiz, Class<T> clase) {
        if (clase.isInstance(raiz)) {
            return (T) raiz;
        }
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                T hallada = buscar(((ViewGroup) raiz).getChildAt(i), clase);
                if (hallada != null) {
                    return hallada;
                }
            }
        }
        return null;
    }

    /** El geocoder del sistema: da las direcciones que la prueba le pone y apunta dónde le preguntan. */
    @Implements(Geocoder.class)
    public static class GeocoderFalso {
        /**
         * Static and shared by all tests, so each test sets the addresses it needs.
         */
        static List<Address> direcciones = new ArrayList<>();
        static double latitud, longitud;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            latitud = lat;
            longitud = lon;
            // Returns a copy capped at max: with 3 addresses and max 1, only the first comes back.
            return new ArrayList<>(direcciones.subList(0, Math.min(max, direcciones.size())));
        }
    }

    /**
     * El proveedor "media" de Android, al que Intent pasa las rutas file:// de la cámara con
     * targetSdk 23: devuelve la ruta del archivo, donde la cámara escribe la foto.
     */
    static void instalarMediaStore() {
        // Registered under the authority "media".
        Robolectric.setupContentProvider(MediaFalso.class, "media");
    }

    public static class MediaFalso extends ContentProvider {
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle respuesta = new Bundle();
            // Answers any call with a file: Uri of the path passed as arg.
            respuesta.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return respuesta;
        }
        /**
         * Not used by the code under test. Queries return nothing.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Android pide los permisos de uno en uno: apunta cada petición, no solo la última. */
    @Implements(Activity.class)
    public static class PeticionesDePermisos extends ShadowActivity {
        final List<String> pedidos = new ArrayList<>();

        @Implementation
        @Override
        protected void requestPermissions(String[] permissions, int requestCode) {
            pedidos.add(requestCode + " " + String.join(",", permissions));
            // Still calls super so that getLastRequestedPermission keeps working.
            super.requestPermissions(permissions, requestCode);
        }
    }

    static List<String> pedidos(Activity a) {
        // The cast only works when PeticionesDePermisos is the shadow configured for Activity in
        // the test.
        return ((PeticionesDePermisos) Shadow.extract(a)).pedidos;
    }
}
