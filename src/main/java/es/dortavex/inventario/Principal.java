/*
 * Principal is the main screen. It shows a three-tab pager whose fragments register themselves
 * with setFragmento1 and setFragmento2, and it shares the counter, reference, description,
 * location and note text with them through its getters and setters. Scanned barcodes arrive
 * through onActivityResult and are written to the "pref" preferences file, which also holds the
 * volume-key and vibration switches that updateValues loads. While the counter is active and the
 * volume-key switch is on, dispatchKeyEvent turns volume presses into counter steps and then
 * rebuilds frag1's view through refrescar. Menu items open the other screens, reset stored product
 * values or go to the home screen.
 */
package es.dortavex.inventario;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.reflect.Field;

public class Principal extends AppCompatActivity {
    // Declaring Your View and Variables

    Toolbar toolbar;
    ViewPager pager;
    ViewPagerAdapter adapter;
    SlidingTabLayout tabs;
    /**
     * Tab titles are indexed by position in ViewPagerAdapter.getPageTitle, and the adapter builds
     * Fragmento2 for position 0, Fragmento3 for 1 and Fragmento1 for any other position, so this
     * order must follow that mapping.
     */
    CharSequence Titles[] = { "Inventory", "Calculator", "Counter" };
    /**
     * Passed to the adapter as its page count; it must not exceed the length of Titles, or
     * getPageTitle would index past the array.
     */
    int Numboftabs = 3;

    /**
     * Set by the fragment itself through setFragmento1; refrescar detaches and reattaches it, so
     * it must be set before any counter step.
     */
    private Fragmento1 frag1;
    /**
     * Registered through setFragmento2; the clear menu item does nothing while this is still null.
     */
    private Fragmento2 frag2;
    /**
     * After fragment2Visible runs, activoCont always holds the opposite of visible2, and
     * activoCont being true is what lets volume keys change the counter.
     */
    private Boolean visible2 = true;
    private Boolean activoCont = false;
    private SharedPreferences misPreferencias;
    private int modo = MODE_PRIVATE;

    private String codBar;

    private String referencia = "";
    private String descripcion = "";
    /**
     * Scratch values for the volume-up and volume-down steps.
     */
    private Double aux;
    private Double aux2;
    /**
     * The counter is kept as text; each volume step parses it as a double and stores
     * String.valueOf of the result, so "0" becomes "1.0" after one volume-up.
     */
    private String contador = "0";
    private String localizacion = "";
    private String nota = "";
    /**
     * Loaded by updateValues at the end of onCreate; dispatchKeyEvent unboxes both, so they must
     * be loaded before any key event reaches it.
     */
    private Boolean boolVol;
    private Boolean boolVib;

    /**
     * Request codes matched in onRequestPermissionsResult; only EXTERNAL_WRITER leads to a stored
     * preference.
     */
    protected static final int ID_ACCESO_FINE_LOCATION = 111;
    protected static final int ID_ACCESO_COARSE_LOCATION = 222;
    private static final int EXTERNAL_WRITER = 17;
    private String TabFragmentA;
    private String TabFragmentB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses reflection to clear the private sHasPermanentMenuKey flag of ViewConfiguration, so
        // the configuration reports no hardware menu key; any failure, such as the field not
        // existing, is swallowed and creation continues.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_principal);

