/*
 * Edits the email, subject and message text, the CSV delimiter and the vibration and volume-key
 * switches, all stored in the shared "pref" preferences that Principal also reads. updateValues
 * first loads the stored values into the fields and widgets, and only after that are listeners
 * attached, so filling the widgets writes nothing. Each later change updates one field and calls
 * compartir, which rewrites all six keys from the fields. Pressing back starts a new Principal so
 * the switches are reloaded there.
 */
package es.dortavex.inventario;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.lang.reflect.Field;

public class Setting extends AppCompatActivity {
    private EditText editEmail;
    private EditText editSubject;
    private EditText editMessage;
    private CheckBox chkVib;
    private CheckBox chkVol;
    private RadioGroup radioCsvGroup;
    private RadioButton radioDelimSemi;
    private RadioButton radioDelimComma;

    private SharedPreferences misPreferencias;
    private int modo = MODE_PRIVATE;

    private String email;
    private String subject;
    private String message;
    /**
     * Holds the stored delimiter, with ";" when nothing was saved.
     */
    private String delimiter;

    /**
     * Filled by updateValues before any listener can run; compartir unboxes both, so they must not
     * be null when it is called.
     */
    private Boolean boolVol;
    private Boolean boolVib;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same reflective clearing of sHasPermanentMenuKey as in Principal, with errors
        // ignored.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.settings);

        editEmail = (EditText) findViewById(R.id.prefEditText1);
        editSubject = (EditText) findViewById(R.id.prefEditText2);
        editMessage = (EditText) findViewById(R.id.prefEditText3);
        chkVib = (CheckBox) findViewById(R.id.prefCheckBox1);
        chkVol = (CheckBox) findViewById(R.id.prefCheckBox2);
        radioCsvGroup = (RadioGroup) findViewById(R.id.radioCsv);
        radioDelimSemi = (RadioButton) findViewById(R.id.radioSemmicolon);
        radioDelimComma = (RadioButton) findViewById(R.id.radioComma);

        // Must run before the listeners below are attached, because its setText calls would
        // otherwise fire the text watchers and rewrite the preferences while they are still being
        // loaded.
        updateValues();

        chkVib.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vib) {
                // The switch is flipped from the field rather than read from the box; the two stay
                // in step because updateValues set the box from the same stored value.
                if (boolVib) {
                    boolVib = false;
                } else
                    boolVib = true;
                compartir();
            }
        });

        chkVol.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vol) {
                if (boolVol) {
                    boolVol = false;
                } else
                    boolVol = true;
                compartir();
            }
        });

        editEmail.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                email = s.toString();
                Log.i("Setting", email);
                compartir();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });

        editSubject.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                subject = s.toString();
                compartir();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });

        editMessage.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                message = s.toString();
                compartir();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });

        radioCsvGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, such as -1 when the group is cleared, changes nothing and writes
                // nothing.
                if (checkedId == R.id.radioSemmicolon) {
                    delimiter = ";";
                    compartir();
                } else if (checkedId == R.id.radioComma) {
                    delimiter = ",";
                    compartir();
                }
            }
        });
    }

    protected void compartir() {
        // Creamos las instancias para cargar las preferencias
        misPreferencias = getSharedPreferences("pref", modo);
        SharedPreferences.Editor editor = misPreferencias.edit();
        // All six keys are rewritten on every change, so each field must already hold its stored
        // value, which updateValues ensures.
        editor.putString("email", email);
        editor.putString("subject", subject);
        editor.putString("message", message);
        editor.putString("delimiter", delimiter);
        editor.putBoolean("boolVib", boolVib);
        editor.putBoolean("boolVol", boolVol);
        editor.commit();
    }

    public void updateValues() {
        misPreferencias = getSharedPreferences("pref", modo);
        // Both switches default to false, the same defaults Principal uses.
        boolVib = misPreferencias.getBoolean("boolVib", false);
        boolVol = misPreferencias.getBoolean("boolVol", false);
        if (boolVib) {
            chkVib.setChecked(true);
        } else
            chkVib.setChecked(false);
        if (boolVol != null) {
            if (boolVol) {
                chkVol.setChecked(true);
            } else
                chkVol.setChecked(false);
        }
        email = misPreferencias.getString("email", "");
        subject = misPreferencias.getString("subject", "");
        message = misPreferencias.getString("message", "");
        // A stored value other than ";" or "," leaves both radio buttons as the layout sets them.
        delimiter = misPreferencias.getString("delimiter", ";");
        if (delimiter.equals(";")) {
            radioDelimSemi.setChecked(true);
            radioDelimComma.setChecked(false);
        } else if (delimiter.equals(",")) {
            radioDelimComma.setChecked(true);
            radioDelimSemi.setChecked(false);
        }
        // No listeners are attached yet, so these calls only fill the boxes.
        editEmail.setText(email);
        editSubject.setText(subject);
        editMessage.setText(message);
    }

    @Override
    public void onBackPressed() {
        // Principal finished itself when it opened this screen, so a new one is started before
        // this activity finishes, and its onCreate reloads the switches.
        Intent reiniciar = new Intent(this, Principal.class);
        startActivity(reiniciar);
        super.onBackPressed();
    }
}
