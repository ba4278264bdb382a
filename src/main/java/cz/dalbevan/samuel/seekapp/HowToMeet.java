/*
 * Shows a swipeable set of pages supplied by MeetPagerAdapter. It opens on the page index passed
 * in the intent's "tab" extra and paints the status and navigation bars with the white colour
 * resource.
 */
package cz.dalbevan.samuel.seekapp;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cz.dalbevan.samuel.seekapp.ui.main.MeetPagerAdapter;
import cz.dalbevan.samuel.seekapp.utility.CustomAppCompatActivity;

public class HowToMeet extends CustomAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_meet);
        // A missing "tab" extra gives 0, the first page. The number goes straight to
        // setCurrentItem, so callers pick a page by its index in the adapter.
        int tab = getIntent().getIntExtra("tab", 0);
        MeetPagerAdapter meetPagerAdapter = new MeetPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(meetPagerAdapter);
        // This must follow setAdapter, because the pager has no pages to select until the adapter
        // is attached.
        viewPager.setCurrentItem(tab);
        Window window = this.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the
            // version guard. On older devices the bars keep the theme's colours, and the flag
            // changes above are all that apply.
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.android_white));
            window.setNavigationBarColor(ContextCompat.getColor(this,R.color.android_white));
        }
    }
}
