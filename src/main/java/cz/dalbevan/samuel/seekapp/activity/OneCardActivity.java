/*
 * Displays one study card chosen by the "master_id" intent extra. It first looks in the local
 * database for the resolved language and otherwise fetches the card as XML over HTTP on a
 * background thread. The language is the stored app language, or, in fast-languages mode, one of
 * three preset languages picked by a stored rotating "fast_position". In fast-languages mode a
 * failed fetch advances that position and retries, counting attempts in switching_from_code until
 * a dialog stops the cycle; otherwise an error dialog leads back. The loaded card lives in
 * actualCard, which showCardInUI, the popup menu, the question button and back navigation all
 * read.
 */
package cz.dalbevan.samuel.seekapp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dalbevan.samuel.seekapp.MainActivity;
import cz.dalbevan.samuel.seekapp.R;
import cz.dalbevan.samuel.seekapp.database.DatabaseWorker;
import cz.dalbevan.samuel.seekapp.model.OneCard;
import cz.dalbevan.samuel.seekapp.utility.CustomAppCompatActivity;
import cz.dalbevan.samuel.seekapp.utility.Worker;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Screen for a single card: onCreate wires the views and starts the first load, and every later
 * reload, manual or automatic, goes through getOneCardFromAnywhere.
 */
public class OneCardActivity extends CustomAppCompatActivity {

