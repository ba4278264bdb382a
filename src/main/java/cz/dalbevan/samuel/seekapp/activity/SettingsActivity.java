/*
 * Lets the user choose the app's interface language, set up to three quick-pick "fast languages"
 * whose rows show only while a switch is on, and delete all saved data. Every choice is stored in
 * the private "prefs" SharedPreferences file under the keys appLanguage, fast_languages,
 * fast_language_one, fast_language_two and fast_language_three. onCreate binds the views, fills
 * them from those keys and attaches the listeners. Save, delete, the back button and system back
 * all leave through finishActivity, which reopens the screen named in the "previous_activity"
 * extra. Choosing a fast language stores it and restarts this activity with the same extras so the
 * labels show the new value.
 */
package cz.dalbevan.samuel.seekapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cz.dalbevan.samuel.seekapp.MainActivity;
import cz.dalbevan.samuel.seekapp.R;
import cz.dalbevan.samuel.seekapp.database.DatabaseWorker;
import cz.dalbevan.samuel.seekapp.utility.CustomAppCompatActivity;
import cz.dalbevan.samuel.seekapp.utility.Worker;

import java.util.Locale;

/**
 * Settings screen; the intent extras previous_activity, master_id and category decide where the
 * user is sent afterwards.
 */
public class SettingsActivity extends CustomAppCompatActivity {

    /**
     * Filled from the "previous_activity" extra and compared by exact text in finishActivity; any
     * value other than the two recognised screen names sends the user to MainActivity.
     */
    String previousActivity = "";

    /**
     * Only forwarded to OneCardActivity on exit; it stays 1 when the extra is missing.
     */
    int master_id = 1;

    /**
     * Forwarded to both CardsListActivity and OneCardActivity on exit.
     */
    int category = 1;

    /**
     * The three slots are numbered 1 to 3, matching the value passed to chooseFastLanguage and the
     * keys fast_language_one, two and three.
     */
    ImageView fast_language_edit_one, fast_language_edit_two, fast_language_edit_three;

    TextView fast_language_text_one, fast_language_text_two, fast_language_text_three;

    LinearLayout fast_language_layout_one, fast_language_layout_two, fast_language_layout_three;

