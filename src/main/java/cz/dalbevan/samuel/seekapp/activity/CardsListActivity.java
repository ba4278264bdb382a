/*
 * Lists the cards of one category in the language saved in preferences. onCreate styles the screen
 * from the intent's category, puts an empty shared list into a new CardAdapter, starts a worker
 * thread that runs request, and shows a blocking progress dialog. request reads the local database
 * when offline. Online, it downloads an XML card list, shows it, and then lets updateData overlay
 * saved database copies by id. Every result is swapped into the static CardAdapter.cards on the UI
 * thread, and only while this instance is still the one held in cardListActivity. Opening a card,
 * going back and the menu entries all start another screen and finish this one.
 */
package cz.dalbevan.samuel.seekapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cz.dalbevan.samuel.seekapp.MainActivity;
import cz.dalbevan.samuel.seekapp.R;
import cz.dalbevan.samuel.seekapp.adapter.CardAdapter;
import cz.dalbevan.samuel.seekapp.database.DatabaseWorker;
import cz.dalbevan.samuel.seekapp.model.OneCard;
import cz.dalbevan.samuel.seekapp.utility.CustomAppCompatActivity;
import cz.dalbevan.samuel.seekapp.utility.InternetUtility;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CardsListActivity extends CustomAppCompatActivity {

    /**
     * Holds the most recently created list screen. Worker results are posted through it and
     * compared against it, so an older instance that has been replaced drops its results.
     */
    public static Activity cardListActivity;

    ListView listView;
    /**
     * Static so that the static updateData can call notifyDataSetChanged. Each onCreate replaces
     * it.
     */
    static CardAdapter adapter;
    /**
     * Category from the launching intent, 0 when the extra is absent. It is static because
     * updateData and the menu handlers read it.
     */
    static int category;
    /**
     * Stays null until showProgress runs, which is why hideProgress checks it.
     */
    ProgressDialog dlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards_list);
        //set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.title);
        setSupportActionBar(toolbar);
        //set icons in overflow menu
        MenuBuilder m = (MenuBuilder) toolbar.getMenu();
        // Overflow menus hide item icons by default; this cast to MenuBuilder turns them on.
        m.setOptionalIconsVisible(true);
        //add back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //customize overflow icon
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.toolbar_menu));
        //set font to title
        title.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Fontfabric-NexaRustScriptR-1.otf"));
        //init variables
        category = getIntent().getIntExtra("category", 0);
        //change color of status bar
        final Window window = this.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Any category other than 1 to 4 falls through to the last branch. For example, 0 or 7
            // both get challenge_five_secondary.
            if (category == 1){
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.challenge_one_secondary));
            }
            else{
                if (category == 2){
                    window.setStatusBarColor(ContextCompat.getColor(this,R.color.challenge_two_secondary));
                }
                else{
                    if (category == 3){
                        window.setStatusBarColor(ContextCompat.getColor(this,R.color.challenge_three_secondary));
                    }
                    else{
                        if (category == 4){
                            window.setStatusBarColor(ContextCompat.getColor(this,R.color.challenge_four_secondary));
                        }
                        else{
                            window.setStatusBarColor(ContextCompat.getColor(this,R.color.challenge_five_secondary));
                        }
                    }
                }
            }
        }
        // The action bar's own title is emptied so that only the custom-font title view shows the
        // category name. The else-chain matches the one above, so unknown categories are styled as
        // category 5.
        if (category == 1){
            getSupportActionBar().setTitle("");
            title.setText(getResources().getString(R.string.challenge_one));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.challenge_one_secondary)));
            ConstraintLayout mainLayout = findViewById(R.id.mainCardListActivityLayout);
            mainLayout.setBackground(getResources().getDrawable(R.drawable.challenge_one_list));
        }
        else{
            if (category == 2){
                getSupportActionBar().setTitle("");
                title.setText(getResources().getString(R.string.challenge_two));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.challenge_two_secondary)));
                ConstraintLayout mainLayout = findViewById(R.id.mainCardListActivityLayout);
                mainLayout.setBackground(getResources().getDrawable(R.drawable.challenge_two_list));
            }
            else{
                if (category == 3){
                    getSupportActionBar().setTitle("");
                    title.setText(getResources().getString(R.string.challenge_three));
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.challenge_three_secondary)));
                    ConstraintLayout mainLayout = findViewById(R.id.mainCardListActivityLayout);
                    mainLayout.setBackground(getResources().getDrawable(R.drawable.challenge_three_list));
                }
                else{
                    if (category == 4){
                        getSupportActionBar().setTitle("");
                        title.setText(getResources().getString(R.string.challenge_four));
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.challenge_four_secondary)));
                        ConstraintLayout mainLayout = findViewById(R.id.mainCardListActivityLayout);
                        mainLayout.setBackground(getResources().getDrawable(R.drawable.challenge_four_list));
                    }
                    else{
                        getSupportActionBar().setTitle("");
                        title.setText(getResources().getString(R.string.challenge_five));
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.challenge_five_secondary)));
                        ConstraintLayout mainLayout = findViewById(R.id.mainCardListActivityLayout);
                        mainLayout.setBackground(getResources().getDrawable(R.drawable.challenge_five_list));
                    }
                }
            }
        }
        //init variables
        cardListActivity = this;
        listView = findViewById(R.id.cardListView);
        // Each screen starts with a new, empty shared list. Cards from an earlier screen are
        // therefore not shown while this one loads.
        CardAdapter.cards = new ArrayList<>();
        // The adapter receives the list just created. The load paths later assign new lists to
        // CardAdapter.cards and CardAdapter.originalData before calling notifyDataSetChanged.
        adapter = new CardAdapter(this, CardAdapter.cards, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The card id is read from the row's id_view text rather than taken from position,
                // so the right card opens while a search narrows the list.
                String val = ((TextView)view.findViewById(R.id.id_view)).getText().toString();
                Intent intent = new Intent(CardsListActivity.this, OneCardActivity.class);
                // If the text does not parse as an integer, -1 is sent as master_id.
                int master_id = -1;
                try{
                    master_id = Integer.parseInt(val);
                }
                catch (Exception e){}
                intent.putExtra("master_id", master_id);
                startActivity(intent);
                // Finishing here means this list is not left on the back stack under the card.
                finish();
            }
        });
        //hide divider and set data
        listView.setDivider(null);
        // Dividers are removed; the item views provide their own spacing.
        listView.setDividerHeight(0);

        //read data from database and from XML
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Network and database work stay off the UI thread, and request posts its own
                    // UI updates. An exception that escapes request hides the dialog and offers
                    // the error dialog.
                    request(CardsListActivity.this);
                } catch (Exception e) {
                    //hide dialog
                    hideProgress();
                    Log.e("Request error", "Error: " + e);
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorDialog(CardsListActivity.this);
                            }
                        });
                        // After posting, the worker pauses 300 ms. The same post-then-sleep
                        // pattern follows every UI post in this class.
                        Thread.sleep(300);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        t.start();
        //search
        SearchView searchview = findViewById(R.id.searchView1);
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, because filtering already follows each text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke re-filters the adapter. Returning false keeps the SearchView's
                // default handling.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        //show loading progress
        showProgress();
    }

    /**
     * Creates a non-cancelable dialog and keeps it in dlg. Each call makes a new dialog, and
     * hideProgress dismisses only the one referenced last.
     */
    public void showProgress(){
        dlg = new ProgressDialog(this);
        dlg.setMessage(getResources().getString(R.string.loading_cards));
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Called from the worker thread inside request as well as from the catch in onCreate's thread.
     */
    public void hideProgress(){
        if (dlg != null)
            dlg.dismiss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back behaviour below.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and finishes this screen, whatever screen launched it.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    //read data from server
    public void request(final Context context) throws Exception{
        // Runs on the worker thread. Offline, only DatabaseWorker supplies cards. Online, the
        // server list is shown first and updateData then replaces entries with saved copies of the
        // same id. Exceptions from either path reach the catch at the end, which hides the dialog
        // and falls back to updateData.
        try {
            DocumentBuilderFactory factory;
            DocumentBuilder builder;
            Document document;
            NodeList nList;
            String one_card_id, one_card_master_id, one_card_topic, one_card_main_verse, one_card_category_id, one_card_date_created, one_card_language_id;
            // The language defaults to 1 when none was saved. Both sources are queried with it and
            // the static category.
            int language = getSharedPreferences("prefs", MODE_PRIVATE).getInt("appLanguage", 1);
            if (!InternetUtility.isNetworkAvailable(context)){
                ArrayList<OneCard> list = DatabaseWorker.getList(language, category, this);
                // The database result is copied into a new list, and the runnable below installs
                // that copy as the shared list.
                final ArrayList<OneCard> betweenArray = new ArrayList<>();
                for (OneCard card : list) {
                    betweenArray.add(card);
                }
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // cards and originalData point to the same list, so filtering starts
                            // from the full set just loaded. A screen that another list screen has
                            // replaced leaves the shared list to it.
                            if (cardListActivity != CardsListActivity.this) return;
                            CardAdapter.cards = betweenArray;
                            CardAdapter.originalData = CardAdapter.cards;
                            adapter.notifyDataSetChanged();
                        }
                    });
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //hide progress dialog
                hideProgress();
            }
            else {
                // The query carries language and category. For example, language 1 with category 3
                // requests lang=1&category=3.
                URL url = new URL("http://cards.example/getAllCardsPro.php?lang=" + language + "&category=" + category);
                Log.i("Getting data", "Url: " + url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int responseCode = urlConnection.getResponseCode();
                // Any status other than 200 hides the dialog and offers the error dialog. On that
                // path the database is not consulted.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //get data from Internet
                    BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    factory = DocumentBuilderFactory.newInstance();
                    //do not resolve entities or doctype declarations from the downloaded XML
                    factory.setExpandEntityReferences(false);
                    try {
                        // Not every parser supports this feature. If setFeature throws, parsing
                        // continues with only entity expansion switched off.
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (Exception ignored) {}
                    builder = factory.newDocumentBuilder();
                    //uses input stream to parse DOM
                    document = builder.parse(in);
                    // normalize merges adjacent text nodes, so getValue's first child holds the
                    // whole text of a field.
                    document.getDocumentElement().normalize();
                    // Collects one_card elements at any depth of the document.
                    nList = document.getElementsByTagName("one_card");
                    final ArrayList<OneCard> arrayForAdapter = new ArrayList<>();
                    // read data from XML
                    for (int temp = 0; temp < nList.getLength(); temp++) {
                        Node node = nList.item(temp);
                        // The getElementsByTagName result holds elements only; the type check just
                        // guards the cast.
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) node;
                            one_card_id = getValue("id", eElement);
                            one_card_master_id = getValue("master_id", eElement);
                            one_card_topic = getValue("topic", eElement);
                            one_card_main_verse = getValue("main_verse", eElement);
                            one_card_category_id = getValue("category", eElement);
                            one_card_date_created = getValue("date_created", eElement);
                            one_card_language_id = getValue("language", eElement);
                            // Four fields go through Integer.parseInt. An empty or non-numeric
                            // value throws NumberFormatException, which abandons the rest of the
                            // download and lands in the outer catch. Every downloaded card is
                            // created with false as its last argument.
                            arrayForAdapter.add(new OneCard(Integer.parseInt(one_card_id), Integer.parseInt(one_card_master_id), one_card_topic,
                                    one_card_main_verse, Integer.parseInt(one_card_category_id), one_card_date_created, Integer.parseInt(one_card_language_id), false));
                            Log.i("one_card", one_card_id + ", " + one_card_topic + ", " + one_card_main_verse + ", " + one_card_category_id + ", " + one_card_date_created + ", " + one_card_language_id);
                        }
                    }
                    //update UI
                    try {
                        // Posted through the static cardListActivity, the same instance as this
                        // while the screen is open; once another list screen has replaced it, the
                        // shared list is left to that one.
                        cardListActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cardListActivity != CardsListActivity.this) return;
                                CardAdapter.cards = arrayForAdapter;
                                CardAdapter.originalData = CardAdapter.cards;
                                adapter.notifyDataSetChanged();
                            }
                        });
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //hide progress dialog
                    hideProgress();
                    // Runs after the downloaded list is posted. It overlays database copies onto
                    // that list wherever the ids match.
                    updateData(this);
                    Log.i("result", "200");
                } else {
                    Log.i("Error", "wrong status code");
                    hideProgress();
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorDialog(CardsListActivity.this);
                            }
                        });
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after either status branch completes.
                urlConnection.disconnect();
            }
        }
        catch (Exception e){
            // Any failure here comes from the network, parsing or number conversion. The fallback
            // shows database cards merged into whatever the shared list already holds.
            Log.e("Error843", e.toString());
            //get and display saved data
            try {
                //hide dialog
                hideProgress();
                //show saved data
                updateData(this);
            } catch (Exception ex) {
                // When the fallback itself fails, the error dialog is offered. showErrorDialog
                // only shows it if the list is still empty.
                Log.e("Error", ex.toString());
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog(CardsListActivity.this);
                        }
                    });
                    Thread.sleep(300);
                } catch (Exception exception) {
                    Log.e("Error", exception.toString());
                }
            }
        }
    }

    //update data with for offline mode
    public static void updateData(final Context context){
        // Static and called on the worker thread. Each saved card whose id matches a listed card
        // replaces it in place; for example, listed ids 4 and 7 with saved id 7 give card 4 and
        // the saved 7. The list is then sorted and installed. If the shared list is still empty,
        // the saved cards are added one by one instead.
        int language = context.getSharedPreferences("prefs", MODE_PRIVATE).getInt("appLanguage", 1);
        final ArrayList<OneCard> listOfSavedCards = DatabaseWorker.getList(language, category, context);
        // This is the same list object as CardAdapter.cards, not a copy, so the set calls below
        // change the shown list directly.
        final ArrayList<OneCard> showSavedArray = CardAdapter.cards;
        for (int i = 0; i < listOfSavedCards.size(); i++) {
            for (int j = 0; j < CardAdapter.cards.size(); j++) {
                // Every listed card is compared with every saved card. If an id appears twice in
                // the list, both entries are replaced.
                if (CardAdapter.cards.get(j).getId() == listOfSavedCards.get(i).getId()){
                    showSavedArray.set(j, listOfSavedCards.get(i));
                }
            }
        }
        //update changes
        try {
            cardListActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the screen that asked, while it is still the live list screen.
                    if (cardListActivity != context) return;
                    CardAdapter.cards = showSavedArray;
                    // Sorting uses OneCard's natural ordering through Collections.sort.
                    Collections.sort(CardAdapter.cards);
                    CardAdapter.originalData = CardAdapter.cards;
                    adapter.notifyDataSetChanged();
                }
            });
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This branch runs when nothing is listed, for example after a failed download. Each saved
        // card gets its own post and a 300 ms pause, so three saved cards take about 0.9 s to
        // appear.
        if(CardAdapter.cards.size() == 0){
            //update UI
            for (int i = 0; i < listOfSavedCards.size(); i++) {
                // The loop index is copied into a final local because the anonymous Runnable can
                // only capture effectively final variables.
                final int finalI = i;
                try {
                    cardListActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The same guard as above: only the screen that called updateData, and
                            // only while it is still current, adds to the shared list.
                            if (cardListActivity != context) return;
                            CardAdapter.cards.add(listOfSavedCards.get(finalI));
                            Collections.sort(CardAdapter.cards);
                            CardAdapter.originalData = CardAdapter.cards;
                            adapter.notifyDataSetChanged();
                        }
                    });
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Logs how many saved cards were found, even when none matched a listed card.
        Log.i("list of saved cards", "saved cards: " + listOfSavedCards.size());
    }

    //get text value of the first tag with the given name (Utility method)
    public static String getValue(String tag, Element element) {
        // Returns the text of the first descendant with the tag, e.g. <topic>abc</topic> gives
        // "abc", and an empty tag "". A missing tag throws NullPointerException, which ends the
        // whole parse in request.
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        // The first child is normally the text node. A tag with no children gives null here, which
        // becomes "".
        Node node = nodes.item(0);
        return node == null ? "" : node.getNodeValue();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cards_list, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both entries pass previous_activity and category to the next screen and finish this
        // list.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("previous_activity", "CardsListActivity");
            intent.putExtra("category", category);
            startActivity(intent);
            finish();
        }
        else if (id == R.id.action_about_app){
            Intent intent = new Intent(this, AboutAppActivity.class);
            intent.putExtra("previous_activity", "CardsListActivity");
            intent.putExtra("category", category);
            startActivity(intent);
            finish();
        }
        // Also returned for handled items, so the superclass still processes ids it knows, such as
        // home.
        return super.onOptionsItemSelected(item);
    }

    public void showErrorDialog(Context context){
        // The dialog appears only when no cards are listed and the screen is still open; with cards
        // on screen a failure shows only in the log. Close finishes this screen.
        if (CardAdapter.cards.size() == 0 && !isFinishing()){
            // Built with the context passed in, which every caller supplies as this activity.
            new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.error_title))
                    .setMessage(getResources().getString(R.string.error_message))
                    .setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing the dialog finishes the list.
                            finish();
                        }
                    })
                    .setIcon(R.drawable.round_error)
                    .show();
        }
    }
}