        // Creating The ViewPagerAdapter and Passing Fragment Manager, Titles fot the Tabs and Number Of Tabs.
        adapter =  new ViewPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs);

        // Assigning ViewPager View and setting the adapter
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // Assiging the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);

        // Loads the volume-key and vibration switches; Setting starts a fresh Principal on back,
        // so this reread is how changed settings take effect.
        updateValues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_list:
                Intent iMenu = new Intent(this, Listado.class);
                // Delete all in top if it exist
                iMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iMenu);
                // Finishing keeps this screen off the back stack once the list is shown.
                finish();
                return true;
            case R.id.clear:
                // Delete if exist foto
                if (frag2 != null) {
                    // Detaching and reattaching frag2 in one transaction recreates its view so the
                    // cleared state is redrawn; the stored "resultado" and "nombreFoto" are then
                    // reset to "0" and "".
                    frag2.clean();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.detach(frag2);
                    ft.attach(frag2);
                    ft.commit();
                    // Delete value product
                    misPreferencias = getSharedPreferences("pref", modo);
                    SharedPreferences.Editor editor = misPreferencias.edit();
                    editor.putString("resultado", "0");
                    editor.putString("nombreFoto", "");
                    // Aceptamos cambios
                    editor.commit();
                }
                return true;
            case R.id.setting:
                Intent iMenu2 = new Intent(this, Setting.class);
                startActivity(iMenu2);
                // Setting starts a new Principal when back is pressed, and that new instance's
                // onCreate reloads the switches.
                finish();
                return true;
            case R.id.about:
                Intent iAbout = new Intent(this, About.class);
                startActivity(iAbout);
                return true;
            case R.id.pro:
                Intent iPro = new Intent(this, ProDetail.class);
                startActivity(iPro);
                return true;
            case R.id.exit:
                // Pulsando Salir, salimos al menú principal de Android
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return true;
            default:
                return false;
        }
    }

    public void setFragmento1 (Fragmento1 frag) {
        frag1 = frag;
    }
    public Fragmento1 getFragmento1() {
        return frag1;
    }

    public void setFragmento2 (Fragmento2 frag) {
        frag2 = frag;
    }
    public Fragmento2 getFragmento2() {
        return frag2;
    }

    public void setContador (String contad) {
        contador = contad;
    }
    public String getContador() {
        return contador;
    }

    public void setReferencia (String refer) {
        referencia = refer;
    }
    public String getReferencia() { return referencia; }

    public void setDescripcion (String descript) {
        descripcion = descript;
    }
    public String getDescripcion() { return descripcion; }

    public void setLocalizacion (String local) {
        localizacion = local;
    }
    public String getLocalizacion() { return localizacion; }

    public void setNota (String not) {
        nota = not;
    }
    public String getNota() { return nota; }

    /**
     * activoCont becomes the opposite of the flag, so fragment2Visible(false) turns volume-key
     * counting on and fragment2Visible(true) turns it off.
     */
    public void fragment2Visible(boolean visible) {
        visible2 = visible;
        seleccionarFragmento();

    }

    public void seleccionarFragmento() {
        if (visible2){
            activoCont = false;
        }
        else if (!visible2){
            activoCont = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Principal", "RequestCode: " + requestCode
                + " ResultCode: " + resultCode
                + " Data: " + data);
        // Cancelled or failed results are ignored, and any request code other than 1 or
        // IntentIntegrator.REQUEST_CODE returns before data is read.
        if (resultCode== RESULT_OK){
            switch (requestCode){
                case 1:
                    Log.i("Principal", "Recibe imagen");
                    break;
                case IntentIntegrator.REQUEST_CODE:
                    break;
                default:
                    return;
            } // switch
            // Both accepted request codes reach this point and read the "SCAN_RESULT" extra; a
            // non-null value becomes codBar and is persisted by compartir, while a null value
            // leaves the stored barcode unchanged.
            String contenido = data.getStringExtra("SCAN_RESULT");
            if (contenido != null) {
                Log.e("", "El dato capturado es: " + contenido);
                codBar = contenido;
                compartir();
            }
        }
    }// onActivityResult

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ID_ACCESO_FINE_LOCATION:
                // Location answers are only logged; nothing is stored either way.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("Principal", "Tio a dicho sí!!!");
                } else {
                    Log.i("Principal", "Tio a dicho NOOOO!!!");
                }
                break;
            case ID_ACCESO_COARSE_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("Principal", "Tio a dicho sí!!!");
                } else {
                    Log.i("Principal", "Tio a dicho NOOOO!!!");
                }
                break;
            case EXTERNAL_WRITER:
                // Only a grant is recorded; a denial leaves any earlier "permisoEscribir" value
                // untouched.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("Principal", "Tio a dicho sí!!!");
                    // Le damos valor true al permiso para escribir
                    misPreferencias = getSharedPreferences("pref", modo);
                    SharedPreferences.Editor editor = misPreferencias.edit();
                    editor.putBoolean("permisoEscribir", true);
                    // Aceptamos cambios
                    editor.commit();
                } else {
                    Log.i("Principal", "Tio a dicho NOOOO!!!");
                }
                break;
        }
    }

    @SuppressLint("Recycle")
    public void compartir() {
        // Creamos las instancias para cargar las preferencias
        misPreferencias = getSharedPreferences("pref", modo);
        SharedPreferences.Editor editor = misPreferencias.edit();
        // Only the barcode key is written here, and commit returns after the write completes.
        editor.putString("codBar", codBar);
        editor.commit();
    }

    public void updateValues() {
        misPreferencias = getSharedPreferences("pref", modo);
        // Both switches default to false when never saved, so volume keys keep their normal
        // behaviour until they are enabled in Setting.
        boolVol = misPreferencias.getBoolean("boolVol", false);
        boolVib = misPreferencias.getBoolean("boolVib", false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
            // Volume keys drive the counter while it is active
            if (boolVol && activoCont) {
                int action = event.getAction();
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        // Volume up acts on release and volume down on press, yet both keys return
                        // true for both phases, so neither phase reaches the default volume
                        // handling and one press gives exactly one step.
                        if (action == KeyEvent.ACTION_UP) {
                            String result = getContador();
                            // A counter of "4.0" becomes "5.0"; text that does not parse restarts
                            // the counter at 1.0 instead of failing.
                            try {
                                aux = Double.valueOf(result);
                                aux = aux + 1;
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                                aux = 1.;
                            }
                            result = String.valueOf(aux);
                            // Insertamos el resultado
                            setContador(result);
                            if (boolVib){
                                // Vibramos si el usuario lo indica
                                Vibrator vib = (Vibrator) getSystemService(Principal.VIBRATOR_SERVICE);
                                vib.vibrate(100);
                            }
                            refrescar();
                        }
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        if (action == KeyEvent.ACTION_DOWN) {
                            String result2 = getContador();
                            try {
                                // The counter has no lower bound, so "0" becomes "-1.0"; text that
                                // does not parse sets it to -1.0.
                                aux2 = Double.valueOf(result2);
                                aux2 = aux2 - 1;
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                                aux2 = -1.;
                            }
                            result2 = String.valueOf(aux2);
                            // Insertamos el resultado
                            setContador(result2);
                            if (boolVib){
                                // Vibramos si el usuario lo indica
                                Vibrator vib = (Vibrator) getSystemService(Principal.VIBRATOR_SERVICE);
                                // Starts at once, vibrates 50 ms, pauses 100 ms, vibrates 50 ms
                                // and pauses 100 ms; the repeat index -1 plays it once, so a
                                // decrease feels different from the single 100 ms pulse of an
                                // increase.
                                long[] pattern = { 0, 50, 100, 50, 100 };
                                vib.vibrate(pattern, -1);
                            }
                            refrescar();
                        }
                        return true;
                    default:
                        // Other keys get default handling even while the counter is active.
                        return super.dispatchKeyEvent(event);
                }
            }
        else
            {
                return super.dispatchKeyEvent(event);
            }
    }

    @SuppressLint("Recycle")
    public void refrescar() {
        // Detaching and reattaching frag1 recreates its view so it is redrawn after the counter
        // changes; frag1 must already have been registered through setFragmento1.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.detach(frag1);
        ft.attach(frag1);
        ft.commit();
    }

}
