/*
 * Builds the start screen. Each of the five challenge buttons starts CardsListActivity with a
 * "category" extra from 1 to 5. Two further buttons start the Tutorial and HowToMeet screens
 * without extras.
 */
package cz.dalbevan.samuel.seekapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.dalbevan.samuel.seekapp.activity.CardsListActivity;
import cz.dalbevan.samuel.seekapp.utility.CustomAppCompatActivity;

/**
 * The start: the five challenges, each opening its list of cards, and the tutorial and
 * how-to-meet pages.
 */
public class MainActivity extends CustomAppCompatActivity {

    /**
     * The challenge buttons in the order of their categories, 1 to 5.
     */
    private static final int[] CHALLENGE_BUTTONS = {R.id.challenge_one_button,
            R.id.challenge_two_button, R.id.challenge_three_button, R.id.challenge_four_button,
            R.id.challenge_five_button};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The loop index becomes the category by adding one, so index 0 sends category 1 and index
        // 4 sends category 5. Reordering CHALLENGE_BUTTONS changes which category each button
        // opens.
        for (int i = 0; i < CHALLENGE_BUTTONS.length; i++) {
            // Copied into a final local because an anonymous class can only capture an effectively
            // final value, and the loop variable changes each turn.
            final int category = i + 1;
            findViewById(CHALLENGE_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, CardsListActivity.class);
                    // AboutAppActivity.onBackPressed uses the same "category" key when it restarts
                    // a list, so both places must agree on it.
                    intent.putExtra("category", category);
                    startActivity(intent);
                }
            });
        }

        findViewById(R.id.tutorial_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Tutorial.class));
            }
        });

        findViewById(R.id.how_to_meet_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HowToMeet.class));
            }
        });
    }
}
