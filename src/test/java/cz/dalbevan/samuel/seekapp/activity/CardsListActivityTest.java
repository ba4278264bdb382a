/*
 * Drives the challenge list against the CardServer and the DatabaseWorker store. It covers merging
 * saved cards into the server list, row icons, leaving the screen mid-load, the offline list,
 * topic search and saving. Tests that need a held request use HeldProxy: they open the list, wait
 * until its request arrives, then release it with a status.
 */
package cz.dalbevan.samuel.seekapp.activity;

import static cz.dalbevan.samuel.seekapp.Helpers.cards;
import static cz.dalbevan.samuel.seekapp.Helpers.idle;
import static cz.dalbevan.samuel.seekapp.Helpers.resourceOf;
import static cz.dalbevan.samuel.seekapp.Helpers.row;
import static cz.dalbevan.samuel.seekapp.Helpers.topics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cz.dalbevan.samuel.seekapp.Helpers;
import cz.dalbevan.samuel.seekapp.MainActivity;
import cz.dalbevan.samuel.seekapp.R;
import cz.dalbevan.samuel.seekapp.database.DatabaseWorker;
import cz.dalbevan.samuel.seekapp.model.OneCard;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardsListActivityTest {

    private final Context context = Helpers.context();

    @Before
    public void setUp() throws Exception {
        Helpers.useCardServer();
    }

    @Test
    public void listsTheServerCardsOfTheChallengesWithSavedOnesMergedIn() {
        // Card 3 is stored locally before the list opens, so its server row must come out marked
        // as saved.
        DatabaseWorker.insert(Helpers.card(3, 3, "The light of the world", 2, 1), context);

        CardsListActivity list = Helpers.openChallenge(R.id.challenge_two_button);

        assertEquals(List.of("God made everything", "God is love", "The light of the world",
                "The good shepherd"), topics(list));
        List<OneCard> cards = cards(list);
        // Row 1 comes only from the server, while row 2 matches the stored card, so only row 2
        // reports saved.
        assertFalse(cards.get(1).getSaved());
        assertTrue(cards.get(2).getSaved());
        View row = row(list, 2);
        assertEquals("The light of the world", ((TextView) row.findViewById(R.id.topic)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.id_view)).getText().toString());
        // The view keeps only the drawable, so its resource id is recovered through resourceOf.
        // saved_white marks saved rows and save_white marks unsaved ones.
        assertEquals(R.drawable.saved_white, resourceOf(row.findViewById(R.id.save_button).getBackground()));
        assertEquals(R.drawable.save_white, resourceOf(row(list, 1).findViewById(R.id.save_button).getBackground()));
        // The icon follows each card's own category, not the challenge's. Row 2, a category-2
        // card, gets two_new, and row 0, a category-1 card, gets one_new. The _new forms mark
        // cards not yet opened.
        assertEquals(R.drawable.two_new, resourceOf(row.findViewById(R.id.imageView).getBackground()));
        assertEquals(R.drawable.one_new, resourceOf(row(list, 0).findViewById(R.id.imageView).getBackground()));

        list.onBackPressed();
        // Back from the list must start MainActivity, not just close the list.
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listLeftWhileLoadingKeepsItsCardsOutOfTheNextList() throws Exception {
        // Try-with-resources closes the proxy, which restores the CardServer port and releases
        // held requests with 503. A failing assertion therefore cannot leave later tests pointed
        // at a dead proxy.
        try (Helpers.HeldProxy proxy = new Helpers.HeldProxy()) {
            // Opened straight from an intent so that the load starts during setup and is held at
            // the proxy.
            CardsListActivity first = (CardsListActivity) Helpers.open(challengeTwo());
            // From here on, the proxy port points back at the CardServer, so the second list's
            // request is not held.
            proxy.awaitRequest();
            first.onBackPressed();
            MainActivity main = (MainActivity) Helpers.follow(first);
            main.findViewById(R.id.challenge_one_button).performClick();
            CardsListActivity second = (CardsListActivity) Helpers.follow(main);
            // Waits until one app thread is left: the first list's load, still held at the proxy.
            Helpers.waitFor(() -> Helpers.appThreads() == 1);

            // Lets the stale challenge-two load finish late. The challenge-one list must still
            // show only its own two topics.
            proxy.release(200);
            idle();
            assertEquals(List.of("God made everything", "God is love"), topics(second));
        }
    }

    @Test
    public void listLeftWhileLoadingShowsNoErrorWhenTheLoadFails() throws Exception {
        try (Helpers.HeldProxy proxy = new Helpers.HeldProxy()) {
            CardsListActivity list = (CardsListActivity) Helpers.open(challengeTwo());
            proxy.awaitRequest();
            list.onBackPressed();

            // The load fails after the screen was left, so no error AlertDialog may appear for the
            // closed screen.
            proxy.release(500);
            idle();
            // instanceof is false for null too, so this also passes when no dialog was shown at
            // all.
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }
    }

    private Intent challengeTwo() {
        return new Intent(context, CardsListActivity.class).putExtra("category", 2);
    }

    @Test
    public void offlineListShowsTheSavedCardsOfTheChallenges() {
        // A null active network makes the list load offline, so it reads only the database.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DatabaseWorker.insert(Helpers.card(2, 2, "God is love", 1, 1), context);
        DatabaseWorker.insert(Helpers.card(4, 4, "The good shepherd", 2, 1), context);
        DatabaseWorker.insert(Helpers.card(5, 5, "Follow me", 3, 1), context);
        // Card 102 shares master id 2 but has language 2, and card 5 is in category 3. Neither may
        // appear in this challenge-two list, which holds only the category-2 card and then the
        // category-1 card.
        DatabaseWorker.insert(Helpers.card(102, 2, "Gott ist Liebe", 1, 2), context);

        CardsListActivity list = Helpers.openChallenge(R.id.challenge_two_button);

        assertEquals(List.of("The good shepherd", "God is love"), topics(list));
    }

    @Test
    public void searchFiltersTheListByTopic() {
        CardsListActivity list = Helpers.openChallenge(R.id.challenge_two_button);
        SearchView search = list.findViewById(R.id.searchView1);

        // Mixed case and a partial word must still match, so the filter ignores case and matches
        // part of a topic.
        search.setQuery("GOOD sh", false);
        // The filter may apply later than setQuery, so the test polls while idling the looper.
        Helpers.waitFor(() -> topics(list).equals(List.of("The good shepherd")));

        search.setQuery("", false);
        // An empty query restores all four rows.
        Helpers.waitFor(() -> topics(list).size() == 4);
    }

    @Test
    public void saveButtonStoresTheWholeCardAndTheRowShowsItSaved() {
        CardsListActivity list = Helpers.openChallenge(R.id.challenge_two_button);

        // Row 3 is The good shepherd. The stored copy must carry its verse content and its third
        // secondary verse, not only the list fields.
        row(list, 3).findViewById(R.id.save_button).performClick();
        // The toast appears at once, before the background save ends, and idle then waits for the
        // save.
        assertEquals(list.getString(R.string.saving_card), ShadowToast.getTextOfLatestToast());
        idle();

        assertTrue(cards(list).get(3).getSaved());
        assertEquals(R.drawable.saved_white, resourceOf(row(list, 3).findViewById(R.id.save_button).getBackground()));
        // After the save the database holds exactly one card, with master id 4.
        List<OneCard> saved = DatabaseWorker.get(1, 0, context);
        assertEquals(1, saved.size());
        assertEquals(4, saved.get(0).getMasterId());
        assertEquals("I am the good shepherd. The good shepherd lays down his life for the sheep.",
                saved.get(0).getMain_verse_content());
        assertEquals("Ezekiel 34:11", saved.get(0).getSec_verse_3());

        // Pressing save again on a saved row shows card_is_saved, and the count must stay 1 with
        // no duplicate.
        row(list, 3).findViewById(R.id.save_button).performClick();
        idle();
        assertEquals(list.getString(R.string.card_is_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DatabaseWorker.get(1, 0, context).size());
    }
}
