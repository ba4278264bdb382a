/*
 * Drives QuestionsActivity under Robolectric, reached from card 4's forward button, and checks
 * that its three description panels act as an accordion. The first panel starts open, opening one
 * panel closes the others, and tapping the open panel's compass closes it. The panel left open is
 * shown again when the screen is reopened after back.
 */
package cz.dalbevan.samuel.seekapp.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import cz.dalbevan.samuel.seekapp.Helpers;
import cz.dalbevan.samuel.seekapp.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionsActivityTest {

    @Before
    public void setUp() throws Exception {
        Helpers.useCardServer();
    }

    /**
     * Reads the visibility of panels one, two and three in that order, so each assertion compares
     * against a list such as VISIBLE, GONE, GONE.
     */
    private static List<Integer> panels(Activity questions) {
        return List.of(questions.findViewById(R.id.desc_question_one).getVisibility(),
                questions.findViewById(R.id.desc_question_two).getVisibility(),
                questions.findViewById(R.id.desc_question_three).getVisibility());
    }

    @Test
    public void onePanelIsOpenAtATimeAndTheOpenOneIsKeptAfterBack() {
        OneCardActivity card = Helpers.openCard(4);
        card.findViewById(R.id.question_forward_floating).performClick();
        QuestionsActivity questions = (QuestionsActivity) Helpers.follow(card);
        assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE), panels(questions));

        questions.findViewById(R.id.topic_question_two).performClick();
        assertEquals(List.of(View.GONE, View.VISIBLE, View.GONE), panels(questions));
        // Compass two belongs to the panel that is already open, so this click folds it and leaves
        // all three GONE.
        questions.findViewById(R.id.question_compass_two).performClick();
        assertEquals(List.of(View.GONE, View.GONE, View.GONE), panels(questions));
        questions.findViewById(R.id.question_compass_three).performClick();
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE), panels(questions));

        // Back closes the questions screen, and the same card's forward button then starts a new
        // QuestionsActivity. That screen must open with panel three, the last one left open,
        // rather than the default first panel.
        questions.onBackPressed();
        card.findViewById(R.id.question_forward_floating).performClick();
        questions = (QuestionsActivity) Helpers.follow(card);
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE), panels(questions));
    }
}
