/*
 * Loads both string arrays once, at construction, and builds a new PageFragment for each page the
 * pager asks for. The page count comes from the pages array, and each title is looked up at the
 * same index. Subclasses choose other arrays through the protected constructor.
 */
package cz.dalbevan.samuel.seekapp.ui.main;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cz.dalbevan.samuel.seekapp.R;

/**
 * The tutorial's pages: one PageFragment for each item of the string array, titled by the
 * matching item of the titles array.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final String[] pages;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        this(context, fm, R.array.tutorial_titles, R.array.tutorial_pages);
    }

    protected SectionsPagerAdapter(Context context, FragmentManager fm, int titlesId, int pagesId) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state; the other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        titles = context.getResources().getStringArray(titlesId);
        pages = context.getResources().getStringArray(pagesId);
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance(pages[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position here is bounded by pages.length, so a titles array shorter than pages
        // throws at this line.
        return titles[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
