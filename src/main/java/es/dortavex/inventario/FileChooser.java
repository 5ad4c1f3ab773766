/*
 * Builds a Dialog holding a ListView of the names in one folder, starting at the root of external
 * storage. Each tap is resolved against currentPath: ".." moves to the parent, a folder is
 * relisted through refresh, and anything else goes to the listener, if one is set, before the
 * dialog closes. refresh is the only writer of currentPath and of the adapter, and the constructor
 * already lists the first folder, so the listener just has to be set before the user picks a file.
 */
package es.dortavex.inventario;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Diálogo que recorre las carpetas desde el almacenamiento externo (donde la exportación escribe
 * InventoryCounter/). ".." sube a la carpeta superior, una carpeta se abre y un archivo se entrega
 * al listener y cierra el diálogo.
 */
public class FileChooser {
    /**
     * Shown first in every folder that has a parent, and recognised on tap by this value.
     */
    private static final String PARENT_DIR = "..";

    private final Activity activity;
    private final ListView list;
    private final Dialog dialog;
    /**
     * The folder now listed; every tapped name except ".." is resolved relative to it.
     */
    private File currentPath;
    private FileSelectedListener fileListener;

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public FileChooser(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        list = new ListView(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                String fileChosen = (String) list.getItemAtPosition(which);
                // For example, tapping "InventoryCounter" while in the storage root gives that
                // subfolder; ".." always has a parent here because refresh adds it only when
                // getParentFile is not null.
                File chosenFile = PARENT_DIR.equals(fileChosen) ? currentPath.getParentFile() : new File(currentPath, fileChosen);
                // Anything that is not a directory, including a name deleted since the list was
                // built, is treated as the chosen file.
                if (chosenFile.isDirectory()) {
                    refresh(chosenFile);
                } else {
                    if (fileListener != null) {
                        fileListener.fileSelected(chosenFile);
                    }
                    // The dialog closes after a file tap even when no listener was set.
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(list);
        // ListadoTest relies on this start point, walking up with ".." and back down by folder
        // name.
        refresh(Environment.getExternalStorageDirectory());
    }

    /**
     * Returns this so the call can be chained with showDialog.
     */
    public FileChooser setFileListener(FileSelectedListener fileListener) {
        this.fileListener = fileListener;
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    /** Carpetas primero, luego archivos, cada grupo en orden alfabético. */
    private void refresh(File path) {
        currentPath = path;
        List<String> nombres = new ArrayList<String>();
        if (path.getParentFile() != null) {
            nombres.add(PARENT_DIR);
        }
        // listFiles gives null when the folder cannot be read; the list then holds only "..", or
        // nothing at the root.
        File[] contenido = path.listFiles();
        if (contenido != null) {
            Arrays.sort(contenido, new Comparator<File>() {
                public int compare(File a, File b) {
                    // Directories sort before files; within each group String.compareTo is
                    // case-sensitive, so a folder "Zeta" comes before a folder "alfa".
                    return a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName());
                }
            });
            for (File file : contenido) {
                nombres.add(file.getName());
            }
        }
        // The title shows the full path of the listed folder.
        dialog.setTitle(currentPath.getPath());
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, nombres));
    }
}
