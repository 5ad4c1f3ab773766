// Stand-in for the Android support library's AppCompatActivity; the manifest's framework theme gives
// the action bar and its menus.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
