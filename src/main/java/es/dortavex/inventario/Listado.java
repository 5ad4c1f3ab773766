package es.dortavex.inventario;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.opencsv.CSVParser;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Listado extends AppCompatActivity {

    public static final char DEFAULT_SEPARATOR = ';';
    private static final int EXTERNAL_WRITER = 16;
    private static final int REQUEST_CHOOSER = 5678;
    private int modo = MODE_PRIVATE;
    private AdaptadorBD dataHelper;
    private SimpleCursorAdapter adaptador;
    private Cursor cursor;
    private SharedPreferences misPreferencias;
    private File miFile;
    private String delimiter, message, email, subject;
    private Character caracter;
    private String referencia, descripcion, cantidad, localizacion, nota, foto;
    private ProgressDialog dialog;
    private int filter;
    private ArrayList<String> listaFiltros;
    private Spinner spinner;
    private ArrayAdapter<String> adaptadorSpinner;
    private Button scan4;
    private Context mContext;

    private String TAG = "Listado";

    private String codBar;

    private EditText myFilter;

    @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Uses reflection to make ViewConfiguration report no hardware menu key, so the action
            // bar shows the overflow menu. If the field does not exist, getDeclaredField throws
            // and the exception is ignored.
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if(menuKeyField != null)
                {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            }
            catch (Exception ex)
            {
                // probabilmenet si no lo tiene no hace falta que muestre el error.
            }

            setContentView(R.layout.listado);

            mContext = getApplicationContext();

            dialog = new ProgressDialog(Listado.this);
            spinner = (Spinner) findViewById(R.id.spinner1);
            scan4 = (Button) findViewById(R.id.scann4);

            // An opaque ARGB colour. LightingColorFilter multiplies the button background by it
            // and adds black, so it tints the background.
            int colorFiltro = 0xff00897b;
            scan4.getBackground().setColorFilter(new LightingColorFilter(colorFiltro, Color.BLACK));

            // filter 1 searches by reference and 2 by description. It starts at 1 to match spinner
            // position 0, and elSpinner keeps the two in step.
            filter = 1;
            listaFiltros = new ArrayList<String>();
            listaFiltros.add(getResources().getString(R.string.reference));
            listaFiltros.add(getResources().getString(R.string.description));

            spinner.setOnItemSelectedListener(elSpinner);

            adaptadorSpinner = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.row_spinner, listaFiltros);
            spinner.setAdapter(adaptadorSpinner);

            updateValues();

            dataHelper = new AdaptadorBD(this);

            displayListView();

            final IntentIntegrator integrator = new IntentIntegrator(this);

            scan4.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    integrator.initiateScan();
                }
            });

        }

        /**
         * Reloads the export settings from the "pref" file. caracter holds the first character of
         * the delimiter, so a stored empty delimiter throws here.
         */
        public void updateValues (){
            misPreferencias = getSharedPreferences("pref", modo);
            email = misPreferencias.getString("email", "to@email.com");
            subject = misPreferencias.getString("subject", getResources().getString(R.string.app_name));
            message = misPreferencias.getString("message", "");
            delimiter = misPreferencias.getString("delimiter", ";");
            caracter = delimiter.charAt(0);

        }

        private void displayListView() {

            //La variable cursor contiene todos los registros de la tabla "listas" de la base de datos
            String[] columnas = new String[]{"_id", "ref", "description","quantity","location","note","photo", "date"};
            // The adapter needs a column named "_id"; SimpleCursorAdapter fails without one.
            cursor = dataHelper.query("listas", columnas);

            // SimpleCursorAdapter - an easy adapter to map columns from a cursor to TextViews or ImageViews defined in an XML file
            // you can specify which columns you want, which views you want to display the columns, and the XML file that defines the appearance of these views
            adaptador = new SimpleCursorAdapter(
                    this,
                    R.layout.listado_fila_layout,
                    cursor,
                    // columnas de la tabla "listas" que se mapearán
                    columnas,
                    // ids de las vistas del layout donde se mostrarán los datos
                    new int[]{R.id.none, R.id.numerId, R.id.descript, R.id.cantid},
                    // flags
                    0);

            ListView listView = (ListView) findViewById(R.id.listView1);

            listView.setAdapter(adaptador);

            // OnItemClickListener - a callback that will be invoked when an item in an AdapterView has been clicked
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                //La posición es la línea del listView correspondiente al registro pulsado - el id (el "_id" del registro de la base de datos)
                public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

                    // Obtiene el cursor de la posición pulsada en el listView
                    cursor = (Cursor) listView.getItemAtPosition(position);

                    // identificador es el "_id" del registro en la base de datos
                    long identificador = 0L;
                    String ref="";
                    String cantid="";
                    String descript="";
                    String location="";
                    String note="";
                    String photo="";
                    String date="";
                    // Reads the clicked row again by position, so the values come from the row on
                    // screen even when the list is filtered.
                    if(cursor.moveToPosition(position)) {
                        identificador = cursor.getLong(0);
                        ref = cursor.getString(1);
                        descript = cursor.getString(2);
                        cantid = cursor.getString(3);
                        location = cursor.getString(4);
                        note = cursor.getString(5);
                        photo = cursor.getString(6);
                        date = cursor.getString(7);
                    }

                    Intent intent = new Intent(Listado.this, Detalle.class);
                    //Preparamos los intent para pasarlos a Detalle.java con los datos de cada registro
                    intent.putExtra("identificador", identificador);
                    intent.putExtra("ref", ref);
                    intent.putExtra("descripcion", descript);
                    intent.putExtra("cantidad", cantid);
                    intent.putExtra("localizacion", location);
                    intent.putExtra("nota", note);
                    intent.putExtra("foto", photo);
                    intent.putExtra("fecha", date);
                    intent.putExtra("posicion", position);
                    // This screen is finished after Detalle opens, so going back does not return
                    // to a stale list.
                    startActivity(intent);
                    Listado.this.finish();
                }
            });

            // El texto introducido en el campo de texto filtra dinámicamente el listado
            myFilter = (EditText) findViewById(R.id.myFilter);

            // TextWatcher - when you need to know that the user has changed the text
            myFilter.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                //Cada vez que se cambia el texto en la caja "myFilter" se efectos este método
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke runs a new database query through the FilterQueryProvider
                    // below; the barcode result also starts a search when it sets this text.
                    adaptador.getFilter().filter(s.toString());
                }
            });

            // FilterQueryProvider - an interface you can implement to provide queries to the cursor adapter
            adaptador.setFilterQueryProvider(new FilterQueryProvider() {
                public Cursor runQuery(CharSequence constraint) {

                    //Filtra por referencia
                    if(filter==1){
                        return dataHelper.queryIdNumber(constraint.toString());
                    }
                    else{ //filter=2
                        return dataHelper.queryDescription(constraint.toString());
                    }
                } //runQuery
            }); //FilterQueryProvider
        } //displayListView

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // añade ítems a la barra de acciones si está presente
            getMenuInflater().inflate(R.menu.menu_listado, menu);
            return true;
        }

        //"item" is a MenuItem (the item id of the main.xml menu). An item ID used to identify menu items
        //The menu item that was pressed
        @SuppressLint("SimpleDateFormat")
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            Intent intent;
            boolean obtenido;

            //The getItemId method returns the item id associated with the menu option that was selected
            switch (item.getItemId()) {
                case R.id.ListadoNuevo:
                    // Clears the draft fields that Principal reads from "pref" before it opens, so
                    // it starts with an empty form.
                    misPreferencias = getSharedPreferences("pref", modo);
                    SharedPreferences.Editor editor = misPreferencias.edit();
                    editor.putString("resultado", "0");
                    editor.putString("referencia", "");
                    editor.putString("descripcion", "");
                    editor.putString("localizacion", "");
                    editor.putString("nota", "");
                    editor.putString("nombreFoto", "");
                    editor.putInt("flag", 0);
                    editor.putString("codBar", "");
                    editor.commit();

                    Intent newIntent = new Intent(this, Principal.class);
                    startActivity(newIntent);
                    finish();
                    obtenido = true;
                    break;

                case R.id.ListadoSave:
                    Boolean escribe;
                    misPreferencias = getSharedPreferences("pref", modo);

                    permisoEscritura();
                    // Reads the stored flag after permisoEscritura runs, so with the permission
                    // held the first tap already exports.
                    escribe = misPreferencias.getBoolean("permisoEscribir", false);

                    if (escribe == true) {

                        //Todos los registros del listado
                        //cursor son todos los registros de la base de datos porque no hay filtro para extraer sólo una parte
                        String[] columnas = new String[]{"_id","ref","description","quantity","location","note","photo","date"};
                        cursor = dataHelper.query("listas", columnas);

                        //Guarda la tabla en un CSV y la comparte. Se ejecuta "en segundo plano"
                        new Exportar().execute(cursor);
                        String savingData = getResources().getString(R.string.savingData);
                        Toast.makeText(Listado.this, savingData, Toast.LENGTH_LONG).show();

                        // Opens another Listado on top of this one without finishing it.
                        Intent savingIntent = new Intent(this, Listado.class);
                        startActivity(savingIntent);
                    }
                    obtenido = true;
                    break;

                case R.id.ListadoImport:
                    FileChooser miFilechooser = new FileChooser(Listado.this).setFileListener(new FileChooser.FileSelectedListener() {
                        @Override
                        public void fileSelected(final File file) {
                            Log.i("Listado", "tengo que hacer algo con el archivo");
                            Toast.makeText(Listado.this,"Loading data from: "+file.getName(),Toast.LENGTH_LONG).show();
                            Listado.this.miFile = file;
                            // Keeps the file in miFile because ReadCsv2 opens miFile, not the
                            // parameter it is given.
                            new ReadCsv2().execute(file);
                        }
                    });

                    miFilechooser.showDialog();

                    obtenido = true;
                    break;

                case R.id.ListadoExport:

                    misPreferencias = getSharedPreferences("pref", modo);

                    //Todos los registros del listado
                    //cursor son todos los registros de la base de datos porque no hay filtro para extraer sólo una parte
                    String[] columnas = new String[]{"_id","ref","description","quantity","location","note","photo","date"};
                    cursor = dataHelper.query("listas", columnas);
                    permisoEscritura();
                    escribe = misPreferencias.getBoolean("permisoEscribir", false);

                    if (escribe == true) {

                        //Guarda la tabla en un CSV y la comparte. Se ejecuta "en segundo plano"
                        new Exportar().execute(cursor);

                        Intent exportIntent = new Intent(this, Listado.class);
                        startActivity(exportIntent);
                    }
                    obtenido = true;
                    break;

                case R.id.ListadoBorrar:
                    //Crea un Intent para iniciar este ListView (para usarlo cuando se borre la tabla desde el listado)
                    final Intent reloadIntent = new Intent(this, Listado.class);
                    AlertDialog.Builder alert = new AlertDialog.Builder(Listado.this);
                    // introduce el título del cuadro de diálogo y el mensaje que mostrará cuando se haga clic en el botón de borrado
                    alert.setTitle(getResources().getString(R.string.attention));
                    alert.setMessage(getResources().getString(R.string.really));
                    // Deletes every row, then reiniciar finishes this screen and starts the one
                    // new Listado.
                    alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //Borra la tabla (todos los registros)
                            dataHelper.deleteAll();
                            //Mostramos la tabla vacía
                            reiniciar();
                        }
                    });
                    alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancelled.
                            //Mostramos la tabla igual que estaba, y se cierra esta para no apilar listados
                            startActivity(reloadIntent);
                            finish();
                        }
                    });
                    alert.show();
                    obtenido = true;
                    break;

                case R.id.ListadoExit:
                    //Vuelve a la pantalla de inicio del teléfono
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    obtenido = true;
                    break;

                default:
                    obtenido = super.onOptionsItemSelected(item);
                    break;
            } //item
            return obtenido;
        }

    //Comprueba si tiene permiso de escritura y, si no, lo pide
    public void permisoEscritura(){

        Log.i("Listado", "pide permiso");

        // Before Android M, storage permission is granted at install, so the flag is set at once.
        // From M on, the flag is stored only once the permission is already held; a request made
        // here does not record the result.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            String[] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if(!hasPermissions(mContext, PERMISSIONS)){
                // Asked from this activity; the application context in mContext is not one.
                ActivityCompat.requestPermissions(this, PERMISSIONS, EXTERNAL_WRITER );
            } else {
                misPreferencias = getApplicationContext().getSharedPreferences("pref", modo);
                SharedPreferences.Editor editor = misPreferencias.edit();
                editor.putBoolean("permisoEscribir", true);
                editor.commit();
            }
        } else {
            misPreferencias = getApplicationContext().getSharedPreferences("pref", modo);
            SharedPreferences.Editor editor = misPreferencias.edit();
            editor.putBoolean("permisoEscribir", true);
            editor.commit();
        }
    }

    /**
     * Returns true when there is nothing to check: before Android M, or when either argument is
     * null.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        String contents;

        switch (requestCode)
        {
            // Permission results arrive in onRequestPermissionsResult, not here.
            case EXTERNAL_WRITER:
                if (resultCode == RESULT_OK){

                    Log.i("Listado", "Autoriza la escritura");

                }
                break;

            case IntentIntegrator.REQUEST_CODE:

                if (resultCode == RESULT_OK){

                    // A scan result is put into the filter box, so the list is narrowed to
                    // matching entries.
                    contents = data.getStringExtra("SCAN_RESULT");

                    if (contents != null) {

                        codBar = contents;
                        myFilter.setText(codBar);
                    }
                }
                break;

            default:
                break;
        }
    }

    //Recarga el ListView
    private void reiniciar() {
        // Finishes this screen before the new one starts, so only one list stays on the back
        // stack.
        finish();
        Intent rep = new Intent(this, Listado.class);
        startActivity(rep);
    }

    /**
     * Uses request code 1, not EXTERNAL_WRITER.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                Log.v(TAG,"No hay permiso de escritura");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission is checked, and denials are not logged.
        if (grantResults.length> 0
                && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }

    private class ReadCsv2 extends AsyncTask<File, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            String uploading = getResources().getString(R.string.uploading);
            dialog.setMessage(uploading + miFile.getName());
            dialog.show();
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Boolean doInBackground(File... params) {
            //Filas leídas del archivo CSV
            List<String[]> listado = new ArrayList<>();

            // Sin carácter de escape, una barra invertida se lee tal cual; el lector se cierra al salir
            try (CSVReader csvReader = new CSVReader(new FileReader(miFile), delimiter.charAt(0), CSVParser.DEFAULT_QUOTE_CHARACTER, CSVParser.NULL_CHARACTER)) {
                // llama a readNext hasta un valor null y los añade al Array bidimensional resultado
                //Saltamos la primera línea porque es la cabecera, no un listado de productos
                csvReader.readNext();
                String[] line;
                while ((line = csvReader.readNext()) != null) {
                    // añade el array de los read values (String[] line) al listado de arrays listado (List<String[]> listado)
                    listado.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            referencia ="";
            descripcion ="";
            cantidad = "0";
            localizacion="";
            nota="";
            foto="";

            // One timestamp is taken before the loop, so every row of one import shares the same
            // date, e.g. "2024/01/05 10:30:00" for all of them.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String currentDateandTime = sdf.format(new Date());

            try {
                //La fecha que usa es la actual, no la del CSV
                for (int i = 0; i < listado.size(); i++) {
                    // Columns follow the export layout: index 0 is the old _id, which is ignored
                    // so the database assigns new ids, and index 7 (the old date) is replaced by
                    // the import time. A row with fewer than 7 fields throws here and stops the
                    // import, but rows already inserted stay in the table.
                    referencia = listado.get(i)[1]; //The reference is 1 column after id
                    descripcion = listado.get(i)[2]; //The description is 2 columns after id
                    cantidad = listado.get(i)[3]; //The cuantity is 3 columns after id
                    localizacion = listado.get(i)[4]; //The location is 4 columns after id
                    nota = listado.get(i)[5]; //The note is 5 columns after id
                    foto = listado.get(i)[6]; //The photo is 6 columns after id
                    //Inserta la fila en la base de datos
                    dataHelper.insert(referencia, descripcion, cantidad, localizacion, nota, foto, currentDateandTime);
                }
            } catch (ArrayIndexOutOfBoundsException aio) {
                aio.printStackTrace();
                return false;
            }
            return true;
        }//doInBackground
        protected void onProgressUpdate(Integer... progress) {
        } //onProgressUpdate

        @SuppressLint("SimpleDateFormat")
        protected void onPostExecute(Boolean param) {
            // The dialog is dismissed whether the import succeeded or failed, and the list is
            // reloaded in both cases; a failure is told with a toast.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!param) {
                Toast.makeText(Listado.this, "Couldn't load all the data from: " + miFile.getName(), Toast.LENGTH_LONG).show();
            }
            reiniciar(); //Recarga el ListView
        } //onPostExecute
    } //Fin ReadCSV2

    /**
     * Builds the CSV text in the background and writes the file on the UI thread in onPostExecute.
     * A field that contains the delimiter, a quote or a line break is quoted, so importing the file
     * again keeps the columns in place.
     */
    private class Exportar extends AsyncTask<Cursor, Integer, String> {
        protected String doInBackground(Cursor... params) {
            Cursor cursor = params[0];
            // The header row must stay in this order, since ReadCsv2 skips the first line and
            // reads the fields by position.
            String input = "id" + delimiter + "reference" + delimiter + "description" + delimiter + "quantity" + delimiter + "location" + delimiter + "note" + delimiter + "photo" + delimiter + "date" + "\n";
            // CSVWriter pone entre comillas el campo que lleva el delimitador, comillas o un salto de
            // línea, y ReadCsv2 lo vuelve a leer entero. Un solo escritor para todas las filas.
            StringWriter filas = new StringWriter();
            CSVWriter csvWriter = new CSVWriter(filas, caracter, CSVWriter.DEFAULT_QUOTE_CHARACTER, CSVWriter.DEFAULT_ESCAPE_CHARACTER, "\n");
            // Walks the cursor by position rather than moveToNext, so the cursor's starting
            // position does not matter. A row that fails to move is skipped.
            for (int i = 0; i < cursor.getCount(); i++) {
                if(cursor.moveToPosition(i)) {
                    long id = cursor.getLong(0);
                    String ref = cursor.getString(1);
                    String descr = cursor.getString(2);
                    String cantid = cursor.getString(3);
                    String location = cursor.getString(4);
                    String note = cursor.getString(5);
                    String photo = cursor.getString(6);
                    String date = cursor.getString(7);

                    csvWriter.writeNext(new String[]{String.valueOf(id), ref, descr, cantid, location, note, photo, date}, false);
                }
            }
            cursor.close();
            return input.concat(filas.toString());
        }

        @SuppressLint("SimpleDateFormat")
            protected void onPostExecute(String param) {
                // The timestamp in the file name keeps each export separate, e.g.
                // Data20240105_103000.csv; two exports within the same second write to the same
                // name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String cdt = sdf.format(new Date());

                File root = Environment.getExternalStorageDirectory();
                File dir = new File(root.getAbsolutePath() + "/InventoryCounter");

                // Creates InventoryCounter under external storage if it does not exist; the result
                // is not checked, so a failure shows up later when the stream is opened.
                dir.mkdirs();

                File file = new File(dir, "Data"+cdt+".csv");

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Sin archivo no hay nada que escribir ni que compartir: se avisa y se para
                    Toast.makeText(Listado.this, "Couldn't write " + file.getPath(), Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    out.write(param.getBytes());
                } catch (IOException e) {e.printStackTrace();}
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Uri u1  = Uri.fromFile(file);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.putExtra(Intent.EXTRA_STREAM, u1);
                sendIntent.setType("text/csv");
                startActivity(Intent.createChooser(sendIntent, "Send Email Using: "));
            } //onPostExecute
        }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destruye el cursor y cierra la base de datos
        // que se ha creado en este activity
        cursor.close();
        // El cursor que muestra la lista, aunque el campo cursor ya apunte a otro
        adaptador.changeCursor(null);
        dataHelper.close();
        finish();
    }

    public AdapterView.OnItemSelectedListener elSpinner = new
            AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                    // Positions match the order in listaFiltros: 0 is reference and 1 is
                    // description.
                    if (pos==0) {filter=1;}
                    else if (pos==1) {filter=2;}
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            };
    }
