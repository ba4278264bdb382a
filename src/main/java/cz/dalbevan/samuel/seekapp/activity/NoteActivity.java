/*
 * Edits a free-text note for one card and stores it in the "prefs" shared preferences under
 * "notefor" plus the card's master id. The intent supplies topic, master_id and category. The
 * stored note is loaded into the field before the change watcher is attached, and every later edit
 * is written back at once. The category picks the background image and the topic label colour.
 */
package cz.dalbevan.samuel.seekapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cz.dalbevan.samuel.seekapp.R;
import cz.dalbevan.samuel.seekapp.utility.CustomAppCompatActivity;
import cz.dalbevan.samuel.seekapp.utility.Worker;

public class NoteActivity extends CustomAppCompatActivity {

    EditText note_edittext;
    ImageView background;
    TextView topic_label;
    /**
     * These defaults apply only when the intent lacks the extras; master_id 1 then means the key
     * notefor1.
     */
    int master_id = 1;
    int category = 1;
    String topic = "";
    Boolean editable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        //init variables
        Intent intent = getIntent();
        topic = intent.getStringExtra("topic");
        master_id = intent.getIntExtra("master_id", 1);
        category = intent.getIntExtra("category", 1);
        note_edittext = findViewById(R.id.note_editText);
        background = findViewById(R.id.background);
        topic_label = findViewById(R.id.topic);
        topic_label.setTypeface(Worker.getTopicFont(getAssets()));
        topic_label.setText(getResources().getString(R.string.note_for) + " " +  topic);
        note_edittext.setEnabled(true);
        editable = true;
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // The key combines the prefix and the id, so master_id 12 reads notefor12. A note that was
        // never saved loads as empty text.
        String value = prefs.getString("notefor" + master_id, "");
        // The text is set before the watcher is added, so loading the saved note does not
        // immediately save it again.
        note_edittext.setText(value);
        //save changes
        note_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = note_edittext.getText().toString();
                SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
                editor.putString("notefor" + master_id, ""+text);
                // commit writes synchronously on every change, so the stored note matches the
                // field even when the screen closes right after typing.
                editor.commit();
            }
        });
        //set background
        try {
            // onCreate already runs on the UI thread, so runOnUiThread executes this block
            // immediately. The sleep that follows then delays onCreate by 300 ms.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Starts from challenge one's topic colour, which categories other than 1
                        // to 5 keep along with the layout's own background.
                        int topicColor = NoteActivity.this.getResources().getColor(R.color.challenge_one_topic);
                        // Categories other than 1 to 5 keep the challenge-one colour set above
                        // and the layout's own background image.
                        if (category == 1){
                            background.setImageResource(R.drawable.chapter_one);
                            topicColor = NoteActivity.this.getResources().getColor(R.color.challenge_one_topic);
                        }
                        else if (category == 2){
                            background.setImageResource(R.drawable.chapter_two);
                            topicColor = NoteActivity.this.getResources().getColor(R.color.challenge_two_topic);
                        }
                        else if (category == 3){
                            background.setImageResource(R.drawable.chapter_three);
                            topicColor = NoteActivity.this.getResources().getColor(R.color.challenge_three_topic);
                        }
                        else if (category == 4){
                            background.setImageResource(R.drawable.chapter_four);
                            // Category 4 takes its secondary colour for the topic label, unlike
                            // the other categories.
                            topicColor = NoteActivity.this.getResources().getColor(R.color.challenge_four_secondary);
                        }
                        else if (category == 5){
                            background.setImageResource(R.drawable.chapter_five);
                            topicColor = NoteActivity.this.getResources().getColor(R.color.challenge_five_topic);
                        }
                        topic_label.setTextColor(topicColor);
                    }
                    catch (Exception e){
                        Log.e("Error set background", "Error: " + e);
                    }
                }
            });
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Log.e("Error", e.toString());
        }
    }

    /**
     * The View parameter fits a layout onClick handler; the method behaves like pressing back.
     */
    public void closeActivity(View view) {
        onBackPressed();
    }
}
