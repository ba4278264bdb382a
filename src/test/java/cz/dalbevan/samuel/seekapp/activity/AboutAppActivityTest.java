/*
 * Checks that leaving the about page restarts the screen it came from, with that screen's extras.
 * A challenge-four list gets category 4 back, and card 7 gets master id 7 and its category 4.
 */
package cz.dalbevan.samuel.seekapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cz.dalbevan.samuel.seekapp.Helpers;
import cz.dalbevan.samuel.seekapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    @Before
    public void setUp() throws Exception {
        // Routes the app's HTTP through the CardServer so that the list and card screens receive
        // data.
        Helpers.useCardServer();
    }

    @Test
    public void aboutFromTheListMenuGoesBackToTheSameList() {
        CardsListActivity list = Helpers.openChallenge(R.id.challenge_four_button);
        shadowOf(list).clickMenuItem(R.id.action_about_app);
        Activity about = Helpers.follow(list);

        // The back button calls onBackPressed, so this test clicks it, while the second test calls
        // onBackPressed directly.
        about.findViewById(R.id.about_back_button).performClick();

        Helpers.assertStarted(about, CardsListActivity.class, "category", 4);
    }

    @Test
    public void aboutFromTheCardMenuGoesBackToTheSameCard() {
        OneCardActivity card = Helpers.openCard(7);
        Activity about = Helpers.open(Helpers.chooseFromMenu(card, R.id.action_about_app));

        about.onBackPressed();

        Intent back = Helpers.assertStarted(about, OneCardActivity.class, "master_id", 7);
        assertEquals(4, back.getIntExtra("category", -1));
    }
}
