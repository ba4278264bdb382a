/*
 * Base activity that swaps the context it is attached to for one set to the device's stable
 * density, so subclasses inflate layouts and scale resources at that density rather than the
 * current one.
 */
package cz.dalbevan.samuel.seekapp.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

public class CustomAppCompatActivity extends AppCompatActivity {


    // Ignore the user's display size setting by forcing the device's stable density
    @Override
    protected void attachBaseContext(Context newBase) {
        // DENSITY_DEVICE_STABLE exists only from API 24, so older devices keep the context
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            DisplayMetrics displayMetrics = newBase.getResources().getDisplayMetrics();
            Configuration configuration = newBase.getResources().getConfiguration();
            if (displayMetrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                newBase = newBase.createConfigurationContext(configuration);
            }
        }
        // The possibly replaced context must go to super so the activity's resources are read from
        // it.
        super.attachBaseContext(newBase);
    }
}
