/*
 * A horizontal LinearLayout that fills itself with one centred TextView per page of the
 * ViewPager's adapter and paints a bar under the tab of the pager's current page. setViewPager
 * needs the pager to have its adapter already, and setDistributeEvenly must come before it, since
 * tab widths are fixed when the tabs are built. The bar is drawn in onDraw only once both pager
 * and colorizer are set; a tab tap changes the page and invalidates so the bar is redrawn under
 * it.
 */
package es.dortavex.inventario;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tira de pestañas sobre el ViewPager: una pestaña por página con el título del adaptador. Al pulsar
 * una pestaña se muestra su página y la pestaña elegida se subraya con el color del TabColorizer.
 */
public class SlidingTabLayout extends LinearLayout {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private ViewPager pager;
    /**
     * Read only inside setViewPager, so changing it afterwards has no effect until the tabs are
     * rebuilt.
     */
    private boolean distribuir;
    private TabColorizer colorizer;
    /**
     * One Paint is reused on every draw; only its colour changes.
     */
    private final Paint paintIndicador = new Paint();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Without this a LinearLayout with no background skips onDraw, and the bar would never
        // appear.
        setWillNotDraw(false);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        distribuir = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        colorizer = tabColorizer;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Old tabs are cleared so child index stays equal to page position, which onDraw depends
        // on.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int posicion = i;
            TextView pestana = new TextView(getContext());
            pestana.setText(adapter.getPageTitle(i));
            pestana.setGravity(Gravity.CENTER);
            pestana.setTextColor(Color.WHITE);
            pestana.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            pestana.setAllCaps(true);
            // Width 0 with weight 1 shares the strip equally, for example 120 px each for three
            // tabs in 360 px; otherwise each tab is as wide as its title.
            LayoutParams lp = distribuir
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Padding is 8 raw pixels on each side, not density-scaled.
            pestana.setPadding(8, 0, 8, 0);
            pestana.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    pager.setCurrentItem(posicion);
                    invalidate();
                }
            });
            addView(pestana, lp);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || colorizer == null) {
            return;
        }
        // Child index equals page position because setViewPager adds one tab per page in order.
        View seleccionada = getChildAt(pager.getCurrentItem());
        if (seleccionada != null) {
            // The bar is 3 dp thick, so 6 px at a density of 2.0.
            int grosor = (int) (3 * getResources().getDisplayMetrics().density);
            paintIndicador.setColor(colorizer.getIndicatorColor(pager.getCurrentItem()));
            // The bar spans the selected tab's left to right edges along the bottom of the strip.
            canvas.drawRect(seleccionada.getLeft(), getHeight() - grosor, seleccionada.getRight(), getHeight(), paintIndicador);
        }
    }
}
