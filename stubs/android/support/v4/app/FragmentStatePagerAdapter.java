// Stand-in for the Android support library's FragmentStatePagerAdapter: makes a page's fragment
// when the pager needs it and destroys it when the pager drops the page.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager mManager;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = getItem(position);
        mManager.agregar(f, container);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Unlike the library, no saved state is kept for the dropped page.
        mManager.quitar((Fragment) object);
    }
}
