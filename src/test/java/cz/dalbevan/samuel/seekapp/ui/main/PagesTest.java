/*
 * Checks that Tutorial and HowToMeet, two screens built on a ViewPager, open on the page named by
 * the "tab" extra. One shared assertion compares the pager's page count, current item, page title
 * and shown text against the screen's title and page string arrays.
 */
package cz.dalbevan.samuel.seekapp.ui.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cz.dalbevan.samuel.seekapp.Helpers;
import cz.dalbevan.samuel.seekapp.HowToMeet;
import cz.dalbevan.samuel.seekapp.R;
import cz.dalbevan.samuel.seekapp.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /** Opens the screen at the "tab" extra and checks the page it shows: text, title and count. */
    private static void assertOpensAtTab(Class<?> screen, int titlesId, int pagesId) {
        Intent intent = new Intent(Helpers.context(), screen);
        // Tab 1 is the second page, so a pager that ignored the extra and stayed on page 0 would
        // fail every check below.
        intent.putExtra("tab", 1);
        FragmentActivity pages = (FragmentActivity) Helpers.open(intent);
        ViewPager pager = pages.findViewById(R.id.view_pager);

        // The page count must equal the length of the text array, so each string gets exactly one
        // page.
        String[] texts = pages.getResources().getStringArray(pagesId);
        assertEquals(texts.length, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(pages.getResources().getStringArray(titlesId)[1], pager.getAdapter().getPageTitle(1));
        String shown = null;
        // Pages next to the current one can also sit in the fragment manager, so only the resumed
        // fragment counts as shown. Its root view is taken to be a TextView holding the page text.
        for (Fragment page : pages.getSupportFragmentManager().getFragments()) {
            if (page.isResumed()) {
                shown = ((TextView) page.getView()).getText().toString();
            }
        }
        assertEquals(texts[1], shown);
    }

    @Test
    public void tutorialOpensAtTheTabPage() {
        assertOpensAtTab(Tutorial.class, R.array.tutorial_titles, R.array.tutorial_pages);
    }

    @Test
    public void howToMeetOpensAtTheTabPage() {
        assertOpensAtTab(HowToMeet.class, R.array.meet_titles, R.array.meet_pages);
    }
}
