/*
 * Wraps one SQLite table of inventory records in which every column except the autoincrement id is
 * non-null text. The constructor opens a writable database through the nested helper. That helper
 * creates the table on first use, and on a version change it drops and recreates the table, losing
 * all rows. The constructor also precompiles the insert statement that every insert call reuses.
 * The cursor-returning queries leave closing to the caller, while selectAll copies values into a
 * list and closes its own cursor. close() closes the shared handle that every method relies on.
 */
package es.dortavex.inventario;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdaptadorBD {

    //NOMENCLATURA
    //_id : código numérico autogenerado incremental en formato INTEGER
    //ref : número de referencia introducido en formato TEXT
    //description: descripción de referencia introducida en formato TEXT
    //quantity: cantidad de la referencia introducida en formato TEXT
    //location: localización de la referencia introducida, en formato TEXT
    //note: nota de la referencia, en formato TEXT
    //photo: ruta a fichero con una imagen de la referencia, en formato TEXT
    //date: fecha del registro, en formato TEXT

    private SQLiteDatabase db;
    /**
     * Compiled once in the constructor and reused; each insert rebinds all seven parameters, so no
     * value from a previous call carries over.
     */
    private SQLiteStatement insertStatement;
    private Context context;

    //si no coincide VERSION_BASE_DATOS se llama a onUpgrade
    private static final int VERSION_BASE_DATOS = 1;
    private static final String NOMBRE_BASE_DATOS = "miinventario.db";
    private static final String NOMBRE_TABLA = "listas";
    /**
     * Array positions are used directly elsewhere: index 0 is the id, and selectAll reads index 1,
     * the ref.
     */
    private static final String[] COLUMNAS = new String[]{"_id", "ref", "description", "quantity", "location", "note", "photo", "date"};

    /**
     * The id column is left out so SQLite assigns it; placeholders 1 to 7 follow columns 1 to 7 in
     * order.
     */
    private static final String INSERT = "insert into "
            + NOMBRE_TABLA + "(" + COLUMNAS[1] + "," + COLUMNAS[2] + "," + COLUMNAS[3] + "," + COLUMNAS[4] + "," + COLUMNAS[5] + "," + COLUMNAS[6] + "," + COLUMNAS[7] + ") values (?,?,?,?,?,?,?)";

    private static final String CREATE_DB = "create table " + NOMBRE_TABLA + " ("
            + COLUMNAS[0] + " integer primary key autoincrement, "
            + COLUMNAS[1] + " text not null, " + COLUMNAS[2] + " text not null, " + COLUMNAS[3] + " text not null, " + COLUMNAS[4] + " text not null, "
            + COLUMNAS[5] + " text not null, " + COLUMNAS[6] + " text not null, " + COLUMNAS[7] + " text not null);";


    private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + NOMBRE_TABLA;

    public AdaptadorBD(Context context) {
        this.context = context;
        MiOpenHelper openHelper = new MiOpenHelper(this.context);
        this.db = openHelper.getWritableDatabase();
        this.insertStatement = this.db.compileStatement(INSERT);
    }

    /**
     * Returns the new row id, or -1 if the insert fails. bindString rejects null, so every
     * argument must be non-null, empty strings included, which also matches the not-null columns.
     */
    public long insert(String ref, String descrp, String cant, String loc, String nota, String foto, String date) {
        this.insertStatement.bindString(1, ref);
        this.insertStatement.bindString(2, descrp);
        this.insertStatement.bindString(3, cant);
        this.insertStatement.bindString(4, loc);
        this.insertStatement.bindString(5, nota);
        this.insertStatement.bindString(6, foto);
        this.insertStatement.bindString(7, date);
        return this.insertStatement.executeInsert();
    }

    public boolean actualizar(long idFila, String ref, String descripcion, String cantidad, String local, String nota, String foto, String date) {
        ContentValues valoresActualizar = new ContentValues();
        valoresActualizar.put(COLUMNAS[1], ref);
        valoresActualizar.put(COLUMNAS[2], descripcion);
        valoresActualizar.put(COLUMNAS[3], cantidad);
        valoresActualizar.put(COLUMNAS[4], local);
        valoresActualizar.put(COLUMNAS[5], nota);
        valoresActualizar.put(COLUMNAS[6], foto);
        valoresActualizar.put(COLUMNAS[7], date);

        // The id is a long, so it can be placed straight into the clause without selection
        // arguments.
        String where = COLUMNAS[0] + "=" + idFila;

        // The number of affected rows is not checked, so the method returns true even when no row
        // has that id.
        this.db.update(NOMBRE_TABLA, valoresActualizar, where, null);
        return true;
    }

    public int deleteAll() {
        // Removing the table's sqlite_sequence entry restarts autoincrement: after clearing ids 1
        // to 5, the next insert gets id 1 again. The return value is the count of deleted rows.
        this.db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'listas'");
        return this.db.delete(NOMBRE_TABLA, null, null);
    }

    public List<String> selectAll(){
        List<String> list = new ArrayList<String>();
        Cursor cursor = this.db.query(NOMBRE_TABLA, COLUMNAS, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 1 is the ref, so the list holds only references, in query order.
                list.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    public Cursor query(String nombreTabla, String[] columnas) {
        // The distinct flag drops duplicate rows across the requested columns; no filter is
        // applied, so all rows of the given table come back.
        Cursor todasFilas = this.db.query(true, nombreTabla, columnas, null, null, null, null, null, null);
        return todasFilas;
    }

    public Cursor queryIdNumber(String ref) {
        // Wrapping the input in % gives a substring match: "12" matches "A123". Any % or _ in the
        // input also act as wildcards.
        String[] selectionArgs = {"%" + ref + "%"};
        Cursor referencias = this.db.query(NOMBRE_TABLA, COLUMNAS, "ref like ?", selectionArgs, null, null, null);
        return referencias;
    }

    public Cursor queryDescription(String desc) {
        String[] selectionArgs = {"%" + desc + "%"};
        Cursor cursorDesc =  this.db.query (
                NOMBRE_TABLA,
                COLUMNAS,
                "description like ?",
                selectionArgs,
                null,
                null,
                null);
        return cursorDesc;
    }

    public int delete(long idFila) {
        String where = COLUMNAS[0] + "=" + idFila;
        // Returns the number of rows removed, which is 0 when the id is absent.
        return this.db.delete(NOMBRE_TABLA, where, null);
    }

    public void close() {
        this.db.close();
    }

    /**
     * Runs onCreate only when the database file has no schema yet, and runs onUpgrade when the
     * stored version differs from VERSION_BASE_DATOS.
     */
    private static class MiOpenHelper extends SQLiteOpenHelper {

        MiOpenHelper(Context context) {
            super(context, NOMBRE_BASE_DATOS, null, VERSION_BASE_DATOS);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DB);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("SQL", "onUpgrade: eliminando tabla si ésta existe, y creándola de nuevo");
            // Dropping before recreating discards every stored record on any version change.
            db.execSQL(DROP_TABLE);
            onCreate(db);
        }
    }
}
