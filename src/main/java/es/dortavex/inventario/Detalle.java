/*
 * Loads one inventory record from the extras of the Intent that opened it into editable fields,
 * and shows its photo from the public Pictures folder when that file exists. Save writes the
 * edited text back through AdaptadorBD under the same id, photo name and date, and delete removes
 * the row by id. Both buttons, and the back key, end in volver(), so the screen never returns to
 * an earlier Listado but always to one freshly read from the database.
 */
package es.dortavex.inventario;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Muestra un registro pulsado en Listado para editarlo o borrarlo. Tras guardar, borrar o volver
 * atrás abre un Listado nuevo, porque Listado se cerró al abrir esta pantalla.
 */
public class Detalle extends AppCompatActivity {

    private long identificador;
    /**
     * Neither the photo name nor the date can be edited here; they are kept so that actualizar
     * writes them back unchanged.
     */
    private String foto;
    private String fecha;
    private EditText ref, descripcion, cantidad, localizacion, nota;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalle);

        //Recoge los datos del registro que envía Listado
        Intent intent = getIntent();
        // These extra keys must match the ones Listado puts; ListadoTest.tocarUnaFilaAbreDetalle
        // checks each of them for row id 2.
        identificador = intent.getLongExtra("identificador", 0L);
        foto = intent.getStringExtra("foto");
        fecha = intent.getStringExtra("fecha");

        ref = (EditText) findViewById(R.id.detalleRef);
        descripcion = (EditText) findViewById(R.id.detalleDescripcion);
        cantidad = (EditText) findViewById(R.id.detalleCantidad);
        localizacion = (EditText) findViewById(R.id.detalleLocalizacion);
        nota = (EditText) findViewById(R.id.detalleNota);
        // A missing extra gives null, which setText shows as an empty field.
        ref.setText(intent.getStringExtra("ref"));
        descripcion.setText(intent.getStringExtra("descripcion"));
        cantidad.setText(intent.getStringExtra("cantidad"));
        localizacion.setText(intent.getStringExtra("localizacion"));
        nota.setText(intent.getStringExtra("nota"));
        ((TextView) findViewById(R.id.detalleFecha)).setText(fecha);

        //Muestra la foto si el archivo existe en Pictures
        if (foto != null && !"".equals(foto)) {
            // The photo extra holds a bare file name, resolved against the shared Pictures
            // directory of external storage.
            File archivo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), foto);
            if (archivo.exists()) {
                ImageView imagen = (ImageView) findViewById(R.id.detalleFoto);
                // The bitmap is decoded through Fragmento2's helper with a requested size of 800
                // by 600.
                imagen.setImageBitmap(Fragmento2.decodeSampledBitmapFromFile(archivo.getPath(), 800, 600));
            }
        }

        Button guardar = (Button) findViewById(R.id.detalleGuardar);
        guardar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A helper is opened for this single write and closed before leaving, so no
                // database handle outlives the click.
                AdaptadorBD dataHelper = new AdaptadorBD(Detalle.this);
                // Se conserva la fecha del registro
                dataHelper.actualizar(identificador, ref.getText().toString(), descripcion.getText().toString(),
                        cantidad.getText().toString(), localizacion.getText().toString(), nota.getText().toString(), foto, fecha);
                dataHelper.close();
                volver();
            }
        });

        Button borrar = (Button) findViewById(R.id.detalleBorrar);
        borrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdaptadorBD dataHelper = new AdaptadorBD(Detalle.this);
                // The row is removed by id alone; the field values on screen play no part.
                dataHelper.delete(identificador);
                dataHelper.close();
                volver();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is routed through volver() too, because the Listado that opened this screen has
        // already finished.
        volver();
    }

    //Abre un Listado nuevo y cierra esta pantalla
    private void volver() {
        startActivity(new Intent(this, Listado.class));
        // Starting the new Listado before finishing keeps a screen in the task while this one
        // closes.
        finish();
    }
}
