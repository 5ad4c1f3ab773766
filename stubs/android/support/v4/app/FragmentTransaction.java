// Stand-in for the Android support library's FragmentTransaction: detach and attach are collected
// and run, in order, on the main thread's next turn after commit().
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final List<Runnable> mPasos = new ArrayList<Runnable>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction detach(final Fragment f) {
        mPasos.add(new Runnable() {
            public void run() {
                mManager.detach(f);
            }
        });
        return this;
    }

    public FragmentTransaction attach(final Fragment f) {
        mPasos.add(new Runnable() {
            public void run() {
                mManager.attach(f);
            }
        });
        return this;
    }

    public int commit() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (Runnable paso : mPasos) {
                    paso.run();
                }
            }
        });
        // Always 0, where the library gives a negative number without addToBackStack.
        return 0;
    }
}
