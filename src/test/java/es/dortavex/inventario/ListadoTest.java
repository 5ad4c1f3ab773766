/*
 * Drives Listado through Robolectric the way a user would: opening it from Principal's menu,
 * filtering, scanning, tapping rows, exporting and importing CSV, deleting everything and leaving.
 * Helpers seed three rows, read the list adapter and its row views, read the raw table, and follow
 * started intents. Because Listado finishes itself after several actions, tests start the next
 * Listado from the intent it left, through siguienteListado, instead of reusing the finished one.
 * Export tests grant WRITE_EXTERNAL_STORAGE first and look for results in InventoryCounter under
 * external storage.
 */
package es.dortavex.inventario;

import static es.dortavex.inventario.Ayuda.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Los trabajos de Listado tal como los hace un usuario. */
@RunWith(RobolectricTestRunner.class)
public class ListadoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Tres registros guardados. */
    private void filas() {
        // On the fresh database of each test these rows get ids 1, 2 and 3.
        AdaptadorBD bd = new AdaptadorBD(app);
        bd.insert("R-100", "Tornillo", "5", "A1", "n1", "", "2024/01/05 10:30:00");
        bd.insert("R-200", "Tuerca", "3", "B2", "n2", "", "2024/01/05 10:31:00");
        bd.insert("X-300", "Arandela", "7", "C3", "n3", "", "2024/01/05 10:32:00");
        bd.close();
    }

    /** Listado como lo abre el menú "list" de Principal. */
    static Listado abrirListado() {
        // Listado is reached as a user reaches it, through Principal's list menu item, with the
        // intent Principal started.
        Principal p = arrancar(Principal.class).get();
        shadowOf(p).clickMenuItem(R.id.menu_list);
        return arrancar(Listado.class, shadowOf(p).getNextStartedActivity()).get();
    }

    /** La pantalla que abrió la actividad, arrancada con su intent. */
    static Listado siguienteListado(Activity a) {
        Intent i;
        // Other started intents are skipped until one names Listado; if none does the test fails.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            // Implicit intents such as the share chooser have no component, so that case is
            // guarded.
            if (Listado.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                return arrancar(Listado.class, i).get();
            }
        }
        throw new AssertionError("no se abrió Listado");
    }

    private static ListAdapter lista(Activity l) {
        return ((ListView) l.findViewById(R.id.listView1)).getAdapter();
    }

    private static void filtrar(Activity l, String texto, int esperadas) throws InterruptedException {
        ((EditText) l.findViewById(R.id.myFilter)).setText(texto);
        // The filter runs off the main thread, so the count is polled for up to about two seconds
        // and then asserted, with the filter text as the message.
        esperar(() -> lista(l).getCount() == esperadas);
        assertEquals(texto, esperadas, lista(l).getCount());
    }

    private static List<String> fila(Activity l, int posicion) {
        // With a null convertView the adapter builds a new row, and its three TextViews give
        // reference, description and quantity.
        View v = lista(l).getView(posicion, null, l.findViewById(R.id.listView1));
        List<String> textos = new ArrayList<>();
        for (int id : new int[]{R.id.numerId, R.id.descript, R.id.cantid}) {
            textos.add(((TextView) v.findViewById(id)).getText().toString());
        }
        return textos;
    }

    private static List<List<String>> tabla() {
        AdaptadorBD bd = new AdaptadorBD(RuntimeEnvironment.getApplication());
        // Columns are requested in table order so that index 0 is the id and index 7 the date.
        Cursor c = bd.query("listas", new String[]{"_id", "ref", "description", "quantity", "location", "note", "photo", "date"});
        List<List<String>> filas = new ArrayList<>();
        while (c.moveToNext()) {
            List<String> f = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                f.add(c.getString(i));
            }
            filas.add(f);
        }
        c.close();
        bd.close();
        return filas;
    }

    @Test
    public void listaYFiltraPorReferenciaODescripcion() throws Exception {
        filas();
        Listado l = abrirListado();
        assertEquals(3, lista(l).getCount());
        assertEquals(Arrays.asList("R-100", "Tornillo", "5"), fila(l, 0));
        assertEquals(Arrays.asList("X-300", "Arandela", "7"), fila(l, 2));
        // By reference, "R-" keeps R-100 and R-200, "300" keeps X-300, and "uerc" matches no
        // reference.
        filtrar(l, "R-", 2);
        filtrar(l, "300", 1);
        assertEquals("X-300", fila(l, 0).get(0));
        filtrar(l, "uerc", 0);

        ((Spinner) l.findViewById(R.id.spinner1)).setSelection(1);
        idle();
        filtrar(l, "uerc", 1);
        assertEquals("Tuerca", fila(l, 0).get(1));
    }

    @Test
    public void escanerPoneElFiltro() throws Exception {
        filas();
        instalarEscaner();
        Listado l = abrirListado();
        // The scan button sends its request to the installed scanner, and the reply "R-200" is
        // expected in the filter, leaving one row.
        pulsar(l, R.id.scann4);
        responderEscaner(l, "R-200");
        assertEquals("R-200", ((EditText) l.findViewById(R.id.myFilter)).getText().toString());
        esperar(() -> lista(l).getCount() == 1);
        assertEquals(Arrays.asList("R-200", "Tuerca", "3"), fila(l, 0));
    }

    @Test
    public void tocarUnaFilaAbreDetalle() {
        filas();
        Listado l = abrirListado();
        ListView lv = l.findViewById(R.id.listView1);
        // Position 1 is the second row, so the Detalle intent carries id 2 and that row's values.
        lv.performItemClick(lista(l).getView(1, null, lv), 1, lista(l).getItemId(1));
        Intent detalle = shadowOf(l).getNextStartedActivity();
        assertEquals(Detalle.class.getName(), detalle.getComponent().getClassName());
        assertEquals(2L, detalle.getLongExtra("identificador", 0));
        assertEquals("R-200", detalle.getStringExtra("ref"));
        assertEquals("Tuerca", detalle.getStringExtra("descripcion"));
        assertEquals("3", detalle.getStringExtra("cantidad"));
        assertEquals("B2", detalle.getStringExtra("localizacion"));
        assertEquals("n2", detalle.getStringExtra("nota"));
        assertEquals("2024/01/05 10:31:00", detalle.getStringExtra("fecha"));
        // Listado finishes as it opens Detalle, which is why Detalle's return opens a new Listado.
        assertTrue(l.isFinishing());
    }

    @Test
    public void nuevoVaciaElBorradorYAbrePrincipal() {
        instalarEscaner();
        ActivityController<Principal> c = arrancar(Principal.class);
        Principal p = c.get();
        ((EditText) p.findViewById(R.id.editTextDescripcion)).setText("Borrador");
        ((EditText) p.findViewById(R.id.editTextCantidad)).setText("9");
        pulsar(p, R.id.scan1);
        // Pausing before the scan result arrives is expected to store the draft description in the
        // "pref" preferences, while the scanned code lands in the reference field.
        c.pause();
        responderEscaner(p, "8412345");
        c.resume();
        assertEquals("Borrador", p.getSharedPreferences("pref", 0).getString("descripcion", null));
        assertEquals("8412345", ((EditText) p.findViewById(R.id.editTextRef)).getText().toString());
        shadowOf(p).clickMenuItem(R.id.menu_list);
        Listado l = arrancar(Listado.class, shadowOf(p).getNextStartedActivity()).get();

        // The New item is expected to start Principal with an empty form, quantity "0", even
        // though a draft was saved.
        shadowOf(l).clickMenuItem(R.id.ListadoNuevo);
        Intent principal = shadowOf(l).getNextStartedActivity();
        assertEquals(Principal.class.getName(), principal.getComponent().getClassName());
        assertTrue(l.isFinishing());
        Principal nueva = arrancar(Principal.class, principal).get();
        assertEquals("", ((EditText) nueva.findViewById(R.id.editTextRef)).getText().toString());
        assertEquals("", ((EditText) nueva.findViewById(R.id.editTextDescripcion)).getText().toString());
        assertEquals("0", ((EditText) nueva.findViewById(R.id.editTextCantidad)).getText().toString());
    }

    private static File[] exportados() {
        // When the folder does not exist listFiles gives null, turned into an empty array.
        File[] csv = new File(Environment.getExternalStorageDirectory(), "InventoryCounter").listFiles();
        return csv == null ? new File[0] : csv;
    }

    @Test
    public void exportarSinPermisoLoPide() throws Exception {
        filas();
        Listado l = abrirListado();
        // Without the permission both Save and Export ask for write access and write no file.
        for (int item : new int[]{R.id.ListadoSave, R.id.ListadoExport}) {
            assertTrue(shadowOf(l).clickMenuItem(item));
            idle();
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(l).getLastRequestedPermission().requestedPermissions);
        }
        assertEquals(0, exportados().length);

        // Con el permiso, pero un archivo donde iría la carpeta: avisa y no comparte nada
        File carpeta = new File(Environment.getExternalStorageDirectory(), "InventoryCounter");
        carpeta.getParentFile().mkdirs();
        // An empty file takes the folder's name, so the folder cannot be made; the expected toast
        // names InventoryCounter and no chooser is started.
        Files.write(carpeta.toPath(), new byte[0]);
        Listado otra = exportar(R.id.ListadoExport);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("InventoryCounter"));
        for (Intent i; (i = shadowOf(otra).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, i.getAction());
        }
    }

    /** Ajustes puestos en la pantalla Setting: correo, asunto, mensaje y, si se pide, la coma. */
    static void ajustes(boolean coma) {
        Setting s = arrancar(Setting.class).get();
        ((EditText) s.findViewById(R.id.prefEditText1)).setText("yo@ejemplo.es");
        ((EditText) s.findViewById(R.id.prefEditText2)).setText("Inventario");
        ((EditText) s.findViewById(R.id.prefEditText3)).setText("Adjunto");
        if (coma) {
            // The comma option changes the CSV separator, checked in
            // csvConComaIdaYVueltaYFilaCortaSeDetiene.
            pulsar(s, R.id.radioComma);
        }
    }

    private static Intent compartido(Activity l) {
        for (Intent i; (i = shadowOf(l).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                // The chooser wraps the real send intent in EXTRA_INTENT, which is what the mail
                // checks read.
                return i.getParcelableExtra(Intent.EXTRA_INTENT);
            }
        }
        throw new AssertionError("no se compartió nada");
    }

    /** Con el permiso concedido, exporta desde el menú de un Listado y devuelve ese Listado. */
    private Listado exportar(int item) {
        // The permission is granted before Listado opens so the menu item exports instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Listado l = abrirListado();
        shadowOf(l).clickMenuItem(item);
        idle();
        return l;
    }

    @Test
    public void guardarEscribeElCsvYLoComparte() throws Exception {
        filas();
        ajustes(false);
        Listado l = exportar(R.id.ListadoSave);

        assertEquals(1, exportados().length);
        File csv = exportados()[0];
        assertTrue(csv.getName().matches("Data\\d{8}_\\d{6}\\.csv"));
        List<String> lineas = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // The default separator is a semicolon, with a header line first and the empty photo as an
        // empty field.
        assertEquals(Arrays.asList("id;reference;description;quantity;location;note;photo;date",
                "1;R-100;Tornillo;5;A1;n1;;2024/01/05 10:30:00",
                "2;R-200;Tuerca;3;B2;n2;;2024/01/05 10:31:00",
                "3;X-300;Arandela;7;C3;n3;;2024/01/05 10:32:00"), lineas);

        Intent correo = compartido(l);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertArrayEquals(new String[]{"yo@ejemplo.es"}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Inventario", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Adjunto", correo.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(csv), correo.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Elige en el FileChooser, carpeta a carpeta, el camino dado. */
    private static void elegir(String... camino) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ListView lv = buscar(d.getWindow().getDecorView(), ListView.class);
        for (String nombre : camino) {
            int pos = 0;
            // Each name is looked up by position in the adapter; a missing name runs past the end
            // and the adapter throws.
            while (!nombre.equals(lv.getAdapter().getItem(pos))) {
                pos++;
            }
            // A null view is enough because FileChooser reads only the position.
            lv.performItemClick(null, pos, pos);
            idle();
        }
        // After a file is picked the dialog must be closed.
        assertFalse(d.isShowing());
    }

    @Test
    public void importarUnCsvExportadoAnadeSusFilas() {
        filas();
        AdaptadorBD bd = new AdaptadorBD(app);
        // A row holding a semicolon, quotes, a newline and a backslash checks that export and
        // import bring such text back intact.
        bd.insert("R-700", "Caja; \"grande\"\ncon tapa", "1", "D\\4", "n7", "", "2024/01/05 10:33:00");
        bd.close();
        Listado l = exportar(R.id.ListadoExport);
        File csv = exportados()[0];

        Listado otra = abrirListado();
        shadowOf(otra).clickMenuItem(R.id.ListadoImport);
        // The chooser starts at the storage root, so ".." goes up, the root's own name comes back
        // down, then InventoryCounter and the file.
        elegir("..", csv.getParentFile().getParentFile().getName(), "InventoryCounter", csv.getName());
        Listado recargada = siguienteListado(otra);
        assertTrue(otra.isFinishing());
        // Four rows were saved and four imported, so the reloaded list shows 8.
        assertEquals(8, lista(recargada).getCount());

        List<List<String>> t = tabla();
        for (int i = 0; i < 4; i++) {
            // Imported rows get new ids 5 to 8 and the same reference through photo, but a
            // different date from the original rows.
            assertEquals(String.valueOf(i + 5), t.get(i + 4).get(0));
            assertEquals(t.get(i).subList(1, 7), t.get(i + 4).subList(1, 7));
            assertNotEquals(t.get(i).get(7), t.get(i + 4).get(7));
        }
    }

    @Test
    public void csvConComaIdaYVueltaYFilaCortaSeDetiene() throws Exception {
        filas();
        ajustes(true);
        Listado l = exportar(R.id.ListadoExport);
        File csv = exportados()[0];
        // With the comma setting the first data line uses commas, with the empty photo between two
        // commas.
        assertEquals("1,R-100,Tornillo,5,A1,n1,,2024/01/05 10:30:00", Files.readAllLines(csv.toPath()).get(1));

        // The second data row has only three fields; import is expected to stop there, so only
        // R-400 is added and R-600 is not.
        Files.write(csv.toPath(), Arrays.asList("id,reference,description,quantity,location,note,photo,date",
                "1,R-400,Clavo,2,D4,n4,,x", "2,R-500,Corta", "3,R-600,Perdida,1,E5,n6,,x"));
        Listado otra = abrirListado();
        shadowOf(otra).clickMenuItem(R.id.ListadoImport);
        // Here the chooser opens at the storage root, where InventoryCounter is listed directly.
        elegir("InventoryCounter", csv.getName());
        Listado recargada = siguienteListado(otra);
        assertEquals(4, lista(recargada).getCount());
        // R-400 follows the three seeded rows at position 3.
        assertEquals(Arrays.asList("R-400", "Clavo", "2"), fila(recargada, 3));
    }

    @Test
    public void borrarTodoPreguntaPrimero() {
        filas();
        Listado l = abrirListado();
        shadowOf(l).clickMenuItem(R.id.ListadoBorrar);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(l.getString(R.string.really), shadowOf(d).getMessage().toString());
        // Cancelling keeps all three rows yet still starts a screen.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, tabla().size());
        assertNotNull(shadowOf(l).getNextStartedActivity());

        shadowOf(l).clickMenuItem(R.id.ListadoBorrar);
        // Confirming empties the table, opens an empty Listado and starts nothing else.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, tabla().size());
        assertEquals(0, lista(siguienteListado(l)).getCount());
        assertNull(shadowOf(l).getNextStartedActivity());

        Principal p = arrancar(Principal.class).get();
        ((EditText) p.findViewById(R.id.editTextRef)).setText("R-1");
        pulsar(p, R.id.save);
        // After deleting everything the first row saved from Principal gets id 1 again.
        assertEquals("1", tabla().get(0).get(0));
    }

    @Test
    public void salirVaAInicio() {
        Listado l = abrirListado();
        shadowOf(l).clickMenuItem(R.id.ListadoExit);
        // Exit is expected to send the user to the home screen through a HOME category intent.
        assertTrue(shadowOf(l).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
