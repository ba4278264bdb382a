/*
 * Shows three collapsible question panels and a closing section, themed by a category number
 * passed in the launching intent. onCreate binds the views, picks three colours for the category,
 * applies fonts, turns each newline-separated question string into a bulleted list, and wires each
 * panel's header and arrow button to toggle it. The open/closed flags are read from the "prefs"
 * SharedPreferences at the end of onCreate and written back only in onBackPressed, so the last
 * expanded panel is restored on the next visit. Opening a panel hides the other two, while closing
 * one touches only that panel, so all three can end up closed.
 */
package cz.dalbevan.samuel.seekapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dalbevan.samuel.seekapp.R;
import cz.dalbevan.samuel.seekapp.utility.CustomAppCompatActivity;
import cz.dalbevan.samuel.seekapp.utility.Worker;

public class QuestionsActivity extends CustomAppCompatActivity {

    /**
     * These flags track whether each description is currently shown and drive the toggle
     * listeners; the initial true values are overwritten from preferences before the user can
     * click anything.
     */
    boolean oneOpened = true;
    boolean twoOpened = true;
    boolean threeOpened = true;

    /**
     * Defaults to 1 when the intent has no "category" extra; any value other than 1 to 4 falls
     * into the last colour branch.
     */
    int category = 1;

    TextView topic_question_one, topic_question_two, topic_question_three;
    TextView desc_question_one, desc_question_two, desc_question_three;

    Button question_compass_one, question_compass_two, question_compass_three;

    TextView talk_with_God_topic, talk_with_God_desc;
    LinearLayout talk_with_God_background;

    LinearLayout help_layout_one, help_layout_two, help_layout_three;