    /**
     * Null until a card is found locally or parsed from the response, so every reader must handle
     * null or run only after a successful load.
     */
    OneCard actualCard = null;
    TextView topic, main_verse, main_verse_content, sec_verse_1, sec_verse_2, sec_verse_3, more_on_the_topic;
    FloatingActionButton question_button;
    Button fast_languages_button;
    ImageView background;
    /**
     * Language code read from preferences in onCreate, defaulting to 1; it is also the fallback
     * when a fast-language slot is empty.
     */
    int appLanguage;
    /**
     * Read once in onCreate; it decides whether the language rotates and whether failures retry
     * instead of showing an error.
     */
    boolean fast_languages = false;
    /**
     * Counts consecutive automatic language switches after failed loads; only a button press
     * resets it to 0, and above 4 the rotation stops with a dialog.
     */
    int switching_from_code = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_one_card);

        SharedPreferences sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        appLanguage = sp.getInt("appLanguage", 1);
        fast_languages = sp.getBoolean("fast_languages", false);

        topic = findViewById(R.id.topic);
        main_verse = findViewById(R.id.main_verse);
        main_verse_content = findViewById(R.id.main_verse_content);
        sec_verse_1 = findViewById(R.id.secondary_verse_1);
        sec_verse_2 = findViewById(R.id.secondary_verse_2);
        sec_verse_3 = findViewById(R.id.secondary_verse_3);
        more_on_the_topic = findViewById(R.id.more_on_the_topic);
        question_button = findViewById(R.id.question_forward_floating);
        fast_languages_button = findViewById(R.id.fast_languages_button);
        background = findViewById(R.id.background);

        topic.setTypeface(Worker.getTopicFont(getAssets()));
        main_verse.setTypeface(Worker.getMainVerseFont(getAssets()));
        main_verse_content.setTypeface(Worker.getMainVerseContentFont(getAssets()));
        more_on_the_topic.setTypeface(Worker.getTopicFont(getAssets()));
        sec_verse_1.setTypeface(Worker.getMinorVersesFont(getAssets()));
        sec_verse_2.setTypeface(Worker.getMinorVersesFont(getAssets()));
        sec_verse_3.setTypeface(Worker.getMinorVersesFont(getAssets()));

        question_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent n = new Intent(OneCardActivity.this, QuestionsActivity.class);
                // Without a loaded card, the questions screen gets category 1.
                if(actualCard != null) {
                    n.putExtra("category", actualCard.getCategory());
                } else {
                    n.putExtra("category", 1);
                }
                startActivity(n);
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the layout when fast languages
        // are off.
        if(fast_languages) {
            fast_languages_button.setVisibility(View.VISIBLE);
        } else {
            fast_languages_button.setVisibility(View.INVISIBLE);
        }

        fast_languages_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFastLanguages(true);
            }
        });
        // Shows the app language at first; getOneCardFromAnywhere relabels it with the language it
        // actually resolves.
        fast_languages_button.setText(Worker.getLanguageShortcut(appLanguage));

        getOneCardFromAnywhere();

    }


    /**
     * Resolves the language, shows the card at once if the local list for that language holds the
     * requested master id, and otherwise starts a network request, or shows a toast when no id was
     * passed.
     */
    public void getOneCardFromAnywhere() {
        showProgress();
        final Intent intent = getIntent();
        int language = appLanguage;
        // -1 marks a missing extra and is checked below before any request is made.
        final int master_id = intent.getIntExtra("master_id", -1);
        boolean stopProcess = false;

        // Picks the slot named by fast_position (1 to 3); any other position keeps appLanguage. A
        // stored 0 means the slot is empty, so the language also stays appLanguage, e.g. position
        // 2 with fast_language_two = 0.
        if(fast_languages) {
            SharedPreferences sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            int fast_position = sp.getInt("fast_position", 1);

            int final_language = language;

            if(fast_position == 1) {
                final_language = sp.getInt("fast_language_one", language);
            } else if(fast_position == 2) {
                final_language = sp.getInt("fast_language_two", language);
            } else if(fast_position == 3) {
                final_language = sp.getInt("fast_language_three", language);
            }

            if(final_language != 0) {
                language = final_language;
            }

        }

        // The button label follows the resolved language, so after a rotation it shows the new one
        // even before the card loads.
        fast_languages_button.setText(Worker.getLanguageShortcut(language));

        ArrayList<OneCard> localOneCards = DatabaseWorker.get(language, 0, OneCardActivity.this);

        //check if card is already in local database
        for(int i = 0; i < localOneCards.size(); i++) {
            OneCard tempCard = localOneCards.get(i);
            if(tempCard.getMasterId() == master_id) {
                actualCard = tempCard;
                hideProgress();
                showCardInUI();
                stopProcess = true;
            }
        }

        // stopProcess is set only by a local hit, which means the network is used only when the
        // database lacks the card.
        if(!stopProcess) {
            if(master_id == -1) {
                hideProgress();
                Toast.makeText(OneCardActivity.this, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                Log.e("Error", "Wrong id from extras");
            } else {
                try {
                    // The HTTP call runs off the main thread because Android rejects network
                    // access on it; this catch covers only starting the thread, and failures
                    // inside run are handled by requestOneCard itself.
                    Thread t = new Thread() {
                        public void run() {
                            requestOneCard(OneCardActivity.this, master_id);
                        }
                    };
                    t.start();
                } catch(Exception e) {
                    Toast.makeText(OneCardActivity.this, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    Log.e("Request error", "Error while getting card from webservice");
                }
            }
        }
    }

    /**
     * Moves fast_position to the next non-empty slot and reloads. A button press (user_generated
     * true) restarts the retry count; automatic calls come from showErrorDialog, which has already
     * incremented it. Trace: failures 1 to 4 each trigger a switch, and the fifth makes the count
     * 5, which shows the dialog.
     */
    public void switchFastLanguages(boolean user_generated) {
        if(user_generated) {
            Log.i("fast languages", "fast languages switched from button");
            switching_from_code = 0;
        } else {
            Log.i("fast languages", "fast languages switched from code, " + switching_from_code);
        }
        if(switching_from_code > 4) {
            //show error dialog
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.error_title))
                    .setMessage(getResources().getString(R.string.fast_languages_not_found))
                    .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            OneCardActivity.this.onBackPressed();
                        }
                    })
                    .setIcon(R.drawable.round_error)
                    .show();
        } else {
            SharedPreferences sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            int fast_position = sp.getInt("fast_position", 1);
            int final_language = 1;

            // Cycles 1→2→3→1; a stored position outside 1 to 3 is left unchanged, and
            // final_language then keeps its initial 1.
            if(fast_position == 1) {
                fast_position = 2;
            } else if(fast_position == 2) {
                fast_position = 3;
            } else if(fast_position == 3) {
                fast_position = 1;
            }

            if(fast_position == 1) {
                final_language = sp.getInt("fast_language_one", 1);
            } else if(fast_position == 2) {
                final_language = sp.getInt("fast_language_two", 1);
            } else if(fast_position == 3) {
                final_language = sp.getInt("fast_language_three", 1);
            }

            // An empty slot (0) is skipped by advancing once more, e.g. position 1 with
            // fast_language_two = 0 ends at 3. The slot after it is not checked; if that one is
            // empty too, the reload falls back to appLanguage.
            if(final_language == 0) {

                if(fast_position == 1) {
                    fast_position = 2;
                } else if(fast_position == 2) {
                    fast_position = 3;
                } else if(fast_position == 3) {
                    fast_position = 1;
                }
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("fast_position", fast_position);
            // commit writes synchronously before getOneCardFromAnywhere rereads fast_position.
            // final_language is only logged; the reload resolves the language again from the saved
            // position.
            editor.commit();

            Log.i("fast_languages", "final_language: " + final_language);

            getOneCardFromAnywhere();
        }

    }

    /**
     * Returns to the card list in the loaded card's category, or in the category passed in the
     * intent, or to the main screen when neither is known. Each path finishes this activity so it
     * does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent n = new Intent(OneCardActivity.this, CardsListActivity.class);

        if(actualCard != null) {
            n.putExtra("category", actualCard.getCategory());
            startActivity(n);
            finish();
        } else if(getIntent().getIntExtra("category", -1) != -1) {
            n.putExtra("category", getIntent().getIntExtra("category", -1));
            startActivity(n);
            finish();
        } else {
            n = new Intent(OneCardActivity.this, MainActivity.class);
            startActivity(n);
            finish();
        }
    }


    /**
     * Runs on the worker thread from getOneCardFromAnywhere. It resolves the language with the
     * same slot rules, downloads and parses the card, and hands the result to the UI thread. Every
     * failure path, whether an empty result, a non-200 status or any exception, ends in
     * showErrorDialog.
     */
    public void requestOneCard(final Context context, int master_id) {
        int language = appLanguage;
        if(fast_languages) {
            SharedPreferences sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            int fast_position = sp.getInt("fast_position", 1);

            int final_language = language;

            if(fast_position == 1) {
                final_language = sp.getInt("fast_language_one", language);
            } else if(fast_position == 2) {
                final_language = sp.getInt("fast_language_two", language);
            } else if(fast_position == 3) {
                final_language = sp.getInt("fast_language_three", language);
            }

            if(final_language != 0) {
                language = final_language;
            }

        }
        try {
            Date now = new Date();
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(now);
            // Computed from the device clock, e.g. 14:30 gives 14*2 + 30*3 + 394 = 512; values
            // range from 394 at 00:00 to 617 at 23:59.
            int token = (cal.get(Calendar.HOUR_OF_DAY)*2)+(cal.get(Calendar.MINUTE)*3)+394;
            URL url = new URL("http://cards.example/getOneCardNEW.php?lang="+language+"&id="+master_id+"&token="+token);
            Log.i("URL", url.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");

            // Only an HTTP 200 response is parsed; any other status goes straight to the error
            // path.
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream responseStream = new BufferedInputStream(connection.getInputStream());

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(responseStream);
                // normalize merges adjacent text nodes so that each field read by getValue comes
                // back as one string.
                doc.getDocumentElement().normalize();

                NodeList node_list = doc.getElementsByTagName("one_card");

                // Each one_card element overwrites actualCard, so with several elements the last
                // one wins. A non-numeric id, master_id, category or language makes parseInt
                // throw, and the outer catch turns that into the error path.
                if(node_list.getLength() != 0) {
                    for(int i = 0; i < node_list.getLength(); i++) {
                        Node node = node_list.item(i);
                        if(node.getNodeType() == Node.ELEMENT_NODE) {
                            Element e = (Element) node;
                            String id = CardsListActivity.getValue("id", e);
                            String card_master_id = CardsListActivity.getValue("master_id", e);
                            String topic = CardsListActivity.getValue("topic", e);
                            String main_verse = CardsListActivity.getValue("main_verse", e);
                            String main_verse_content = CardsListActivity.getValue("main_verse_content", e);
                            String category = CardsListActivity.getValue("category", e);
                            String date_created = CardsListActivity.getValue("date_created", e);
                            String card_language = CardsListActivity.getValue("language", e);
                            String sec_verse_1 = CardsListActivity.getValue("secondary_verse_1", e);
                            String sec_verse_2 = CardsListActivity.getValue("secondary_verse_2", e);
                            String sec_verse_3 = CardsListActivity.getValue("secondary_verse_3", e);

                            actualCard = new OneCard(Integer.parseInt(id),Integer.parseInt(card_master_id),topic,main_verse,main_verse_content,Integer.parseInt(category),date_created,Integer.parseInt(card_language),sec_verse_1,sec_verse_2,sec_verse_3, false);

                            Log.i("one_card", id + ", " + topic + ", " + main_verse + ", " + category + ", " + date_created + ", " + card_language);
                        }
                    }
                } else {
                    // No one_card element clears any earlier card, which selects the error dialog
                    // below.
                    actualCard = null;
                }

                hideProgress();
                if(actualCard != null) {
                    try {
                        // Views may only be touched on the main thread, so the display is posted
                        // there; the worker then sleeps 300 ms.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCardInUI();
                            }
                        });
                        Thread.sleep(300);
                    } catch(
                            InterruptedException e)

                    {
                        Log.i("Error83", "wrong status code");
                        e.printStackTrace();
                    }

                } else {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorDialog(OneCardActivity.this);
                            }
                        });
                        Thread.sleep(300);
                    } catch(
                            InterruptedException e)

                    {
                        e.printStackTrace();
                    }
                }

                Log.i("result","200");
            }else{
                Log.i("Error43", "wrong status code");
                hideProgress();
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog(OneCardActivity.this);
                        }
                    });
                    Thread.sleep(300);
                } catch(
                        InterruptedException e)

                {
                    e.printStackTrace();
                }
            }
            connection.disconnect();
        }catch (Exception e) {
            Log.e("Error23",e.toString());
            hideProgress();
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(OneCardActivity.this);
                    }
                });
                Thread.sleep(300);
            } catch(
                    InterruptedException ex)
            {
                Log.e("Error", ex.toString());
            }
        }
    }

    /**
     * Holds the most recently created progress dialog; hideProgress dismisses only this instance,
     * and setCancelable lets the user close it with back.
     */
    ProgressDialog dlg = null;
    public void showProgress() {
        dlg = new ProgressDialog(this);
        dlg.setMessage(getResources().getString(R.string.loading_cards));
        dlg.setCancelable(true);
        dlg.show();
    }

    public void hideProgress() {
        if (dlg != null) dlg.dismiss();
    }

    /**
     * Requires a non-null actualCard. It records the card as read under "already_read_" plus the
     * master id (e.g. "already_read_12"), fills the texts with bullet prefixes on the secondary
     * verses, then themes the screen by category.
     */
    private void showCardInUI() {
        SharedPreferences sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("already_read_"+actualCard.getMasterId(), true);
        editor.commit();
        topic.setText(actualCard.getTopic());
        main_verse.setText(actualCard.getMain_verse());
        main_verse_content.setText(actualCard.getMain_verse_content());
        sec_verse_1.setText("•  "+actualCard.getSec_verse_1());
        sec_verse_2.setText("•  "+actualCard.getSec_verse_2());
        sec_verse_3.setText("•  "+actualCard.getSec_verse_3());
        try {
            // When already on the main thread, runOnUiThread runs this block at once; otherwise
            // the block is queued. Category 1 to 5 selects the background and colors. Any other
            // value leaves the background unchanged and uses the defaults above, whose secondary
            // color differs from category 1.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int topic_color = getResources().getColor(R.color.challenge_one_topic);
                        int more_on_topic_color = getResources().getColor(R.color.challenge_one_secondary);
                        int seek_color = getResources().getColor(R.color.challenge_one_secondary);
                        int button_color =  topic_color;

                        //choose theme color according to category
                        if(actualCard.getCategory() == 1) {
                            background.setImageResource(R.drawable.chapter_one);
                            topic_color = getResources().getColor(R.color.challenge_one_topic);
                            more_on_topic_color = getResources().getColor(R.color.challenge_one_topic);
                            seek_color = getResources().getColor(R.color.challenge_one_secondary);
                            button_color = topic_color;
                        } else if(actualCard.getCategory() == 2) {
                            background.setImageResource(R.drawable.chapter_two);
                            topic_color = getResources().getColor(R.color.challenge_two_topic);
                            more_on_topic_color = getResources().getColor(R.color.challenge_two_topic);
                            seek_color = getResources().getColor(R.color.challenge_two_secondary);
                            button_color = topic_color;
                        } else if(actualCard.getCategory() == 3) {
                            background.setImageResource(R.drawable.chapter_three);
                            topic_color = getResources().getColor(R.color.challenge_three_topic);
                            more_on_topic_color = getResources().getColor(R.color.challenge_three_secondary);
                            seek_color = getResources().getColor(R.color.challenge_three_secondary);
                            button_color = getResources().getColor(R.color.challenge_three_secondary);
                        } else if(actualCard.getCategory() == 4) {
                            background.setImageResource(R.drawable.chapter_four);
                            topic_color = getResources().getColor(R.color.challenge_four_secondary);
                            more_on_topic_color = getResources().getColor(R.color.challenge_four_topic);
                            seek_color = getResources().getColor(R.color.challenge_four_secondary);
                            button_color = getResources().getColor(R.color.challenge_four_topic);
                        } else if(actualCard.getCategory() == 5) {
                            background.setImageResource(R.drawable.chapter_five);
                            topic_color = getResources().getColor(R.color.challenge_five_topic);
                            more_on_topic_color = getResources().getColor(R.color.challenge_five_secondary);
                            seek_color = getResources().getColor(R.color.challenge_five_secondary);
                            button_color = getResources().getColor(R.color.challenge_five_question);
                        }

                        topic.setTextColor(topic_color);
                        more_on_the_topic.setTextColor(more_on_topic_color);
                        question_button.setBackgroundTintList(ColorStateList.valueOf(button_color));
                    }catch(Exception e) {
                        Log.e("Error set background", "Error: "+e);
                    }
                }
            });
            // Pauses the calling thread for 300 ms after posting the theme update.
            Thread.sleep(300);
        } catch(
                InterruptedException e)

        {
            Log.e("Error", e.toString());
        }
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a closing window. In
     * fast mode the failure counts as an attempt and rotates to the next language instead of
     * showing a dialog.
     */
    public void showErrorDialog(Context context) {
        if(isFinishing()) return;
        if(fast_languages) {
            switching_from_code += 1;
            switchFastLanguages(false);
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.error_title))
                    .setMessage(getResources().getString(R.string.error_message))
                    .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            OneCardActivity.this.onBackPressed();
                        }
                    })
                    .setIcon(R.drawable.round_error)
                    .show();
        }
    }

    /**
     * Builds the card's popup menu and forces its icons to show. The listener is attached after
     * show() but before any item can be tapped. Items other than Settings and About dereference
     * actualCard, which the guard below keeps non-null.
     */
    public void showMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.menu_one_card, popup.getMenu());

        Worker.setForceShowIcon(popup);

        popup.show();
        PopupMenu.OnMenuItemClickListener popupListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // With no card loaded, only Settings and About open, for the card asked for.
                if(actualCard == null && id != R.id.action_settings && id != R.id.action_about_app) return false;

                if (id == R.id.action_settings) {

                    Intent settingsActivity = new Intent(OneCardActivity.this, SettingsActivity.class);
                    settingsActivity.putExtra("previous_activity", "OneCardActivity");
                    // Settings and About receive the master id and category, and this activity
                    // finishes.
                    settingsActivity.putExtra("master_id", getIntent().getIntExtra("master_id", -1));
                    settingsActivity.putExtra("category", actualCard != null ? actualCard.getCategory() : getIntent().getIntExtra("category", -1));
                    startActivity(settingsActivity);
                    OneCardActivity.this.finish();

                } else if (id == R.id.action_about_app) {
                    Intent about = new Intent(OneCardActivity.this, AboutAppActivity.class);
                    about.putExtra("previous_activity", "OneCardActivity");
                    about.putExtra("master_id", getIntent().getIntExtra("master_id", -1));
                    about.putExtra("category", actualCard != null ? actualCard.getCategory() : getIntent().getIntExtra("category", -1));
                    startActivity(about);
                    OneCardActivity.this.finish();
                } else if (id == R.id.action_calendar_event) {
                    Calendar cal = Calendar.getInstance();
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    // The event starts one hour from now and ends two hours from now (3,600,000
                    // and 7,200,000 ms added), and is flagged all-day.
                    intent.putExtra("beginTime", cal.getTimeInMillis()+60*60*1000);
                    intent.putExtra("allDay", true);
                    intent.putExtra("endTime", cal.getTimeInMillis()+120*60*1000);
                    intent.putExtra("title", "Seek study - card "+actualCard.getTopic());
                    startActivity(intent);
                } else if (id == R.id.action_share_card) {
                    // Shared text is four lines: the topic, the main verse content, the main verse
                    // and the "more info" string.
                    String share_content = actualCard.getTopic()+"\n"+actualCard.getMain_verse_content()+"\n"+actualCard.getMain_verse()+"\n"+getResources().getString(R.string.more_info);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, share_content);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_card_with_someone)));
                } else if(id == R.id.action_note) {
                    // The note screen gets the card's master id, category and topic.
                    Intent next = new Intent(OneCardActivity.this, NoteActivity.class);
                    next.putExtra("master_id", actualCard.getMasterId());
                    next.putExtra("category", actualCard.getCategory());
                    next.putExtra("topic", actualCard.getTopic());
                    startActivity(next);
                }
                // Every branch reports the click as not consumed.
                return false;
            }
        };
        popup.setOnMenuItemClickListener(popupListener);
    }

    /**
     * Lets a view's click handler leave this screen by the same routing as the back button.
     */
    public void closeActivity(View view) {
        onBackPressed();
    }

}
