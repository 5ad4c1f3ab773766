// Stand-in for the Android support library's Toolbar: only the type of a field the app never uses.
package android.support.v7.widget;

/**
 * Not a view here, unlike the library's ViewGroup.
 */
public class Toolbar {
}
