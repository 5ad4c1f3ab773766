/*
 * Robolectric unit tests of AdaptadorBD on the application context, each starting from an empty
 * database, so the first insert is expected to return id 1. They check that insert returns the new
 * id, that actualizar rewrites every column of a row by id, the column order of query results,
 * that delete returns how many rows it removed, that ids are not reused after a single delete but
 * restart after deleteAll, and that the two searches match by substring in their own column only.
 */
package es.dortavex.inventario;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Las reglas de AdaptadorBD en las que descansan los trabajos. */
@RunWith(RobolectricTestRunner.class)
public class AdaptadorBDTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own helper.
     */
    private final AdaptadorBD bd = new AdaptadorBD(RuntimeEnvironment.getApplication());

    /**
     * Collects column 1, the reference, from each row and closes the cursor.
     */
    private static List<String> refs(Cursor c) {
        List<String> r = new ArrayList<>();
        while (c.moveToNext()) {
            r.add(c.getString(1));
        }
        c.close();
        return r;
    }

    @Test
    public void insertaActualizaYBorra() {
        assertEquals(1, bd.insert("R-100", "Tornillo", "5", "A1", "n1", "", "f1"));
        assertEquals(2, bd.insert("R-200", "Tuerca", "3", "B2", "n2", "inv0001.jpg", "f2"));
        bd.actualizar(2, "R-201", "Tuerca M4", "4", "B3", "n3", "inv0002.jpg", "f2");
        Cursor c = bd.queryIdNumber("R-201");
        assertTrue(c.moveToFirst());
        // Column order is id, ref, description, quantity, location, note, photo, date, with every
        // value read back as text.
        assertEquals(Arrays.asList("2", "R-201", "Tuerca M4", "4", "B3", "n3", "inv0002.jpg", "f2"),
                Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
        c.close();
        // selectAll returns the references in id order.
        assertEquals(Arrays.asList("R-100", "R-201"), bd.selectAll());

        assertEquals(1, bd.delete(1));
        // Deleting an id that is already gone removes nothing and returns 0.
        assertEquals(0, bd.delete(1));
        assertEquals(Arrays.asList("R-201"), bd.selectAll());
    }

    @Test
    public void borrarTodoReiniciaLosIds() {
        bd.insert("a", "", "0", "", "", "", "");
        bd.insert("b", "", "0", "", "", "", "");
        bd.delete(2);
        // After deleting id 2 the next insert gets 3, so a freed id is not handed out again.
        assertEquals(3, bd.insert("c", "", "0", "", "", "", ""));
        // Rows "a" and "c" remain, so deleteAll returns 2, after which numbering starts over at 1.
        assertEquals(2, bd.deleteAll());
        assertEquals(1, bd.insert("d", "", "0", "", "", "", ""));
    }

    @Test
    public void buscaPorParteDeReferenciaODescripcion() {
        bd.insert("R-100", "Tornillo", "5", "", "", "", "");
        bd.insert("X-101", "Tuerca", "3", "", "", "", "");
        bd.insert("R-200", "Arandela", "7", "", "", "", "");
        // "10" occurs in R-100 and X-101 but not in R-200; matches come back in id order.
        assertEquals(Arrays.asList("R-100", "X-101"), refs(bd.queryIdNumber("10")));
        // An empty search text matches every row.
        assertEquals(Arrays.asList("R-100", "X-101", "R-200"), refs(bd.queryIdNumber("")));
        assertEquals(Arrays.asList("X-101"), refs(bd.queryDescription("uer")));
        // A description search ignores the reference, so "R-" finds nothing there.
        assertEquals(Arrays.asList(), refs(bd.queryDescription("R-")));
    }
}