    /**
     * Shows or hides the three fast-language rows and stores its state under "fast_languages".
     */
    Switch fast_languages_switch;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set view
        setContentView(R.layout.activity_settings);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Clearing the translucent flag and asking the window to draw system bar backgrounds lets
        // the colour set below take effect; setStatusBarColor only exists from Lollipop, hence the
        // version check.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.notif_bar));
        }

        // get intent data
        Intent i = getIntent();

        // Each extra has a fallback: master_id and category become 1, and previousActivity is
        // whatever getStringExtra returns.
        previousActivity = i.getStringExtra("previous_activity");
        master_id = i.getIntExtra("master_id",1);
        category = i.getIntExtra("category",1);

        // Text views
        TextView lessonTopic = findViewById(R.id.settingsTopic);

        // Buttons
        Button backBtn = findViewById(R.id.back_button);
        Button save_button = findViewById(R.id.saveButton);
        Button delete_all_button = findViewById(R.id.deleteAllSavedData);

        // Spinner
        final Spinner language_spinner = findViewById(R.id.languageSpinner);

        // These fields must be bound before setFastLanguage runs, since it changes the visibility
        // of the layouts directly.
        fast_language_text_one = findViewById(R.id.fast_language_text_one);
        fast_language_text_two = findViewById(R.id.fast_language_text_two);
        fast_language_text_three = findViewById(R.id.fast_language_text_three);

        fast_language_edit_one = findViewById(R.id.fast_language_edit_one);
        fast_language_edit_two = findViewById(R.id.fast_language_edit_two);
        fast_language_edit_three = findViewById(R.id.fast_language_edit_three);

        fast_language_layout_one = findViewById(R.id.fast_language_layout_one);
        fast_language_layout_two = findViewById(R.id.fast_language_layout_two);
        fast_language_layout_three = findViewById(R.id.fast_language_layout_three);

        fast_languages_switch = findViewById(R.id.fast_languages_switch);

        // Each edit icon opens the picker for its own slot number.
        fast_language_edit_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                chooseFastLanguage(1);
            }
        });

        fast_language_edit_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                chooseFastLanguage(2);
            }
        });

        fast_language_edit_three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                chooseFastLanguage(3);
            }
        });

        // The state is committed at once, so it is kept even if the user leaves without pressing
        // save.
        fast_languages_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setFastLanguage(isChecked);

                // commit writes synchronously, so the value is stored before the handler returns.
                SharedPreferences.Editor setSharedPrefs = (getSharedPreferences("prefs", MODE_PRIVATE)).edit();

                setSharedPrefs.putBoolean("fast_languages", isChecked);
                setSharedPrefs.commit();
            }
        });

        // Set font of lesson title
        Typeface typeface = Worker.getTopicFont(getAssets());

        lessonTopic.setTypeface(typeface);

        //============Choose language============
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // Declared final so the save button's listener can capture and reuse this one editor.
        final SharedPreferences.Editor setSharedPrefs = (getSharedPreferences("prefs", MODE_PRIVATE)).edit();

        boolean isFastLanguage = prefs.getBoolean("fast_languages", false);

        // The rows are set from the stored state; setChecked then fires the listener only if the
        // value changes from the unchecked default, which just writes the same value again.
        setFastLanguage(isFastLanguage);

        fast_languages_switch.setChecked(isFastLanguage);

        // A default of 0 matches the id chooseFastLanguage stores for "None".
        int langOne = prefs.getInt("fast_language_one", 0);
        int langTwo = prefs.getInt("fast_language_two", 0);
        int langThree = prefs.getInt("fast_language_three", 0);

        // Each label reads as the localized ordinal plus the language name, e.g. slot 1 holding id
        // 3 shows the "first" string, a colon and the name Worker returns for 3.
        fast_language_text_one.setText(getResources().getString(R.string.first) + ": " + Worker.getLanguageName(langOne));

        fast_language_text_two.setText(getResources().getString(R.string.second) + ": " + Worker.getLanguageName(langTwo));

        fast_language_text_three.setText(getResources().getString(R.string.third) + ": " + Worker.getLanguageName(langThree));

        // The stored id, 1 when unset, is turned into a name and matched against the spinner
        // entries; getIndex gives 0 when nothing matches.
        int language_id = prefs.getInt("appLanguage", 1);

        String language = Worker.getLanguageName(language_id);

        language_spinner.setSelection(getIndex(language_spinner, language));
        //========================================

        delete_all_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Data is removed only after the positive answer; the negative handler is empty
                // and just closes the dialog.
                new AlertDialog.Builder(SettingsActivity.this)
                        .setTitle(getResources().getString(R.string.warning))
                        .setMessage(getResources().getString(R.string.do_you_want_delete_all))
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // After the delete a toast is shown and the screen is left through
                                // finishActivity.
                                DatabaseWorker.deleteAll(SettingsActivity.this);

                                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.deleting), Toast.LENGTH_SHORT).show();

                                finishActivity();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .setIcon(R.drawable.round_error) // error icon
                        .show();
            }
        });

        // Save button
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner's visible text is mapped to a numeric id, e.g. "Czech" gives 3 and
                // "Russian" gives 16; text that matches none of the names leaves the id at 1.
                int languageId = 1;

                String item = language_spinner.getSelectedItem().toString();

                if(item.equals("English")){
                    languageId = 1;
                }else if(item.equals("German")) {
                    languageId = 2;
                } else if(item.equals("Czech")) {
                    languageId = 3;
                } else if(item.equals("Slovak")) {
                    languageId = 4;
                } else if(item.equals("Polish")) {
                    languageId = 5;
                } else if(item.equals("Albanian")) {
                    languageId = 6;
                } else if(item.equals("Bulgarian")) {
                    languageId = 7;
                } else if(item.equals("Estonian")) {
                    languageId = 8;
                } else if(item.equals("Croatian")) {
                    languageId = 9;
                } else if(item.equals("Hungarian")) {
                    languageId = 10;
                } else if(item.equals("Latvian")) {
                    languageId = 11;
                } else if(item.equals("Romanian")) {
                    languageId = 12;
                } else if(item.equals("Serbian")) {
                    languageId = 13;
                } else if(item.equals("Slovenian")) {
                    languageId = 14;
                } else if(item.equals("Ukrainian")) {
                    languageId = 15;
                } else if(item.equals("Russian")) {
                    languageId = 16;
                }

                // Shows the selected entry's text as it appears in the spinner.
                Toast.makeText(SettingsActivity.this, "" + item, Toast.LENGTH_SHORT).show();

                // Committed before the locale is changed and the screen closes.
                setSharedPrefs.putInt("appLanguage", languageId);
                setSharedPrefs.commit();

                String languageToLoad = "";

                try {
                    // The short code is looked up by spinner position plus one, so position 0 asks
                    // for id 1 and position 2 for id 3; if the lookup throws, "en" is used
                    // instead.
                    languageToLoad = Worker.getLanguageShortcut(language_spinner.getSelectedItemPosition() + 1).toLowerCase();
                } catch(Exception e) {
                    Log.e("error", "error");

                    languageToLoad = "en";
                }

                // The locale is built from the lower-cased short code.
                Locale locale = new Locale(languageToLoad);

                // The configuration of this activity's Resources is changed in place, so strings
                // loaded after this point, such as the "saved" toast below, come from the new
                // locale.
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.setLocale(locale);
                res.updateConfiguration(conf, dm);

                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();

                // Leaves through the same route as back and delete.
                finishActivity();
            }
        });

        // Back button
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * Scans the spinner entries from the start and returns the first one equal to myString,
     * ignoring case; with no match or an empty spinner it returns 0, the first entry.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;

                break;
            }
        }

        return index;
    }

    /**
     * which picks the slot (1 to 3) and so both the dialog title and the key written; any other
     * value gives an untitled dialog whose choice stores nothing, though the toast and restart
     * still happen.
     */
    public void chooseFastLanguage(final int which) {
        final SharedPreferences.Editor setSharedPrefs = (getSharedPreferences("prefs", MODE_PRIVATE)).edit();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if(which == 1) {
            builder.setTitle(getResources().getString(R.string.choose_first_fast_language));
        } else if(which == 2) {
            builder.setTitle(getResources().getString(R.string.choose_second_fast_language));
        } else if(which == 3) {
            builder.setTitle(getResources().getString(R.string.choose_third_fast_language));
        }

        // The choices come from the fastLanguageSpinnerItems array, and the chosen text is mapped
        // to an id the same way as in the save button, plus "None" for 0.
        final String[] types = getResources().getStringArray(R.array.fastLanguageSpinnerItems);

        builder.setItems(types, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                int languageId = 1;

                // position is the index of the tapped entry in types.
                String item = types[position];

                if(item.equals("English")){
                    languageId = 1;
                }else if(item.equals("German")) {
                    languageId = 2;
                } else if(item.equals("Czech")) {
                    languageId = 3;
                } else if(item.equals("Slovak")) {
                    languageId = 4;
                } else if(item.equals("Polish")) {
                    languageId = 5;
                } else if(item.equals("Albanian")) {
                    languageId = 6;
                } else if(item.equals("Bulgarian")) {
                    languageId = 7;
                } else if(item.equals("Estonian")) {
                    languageId = 8;
                } else if(item.equals("Croatian")) {
                    languageId = 9;
                } else if(item.equals("Hungarian")) {
                    languageId = 10;
                } else if(item.equals("Latvian")) {
                    languageId = 11;
                } else if(item.equals("Romanian")) {
                    languageId = 12;
                } else if(item.equals("Serbian")) {
                    languageId = 13;
                } else if(item.equals("Slovenian")) {
                    languageId = 14;
                } else if(item.equals("Ukrainian")) {
                    languageId = 15;
                } else if(item.equals("Russian")) {
                    languageId = 16;
                } else if(item.equals("None")) {
                    languageId = 0;
                }

                // The dialog is dismissed before the activity is restarted below.
                dialog.dismiss();

                // FAST LANGUAGE 1
                if(which == 1) {
                    // Each slot has its own key, committed synchronously so the restarted screen
                    // reads the new value.
                    setSharedPrefs.putInt("fast_language_one", languageId);
                    setSharedPrefs.commit();

                } else if(which == 2) {
                    setSharedPrefs.putInt("fast_language_two", languageId);
                    setSharedPrefs.commit();

                } else if(which == 3) {
                    setSharedPrefs.putInt("fast_language_three", languageId);
                    setSharedPrefs.commit();
                }

                // The toast names the stored language by id followed by the localized "saved"
                // text.
                Toast.makeText(SettingsActivity.this ,Worker.getLanguageName(languageId) + " " + getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();

                // Refresh activity to apply changes
                Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
                intent.putExtras(getIntent().getExtras());
                SettingsActivity.this.startActivity(intent);
                SettingsActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * INVISIBLE hides the rows but keeps their space in the layout, so views below them do not
     * move when the switch changes.
     */
    public void setFastLanguage(boolean visible) {
        if(visible) {
            // Show the fast language rows
            fast_language_layout_one.setVisibility(LinearLayout.VISIBLE);
            fast_language_layout_two.setVisibility(LinearLayout.VISIBLE);
            fast_language_layout_three.setVisibility(LinearLayout.VISIBLE);
        } else {
            fast_language_layout_one.setVisibility(LinearLayout.INVISIBLE);
            fast_language_layout_two.setVisibility(LinearLayout.INVISIBLE);
            fast_language_layout_three.setVisibility(LinearLayout.INVISIBLE);
        }
    }

    /**
     * Opens the screen recorded in previousActivity: CardsListActivity gets category,
     * OneCardActivity gets master_id and category, anything else opens MainActivity with no
     * extras.
     */
    public void finishActivity() {
        if(previousActivity.equals("CardsListActivity")) {
            Intent intent = new Intent(SettingsActivity.this, CardsListActivity.class);
            intent.putExtra("category", category);
            SettingsActivity.this.startActivity(intent);

            // Ukonči aktuální aktivitu - vrátí se zpět do předchozí
            SettingsActivity.this.finish();
        }

        else if(previousActivity.equals("OneCardActivity")) {
            Intent intent = new Intent(SettingsActivity.this, OneCardActivity.class);
            intent.putExtra("master_id", master_id);
            intent.putExtra("category", category);
            SettingsActivity.this.startActivity(intent);

            // Ukonči aktuální aktivitu - vrátí se zpět do předchozí
            SettingsActivity.this.finish();
        }

        else {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }

        // Reached after every branch, so this activity is closed whichever screen was opened.
        finish();
    }

    /**
     * System back follows the same routing as the on-screen back button instead of just popping
     * the stack.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }
}
