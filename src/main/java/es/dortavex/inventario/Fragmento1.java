/*
 * Shows a four-digit counter in an LED-style font with a button that increments it. On each
 * resume, the fragment reloads the count from the hosting activity's string and the vibration flag
 * from the "pref" preferences, then attaches the click handler. Each click increments the counter,
 * redisplays it, optionally vibrates, and hands the value back to the activity through an
 * AsyncTask. onCreateView registers this fragment with the activity before any of that happens.
 */
package es.dortavex.inventario;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DecimalFormat;

public class Fragmento1 extends Fragment {

    private int contador;
    private int modo = Context.MODE_PRIVATE;
    private SharedPreferences misPreferencias;
    private TextView tv;
    private Boolean boolVib;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The fragment's view window token is used, so the soft keyboard is hidden as the fragment
        // becomes active.
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((Principal) getActivity()).setFragmento1(this);
        View view = inflater.inflate(R.layout.fragmento_1, null);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(), "GDDigit13LED.otf");
        // Views are looked up through the activity, so the fragment layout must already be
        // attached when onResume runs.
        tv = (TextView) getActivity().findViewById(R.id.textView1);
        tv.setTypeface(tf);
        updateValues();

        ImageButton button = (ImageButton) getActivity().findViewById(R.id.imageButton1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contador++;
                // The "0000" pattern pads to at least four digits: 7 becomes "0007", and 12345
                // stays "12345".
                String str = new DecimalFormat("0000").format(contador);
                tv.setText(str);
                // boolVib is non-null here because updateValues set it before this listener was
                // attached.
                if(boolVib) {
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                // Stored as a float string such as "8.0", which updateValues parses back with
                // Float.valueOf.
                Float cont = (float) contador;
                new Compartir().execute(String.valueOf(cont));
            }
        });

    }

    public Fragmento1() {
    }

    public void updateValues() {
        misPreferencias = getActivity().getSharedPreferences("pref", modo);
        String resultado = ((Principal) getActivity()).getContador();
        boolVib = misPreferencias.getBoolean("boolVib", false);
        try {
            // Parsing as a float then truncating turns "8.0" into 8. On a malformed string,
            // contador keeps its previous value, which starts at 0.
            float result = Float.valueOf(resultado);
            contador = (int) result;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        String str = new DecimalFormat("0000").format(contador);
        tv.setText(str);
    }

    class Compartir extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            String numero = params[0];
            ((Principal) getActivity()).setContador(numero);
            // The result is unused, since onPostExecute does nothing.
            return -1;
        }
        @Override
        protected void onPostExecute(Integer result) {
        }

    }

}
