/*
 * Checks the card screen against the CardServer. It covers opening from a list row and from the
 * database, failures and a missing id, cycling through fast languages, leaving mid-load, and the
 * intent of each menu item. Language choices go into the "prefs" SharedPreferences before the
 * screen opens, and HeldProxy makes the server fail or hold a request.
 */
package cz.dalbevan.samuel.seekapp.activity;

import static cz.dalbevan.samuel.seekapp.Helpers.chooseFromMenu;
import static cz.dalbevan.samuel.seekapp.Helpers.dialogMessage;
import static cz.dalbevan.samuel.seekapp.Helpers.idle;
import static cz.dalbevan.samuel.seekapp.Helpers.openCard;
import static cz.dalbevan.samuel.seekapp.Helpers.prefs;
import static cz.dalbevan.samuel.seekapp.Helpers.resourceOf;
import static cz.dalbevan.samuel.seekapp.Helpers.row;
import static cz.dalbevan.samuel.seekapp.Helpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cz.dalbevan.samuel.seekapp.Helpers;
import cz.dalbevan.samuel.seekapp.R;
import cz.dalbevan.samuel.seekapp.database.DatabaseWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OneCardActivityTest {

    @Before
    public void setUp() throws Exception {
        Helpers.useCardServer();
    }

    @Test
    public void rowOpensTheServerCardColouredByChallengeAndMarksItRead() {
        CardsListActivity list = Helpers.openChallenge(R.id.challenge_two_button);
        ListView listView = list.findViewById(R.id.cardListView);
        // Taps the third row, The light of the world, passing 2 as both the position and the row
        // id.
        listView.performItemClick(row(list, 2), 2, 2);
        OneCardActivity card = (OneCardActivity) Helpers.follow(list);
        idle();

        assertEquals("The light of the world", text(card, R.id.topic));
        assertEquals("John 8:12", text(card, R.id.main_verse));
        // Each secondary verse is shown after a bullet and two spaces.
        assertEquals("•  Isaiah 9:2", text(card, R.id.secondary_verse_3));
        // The topic colour and the background image both follow the card's category, two.
        assertEquals(card.getColor(R.color.challenge_two_topic), ((TextView) card.findViewById(R.id.topic)).getCurrentTextColor());
        assertEquals(R.drawable.chapter_two, resourceOf(((ImageView) card.findViewById(R.id.background)).getDrawable()));

        // Back from the card must restart the list of the card's category.
        card.onBackPressed();
        Helpers.assertStarted(card, CardsListActivity.class, "category", 2);
        // In the reopened list, row 2 shows the plain two icon, so opening the card marked it as
        // read. Row 3 was never opened and keeps two_new.
        list = Helpers.openChallenge(R.id.challenge_two_button);
        assertEquals(R.drawable.two, resourceOf(row(list, 2).findViewById(R.id.imageView).getBackground()));
        assertEquals(R.drawable.two_new, resourceOf(row(list, 3).findViewById(R.id.imageView).getBackground()));
    }

    @Test
    public void savedCardOpensFromThePhone() {
        // The distinct topic proves that the screen shows the stored copy of card 5 rather than a
        // server copy.
        DatabaseWorker.insert(Helpers.card(5, 5, "Saved: follow me", 3, 1), Helpers.context());

        OneCardActivity card = openCard(5);

        assertEquals("Saved: follow me", text(card, R.id.topic));
        assertEquals("Content 5", text(card, R.id.main_verse_content));
    }

    @Test
    public void cardTheServerLacksGivesTheErrorAndABadIdAMessage() {
        // Language 2 is set before opening card 10, which the server lacks, so the load ends in
        // error_message.
        prefs().edit().putInt("appLanguage", 2).commit();
        OneCardActivity card = openCard(10);
        assertEquals(card.getString(R.string.error_message), dialogMessage());
        // With no card loaded, share starts nothing, so chooseFromMenu returns null, while
        // settings still passes the requested master id, 10.
        assertNull(chooseFromMenu(card, R.id.action_share_card));
        assertEquals(10, chooseFromMenu(card, R.id.action_settings).getIntExtra("master_id", -1));

        // With no master_id extra at all, the screen shows error_message as a toast instead of a
        // dialog.
        card = (OneCardActivity) Helpers.open(new Intent(Helpers.context(), OneCardActivity.class));
        assertEquals(card.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fastLanguageButtonShowsTheCardInTheNextChosenLanguage() {
        // The cycle order is 2, 3, then 1. The card opens in the first language, and each press
        // moves to the next one, with the button naming the language now shown.
        prefs().edit().putBoolean("fast_languages", true).putInt("fast_language_one", 2)
                .putInt("fast_language_two", 3).putInt("fast_language_three", 1).commit();

        OneCardActivity card = openCard(3);
        assertEquals("Das Licht der Welt", text(card, R.id.topic));
        assertEquals("DE", text(card, R.id.fast_languages_button));

        card.findViewById(R.id.fast_languages_button).performClick();
        idle();
        assertEquals("Světlo světa", text(card, R.id.topic));
        assertEquals("CS", text(card, R.id.fast_languages_button));

        card.findViewById(R.id.fast_languages_button).performClick();
        idle();
        assertEquals("The light of the world", text(card, R.id.topic));
    }

    @Test
    public void cardMissingInEveryFastLanguageEndsInNotFound() {
        prefs().edit().putBoolean("fast_languages", true).putInt("fast_language_one", 2)
                .putInt("fast_language_two", 3).putInt("fast_language_three", 0).commit();

        // Card 10 is found in neither chosen language, so the screen ends in
        // fast_languages_not_found.
        OneCardActivity card = openCard(10);

        assertEquals(card.getString(R.string.fast_languages_not_found), dialogMessage());
    }

    @Test
    public void failingServerEndsInNotFoundWithEveryProgressDialogHidden() throws Exception {
        prefs().edit().putBoolean("fast_languages", true).putInt("fast_language_one", 2)
                .putInt("fast_language_two", 3).putInt("fast_language_three", 1).commit();
        try (Helpers.HeldProxy proxy = new Helpers.HeldProxy()) {
            // The proxy is released before the screen opens, so every request, in each fast
            // language, fails at once with 500 and nothing is held.
            proxy.release(500);
            OneCardActivity card = openCard(3);

            assertEquals(card.getString(R.string.fast_languages_not_found), dialogMessage());
            // Every progress dialog shown during the failed tries must be hidden by the end.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
            }
        }
    }

    @Test
    public void cardLeftWhileLoadingShowsNoErrorWhenTheLoadFails() throws Exception {
        try (Helpers.HeldProxy proxy = new Helpers.HeldProxy()) {
            // Opened straight from an intent so that the load starts during setup and waits at the
            // proxy while back is pressed.
            OneCardActivity card = (OneCardActivity) Helpers.open(
                    new Intent(Helpers.context(), OneCardActivity.class).putExtra("master_id", 3));
            proxy.awaitRequest();
            card.onBackPressed();

            proxy.release(500);
            idle();
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }
    }

    @Test
    public void menuSharesTheCardAddsAnEventAndOpensNoteSettingsAndAbout() {
        OneCardActivity card = openCard(3);

        // The share item wraps an ACTION_SEND intent in a chooser, so the test reads the inner
        // intent from EXTRA_INTENT.
        Intent share = chooseFromMenu(card, R.id.action_share_card).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the topic, the verse content, the main verse reference and more_info,
        // one per line.
        assertEquals("The light of the world\nI am the light of the world. He who follows me will not walk in the darkness.\nJohn 8:12\n"
                + card.getString(R.string.more_info), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent event = chooseFromMenu(card, R.id.action_calendar_event);
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        // The event title is a fixed prefix followed by the topic.
        assertEquals("Seek study - card The light of the world", event.getStringExtra("title"));

        Intent note = chooseFromMenu(card, R.id.action_note);
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(3, note.getIntExtra("master_id", -1));

        Intent settings = chooseFromMenu(card, R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // previous_activity names this screen so that the next screen can return to it;
        // AboutAppActivity reads the same key.
        assertEquals("OneCardActivity", settings.getStringExtra("previous_activity"));

        Intent about = chooseFromMenu(card, R.id.action_about_app);
        assertEquals(AboutAppActivity.class.getName(), about.getComponent().getClassName());
        // The about intent carries the card's category, 2 for card 3, which it needs for the way
        // back.
        assertEquals(2, about.getIntExtra("category", -1));
    }
}