    View lineOne;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);

        setSupportActionBar(findViewById(R.id.toolbar));
        FloatingActionButton close_btn = findViewById(R.id.question_back_floating);

        // Clears translucency and lets the window draw its own status bar background, so the white
        // colour set on Lollipop and later is actually visible.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.android_white));
        }

        topic_question_one = findViewById(R.id.topic_question_one);
        topic_question_two = findViewById(R.id.topic_question_two);
        topic_question_three = findViewById(R.id.topic_question_three);
        desc_question_one = findViewById(R.id.desc_question_one);
        desc_question_two = findViewById(R.id.desc_question_two);
        desc_question_three = findViewById(R.id.desc_question_three);

        help_layout_one = findViewById(R.id.help_layout_one);
        help_layout_two = findViewById(R.id.help_layout_two);
        help_layout_three = findViewById(R.id.help_layout_three);

        question_compass_one = findViewById(R.id.question_compass_one);
        question_compass_two = findViewById(R.id.question_compass_two);
        question_compass_three = findViewById(R.id.question_compass_three);

        talk_with_God_topic = findViewById(R.id.talk_with_God_topic);
        talk_with_God_desc = findViewById(R.id.talk_with_God_desc);

        lineOne = findViewById(R.id.lineOne);

        talk_with_God_background = findViewById(R.id.talk_with_God_background);


        category = getIntent().getIntExtra("category", 1);

        // first colours the divider, the three headers and the help layouts; second colours the
        // closing topic text and tints the close button; third is the closing section's
        // background.
        int first, second, third;
        if(category == 1){
            first = getResources().getColor(R.color.challenge_one_turquoise);
            second = getResources().getColor(R.color.challenge_one_topic);
            third = getResources().getColor(R.color.challenge_one_secondary);
        } else if (category == 2){
            first = getResources().getColor(R.color.challenge_two_third);
            second = getResources().getColor(R.color.challenge_two_topic);
            third = getResources().getColor(R.color.challenge_two_secondary);
        }else if(category == 3){
            first = getResources().getColor(R.color.challenge_three_secondary);
            second = getResources().getColor(R.color.challenge_three_topic);
            third = getResources().getColor(R.color.challenge_three_question);
        } else if(category == 4){
            first = getResources().getColor(R.color.challenge_four_question);
            second = getResources().getColor(R.color.challenge_four_secondary);
            third = getResources().getColor(R.color.challenge_four_topic);
        } else{
            first = getResources().getColor(R.color.challenge_five_secondary);
            second = getResources().getColor(R.color.challenge_four_question);
            third = getResources().getColor(R.color.challenge_five_topic);
        }

        lineOne.setBackgroundColor(first);
        topic_question_one.setBackgroundColor(first);
        topic_question_two.setBackgroundColor(first);
        topic_question_three.setBackgroundColor(first);
        help_layout_one.setBackgroundColor(first);
        help_layout_two.setBackgroundColor(first);
        help_layout_three.setBackgroundColor(first);

        talk_with_God_topic.setTextColor(second);

        talk_with_God_background.setBackgroundColor(third);

        close_btn.setBackgroundTintList(ColorStateList.valueOf(second));

        // Each call passes the asset manager to Worker to obtain the typeface; headers get the
        // topic font and bodies get the verse content font.
        topic_question_one.setTypeface(Worker.getTopicFont(getAssets()));
        topic_question_two.setTypeface(Worker.getTopicFont(getAssets()));
        topic_question_three.setTypeface(Worker.getTopicFont(getAssets()));

        talk_with_God_topic.setTypeface(Worker.getTopicFont(getAssets()));

        desc_question_one.setTypeface(Worker.getMainVerseContentFont(getAssets()));
        desc_question_two.setTypeface(Worker.getMainVerseContentFont(getAssets()));
        desc_question_three.setTypeface(Worker.getMainVerseContentFont(getAssets()));

        talk_with_God_desc.setTypeface(Worker.getMainVerseContentFont(getAssets()));

        // Converts 10 dp to whole pixels for the bullet gap; for example, density 2.0 gives 20 px
        // and density 1.5 gives 15 px.
        int bulletPadding = (int) dp(10);

        String one_text = getResources().getString(R.string.question_text_one);
        String two_text = getResources().getString(R.string.question_text_two);
        String three_text = getResources().getString(R.string.question_text_three);


        // split drops trailing empty strings, so a trailing newline in the resource does not add
        // an empty bullet; empty lines in the middle still become items.
        String one_array[] = one_text.split("\n");

        SpannableStringBuilder one_text_list = new SpannableStringBuilder();

        for(int i = 0; i < one_array.length; i++){
            String one_item = one_array[i];

            SpannableString itemSpannableString = new SpannableString(one_item);
            final BulletSpan bullet_span = new BulletSpan(bulletPadding);

            // BulletSpan is a paragraph style, so each span covers exactly one item, and the
            // newline appended below starts the next paragraph.
            itemSpannableString.setSpan(bullet_span, 0, one_item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            one_text_list.append(itemSpannableString);

            // The separator goes only between items, so the last bullet has no trailing newline
            // and no empty paragraph follows it.
            if(i < one_array.length - 1){
                one_text_list.append("\n");
            }

        }

        String two_array[] = two_text.split("\n");

        SpannableStringBuilder two_text_list = new SpannableStringBuilder();

        for(int i = 0; i < two_array.length; i++){
            String two_item = two_array[i];

            SpannableString itemSpannableString = new SpannableString(two_item);

            // The first line of the second text is added without a bullet and the remaining lines
            // are bulleted, so it reads as an introduction to the list below it.
            if(i == 0){
                itemSpannableString.setSpan(null, 0, two_item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else{
                final BulletSpan bullet_span = new BulletSpan(bulletPadding);
                itemSpannableString.setSpan(bullet_span, 0, two_item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            two_text_list.append(itemSpannableString);

            if(i < two_array.length - 1){
                two_text_list.append("\n");
            }

        }

        String three_array[] = three_text.split("\n");

        SpannableStringBuilder three_text_list = new SpannableStringBuilder();

        for(int i = 0; i < three_array.length; i++){
            String three_item = three_array[i];

            SpannableString itemSpannableString = new SpannableString(three_item);

            final BulletSpan bullet_span = new BulletSpan(bulletPadding);

            itemSpannableString.setSpan(bullet_span, 0, three_item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            three_text_list.append(itemSpannableString);

            if(i < three_array.length - 1){
                three_text_list.append("\n");
            }
        }



        desc_question_one.setText(one_text_list);
        desc_question_two.setText(two_text_list);
        desc_question_three.setText(three_text_list);


        // The header and its arrow button share the same toggle logic for each panel, so tapping
        // either one has the same effect; the three pairs differ only in which flag and which
        // open/close methods they use.
        topic_question_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneOpened){
                    closeOne();
                } else{
                    openOne();
                }
            }
        });

        topic_question_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoOpened){
                    closeTwo();
                } else{
                    openTwo();
                }
            }
        });

        topic_question_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (threeOpened){
                    closeThree();
                } else{
                    openThree();
                }
            }
        });

        question_compass_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneOpened){
                    closeOne();
                } else{
                    openOne();
                }
            }
        });

        question_compass_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoOpened){
                    closeTwo();
                } else{
                    openTwo();
                }
            }
        });

        question_compass_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (threeOpened){
                    closeThree();
                } else{
                    openThree();
                }
            }
        });

        // Defaults give panel one open and panels two and three closed on the first launch, before
        // anything has been saved.
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        oneOpened = sharedPreferences.getBoolean("first_question", true);
        twoOpened = sharedPreferences.getBoolean("second_question", false);
        threeOpened = sharedPreferences.getBoolean("third_question", false);

        // The order matters: openOne forces twoOpened and threeOpened to false, so when the first
        // flag is true the other two are closed regardless of what was stored. For example, stored
        // values false/true/true run closeOne, then openTwo, which clears threeOpened, and then
        // closeThree.
        if (oneOpened){
            openOne();
        } else{
            closeOne();
        }

        if (twoOpened){
            openTwo();
        } else{
            closeTwo();
        }

        if (threeOpened){
            openThree();
        } else{
            closeThree();
        }

    }

    /**
     * Multiplies by the display density to turn dp into pixels; the result is unrounded, and
     * callers truncate it with a cast.
     */
    private float dp(int value) {
        return getResources().getDisplayMetrics().density * value;
    }

    /**
     * Accordion opening: shows only description one, sets the flags to match, and gives the open
     * panel an up arrow while the others get down arrows.
     */
    public void openOne(){
        desc_question_one.setVisibility(View.VISIBLE);
        desc_question_two.setVisibility(View.GONE);
        desc_question_three.setVisibility(View.GONE);
        oneOpened = true;
        twoOpened = false;
        threeOpened = false;

        question_compass_one.setBackground(getResources().getDrawable(R.drawable.up_arrow));
        question_compass_two.setBackground(getResources().getDrawable(R.drawable.down_arrow));
        question_compass_three.setBackground(getResources().getDrawable(R.drawable.down_arrow));
    }

    /**
     * Same pattern as openOne, with panel two as the only visible description.
     */
    public void openTwo(){
        desc_question_one.setVisibility(View.GONE);
        desc_question_two.setVisibility(View.VISIBLE);
        desc_question_three.setVisibility(View.GONE);
        oneOpened = false;
        twoOpened = true;
        threeOpened = false;

        question_compass_one.setBackground(getResources().getDrawable(R.drawable.down_arrow));
        question_compass_two.setBackground(getResources().getDrawable(R.drawable.up_arrow));
        question_compass_three.setBackground(getResources().getDrawable(R.drawable.down_arrow));
    }

    /**
     * Same pattern as openOne, with panel three as the only visible description.
     */
    public void openThree(){
        desc_question_one.setVisibility(View.GONE);
        desc_question_two.setVisibility(View.GONE);
        desc_question_three.setVisibility(View.VISIBLE);
        oneOpened = false;
        twoOpened = false;
        threeOpened = true;

        question_compass_one.setBackground(getResources().getDrawable(R.drawable.down_arrow));
        question_compass_two.setBackground(getResources().getDrawable(R.drawable.down_arrow));
        question_compass_three.setBackground(getResources().getDrawable(R.drawable.up_arrow));
    }

    /**
     * Hides only description one and leaves the other panels unchanged, so closing the open panel
     * leaves every panel collapsed.
     */
    public void closeOne(){
        desc_question_one.setVisibility(View.GONE);
        oneOpened = false;
        question_compass_one.setBackground(getResources().getDrawable(R.drawable.down_arrow));
    }

    /**
     * Collapses panel two alone and leaves the other flags and arrows as they are.
     */
    public void closeTwo(){
        desc_question_two.setVisibility(View.GONE);
        twoOpened = false;
        question_compass_two.setBackground(getResources().getDrawable(R.drawable.down_arrow));
    }

    /**
     * Collapses panel three alone and leaves the other flags and arrows as they are.
     */
    public void closeThree(){
        desc_question_three.setVisibility(View.GONE);
        threeOpened = false;
        question_compass_three.setBackground(getResources().getDrawable(R.drawable.down_arrow));
    }

    /**
     * Takes a View so it matches a click-handler signature, and goes through onBackPressed so the
     * panel state is saved before the activity closes.
     */
    public void closeActivity(View view){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // This is the only place the flags are persisted, so leaving the screen by any route that
        // skips onBackPressed keeps the previously saved state. commit writes synchronously, so
        // the values are stored before the activity finishes.
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_question", oneOpened);
        editor.putBoolean("second_question", twoOpened);
        editor.putBoolean("third_question", threeOpened);
        editor.commit();

        super.onBackPressed();
    }
}
