// Stand-in for the Android support library's FragmentManager: keeps the fragments that are shown,
// each in its container view, and runs their life cycle.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mActivity;
    private final List<Fragment> mActivos = new ArrayList<Fragment>();
    private boolean mReanudada;
    private int mSiguienteIndice = 1;

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** Creates the fragment's view inside the container and brings it up to the activity's state. */
    void agregar(Fragment f, ViewGroup contenedor) {
        f.mActivity = mActivity;
        f.mContenedor = contenedor;
        f.mIndice = mSiguienteIndice++;
        mActivos.add(f);
        attach(f);
    }

    /** Takes the fragment's view out and destroys it. */
    void quitar(Fragment f) {
        detach(f);
        mActivos.remove(f);
        f.mContenedor = null;
        f.onDestroy();
    }

    void attach(Fragment f) {
        if (!mActivos.contains(f) || f.mView != null) {
            return;
        }
        // Unlike the support library, this stub never calls onCreate, onStart, onStop or
        // onDestroyView.
        f.mView = f.onCreateView(LayoutInflater.from(mActivity), f.mContenedor, null);
        f.mContenedor.addView(f.mView);
        f.onActivityCreated(null);
        reanudar(f, mReanudada);
    }

    void detach(Fragment f) {
        if (!mActivos.contains(f) || f.mView == null) {
            return;
        }
        reanudar(f, false);
        f.mContenedor.removeView(f.mView);
        f.mView = null;
    }

    /** The activity resumes or pauses: so do the fragments whose view is shown. */
    void reanudar(boolean reanudada) {
        mReanudada = reanudada;
        for (Fragment f : new ArrayList<Fragment>(mActivos)) {
            if (f.mView != null) {
                reanudar(f, reanudada);
            }
        }
    }

    private static void reanudar(Fragment f, boolean reanudado) {
        if (f.mReanudado != reanudado) {
            f.mReanudado = reanudado;
            if (reanudado) {
                f.onResume();
            } else {
                f.onPause();
            }
        }
    }

    void destruirTodos() {
        for (Fragment f : new ArrayList<Fragment>(mActivos)) {
            quitar(f);
        }
    }
}
