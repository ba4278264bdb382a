package cz.dalbevan.samuel.seekapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.dalbevan.samuel.seekapp.MainActivity;
import cz.dalbevan.samuel.seekapp.R;
import cz.dalbevan.samuel.seekapp.utility.CustomAppCompatActivity;

/**
 * A plain page about the app. Back returns to the screen named by previous_activity.
 */
public class AboutAppActivity extends CustomAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        findViewById(R.id.about_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Starts the screen named by previous_activity with the extras it needs, as
     * SettingsActivity.finishActivity does; any other value goes to MainActivity.
     */
    @Override
    public void onBackPressed() {
        Intent i = getIntent();
        String previousActivity = i.getStringExtra("previous_activity");
        Intent intent;
        if ("CardsListActivity".equals(previousActivity)) {
            intent = new Intent(this, CardsListActivity.class);
            intent.putExtra("category", i.getIntExtra("category", 1));
        } else if ("OneCardActivity".equals(previousActivity)) {
            intent = new Intent(this, OneCardActivity.class);
            intent.putExtra("master_id", i.getIntExtra("master_id", 1));
            intent.putExtra("category", i.getIntExtra("category", 1));
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
