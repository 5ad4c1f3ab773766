// Stand-in for the Android support library's FragmentActivity: a framework Activity that owns a
// FragmentManager and passes its resume, pause and destroy on to the fragments it shows.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager mFragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return mFragmentManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragmentManager.reanudar(true);
    }

    @Override
    protected void onPause() {
        mFragmentManager.reanudar(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mFragmentManager.destruirTodos();
        super.onDestroy();
    }
}
