// Stand-in for the Android support library's ViewPager: keeps the current page and one on each side
// alive, each in a frame of its own, shows only the current one and destroys the others.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private PagerAdapter mAdapter;
    private int mActual;
    private final SparseArray<FrameLayout> mHojas = new SparseArray<FrameLayout>();
    private final SparseArray<Object> mPaginas = new SparseArray<Object>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        mActual = 0;
        poblar();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mActual;
    }

    /**
     * Unlike the support library's ViewPager, which clamps item to 0 through getCount() minus one,
     * the stub stores it unchecked.
     */
    public void setCurrentItem(int item) {
        mActual = item;
        poblar();
    }

    private void poblar() {
        for (int i = mPaginas.size() - 1; i >= 0; i--) {
            int posicion = mPaginas.keyAt(i);
            if (Math.abs(posicion - mActual) > 1) {
                FrameLayout hoja = mHojas.get(posicion);
                mAdapter.destroyItem(hoja, posicion, mPaginas.valueAt(i));
                removeView(hoja);
                mHojas.remove(posicion);
                mPaginas.removeAt(i);
            }
        }
        for (int posicion = Math.max(0, mActual - 1); posicion <= mActual + 1 && posicion < mAdapter.getCount(); posicion++) {
            if (mHojas.get(posicion) == null) {
                FrameLayout hoja = new FrameLayout(getContext());
                mHojas.put(posicion, hoja);
                addView(hoja);
                mPaginas.put(posicion, mAdapter.instantiateItem(hoja, posicion));
            }
        }
        for (int i = 0; i < mHojas.size(); i++) {
            // Hides neighbours; the real ViewPager lays pages side by side for swiping.
            mHojas.valueAt(i).setVisibility(mHojas.keyAt(i) == mActual ? View.VISIBLE : View.GONE);
        }
    }
}
