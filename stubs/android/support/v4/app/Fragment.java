// Stand-in for the Android support library's Fragment (android.support.v4.app), written over the
// framework's classes with only the members this app calls. FragmentManager drives its life cycle.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity mActivity;
    View mView;
    ViewGroup mContenedor;
    boolean mReanudado;
    int mIndice;

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public View getView() {
        return mView;
    }

    public final String getString(int resId) {
        return mActivity.getString(resId);
    }

    /** As the support library does, the fragment's index goes into the upper 16 bits. */
    public void startActivityForResult(Intent intent, int requestCode) {
        // The support library throws on a request code above 16 bits. This stub masks it silently.
        mActivity.startActivityForResult(intent, (mIndice << 16) + (requestCode & 0xffff));
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        mActivity.requestPermissions(permissions, requestCode);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
