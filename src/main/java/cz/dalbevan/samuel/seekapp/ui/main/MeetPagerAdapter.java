/*
 * Reuses SectionsPagerAdapter with the meet_titles and meet_pages arrays. meet_titles needs at
 * least as many items as meet_pages.
 */
package cz.dalbevan.samuel.seekapp.ui.main;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import cz.dalbevan.samuel.seekapp.R;

/**
 * The how-to-meet pages, shown like the tutorial's.
 */
public class MeetPagerAdapter extends SectionsPagerAdapter {

    public MeetPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm, R.array.meet_titles, R.array.meet_pages);
    }
}
