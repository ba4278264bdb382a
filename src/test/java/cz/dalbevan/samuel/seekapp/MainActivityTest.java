/*
 * Opens the start screen through the launcher intent. Each challenge button must show its name
 * string and start CardsListActivity with a category equal to its index plus one. The tutorial and
 * how-to-meet buttons must start their own screens.
 */
package cz.dalbevan.samuel.seekapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import cz.dalbevan.samuel.seekapp.activity.CardsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept parallel to NAMES and in category order, so index i must hold challenge i+1.
     */
    private static final int[] CHALLENGES = {R.id.challenge_one_button, R.id.challenge_two_button,
            R.id.challenge_three_button, R.id.challenge_four_button, R.id.challenge_five_button};
    private static final int[] NAMES = {R.string.challenge_one, R.string.challenge_two,
            R.string.challenge_three, R.string.challenge_four, R.string.challenge_five};

    @Test
    public void launcherShowsTheChallengesAndEachOpensItsList() {
        MainActivity main = Helpers.launch();

        for (int i = 0; i < CHALLENGES.length; i++) {
            Button challenge = main.findViewById(CHALLENGES[i]);
            assertEquals(main.getString(NAMES[i]), challenge.getText().toString());
            // Nothing is really started. assertStarted pops the recorded intent, so each loop turn
            // sees only the intent from its own click.
            challenge.performClick();
            Helpers.assertStarted(main, CardsListActivity.class, "category", i + 1);
        }
    }

    @Test
    public void tutorialAndHowToMeetOpenFromTheStart() {
        MainActivity main = Helpers.launch();

        main.findViewById(R.id.tutorial_button).performClick();
        assertEquals(Tutorial.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.how_to_meet_button).performClick();
        assertEquals(HowToMeet.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
