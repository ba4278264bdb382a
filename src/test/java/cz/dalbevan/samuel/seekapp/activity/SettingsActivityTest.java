/*
 * Exercises SettingsActivity under Robolectric in three areas: the language spinner and what the
 * next cards list loads, the fast-language switch and its three pickers, and deleting all saved
 * cards behind a confirmation dialog. Each check reads the shared preferences or the database
 * directly as well as the screen. It also checks which activity settings starts on leaving, and
 * with which extras.
 */
package cz.dalbevan.samuel.seekapp.activity;

import static cz.dalbevan.samuel.seekapp.Helpers.prefs;
import static cz.dalbevan.samuel.seekapp.Helpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import cz.dalbevan.samuel.seekapp.Helpers;
import cz.dalbevan.samuel.seekapp.R;
import cz.dalbevan.samuel.seekapp.database.DatabaseWorker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        Helpers.useCardServer();
    }

    /**
     * Opens the cards list of challenge one and chooses Settings from its options menu, then
     * follows to the activity that menu item started.
     */
    private static SettingsActivity settingsOfChallengeOne() {
        CardsListActivity list = Helpers.openChallenge(R.id.challenge_one_button);
        shadowOf(list).clickMenuItem(R.id.action_settings);
        return (SettingsActivity) Helpers.follow(list);
    }

    /**
     * ShadowDialog keeps only the most recently shown dialog, so this must be called after the
     * click that opens the wanted one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void savedAppLanguageIsTheOneTheNextListAsksFor() {
        SettingsActivity settings = settingsOfChallengeOne();
        Spinner languages = settings.findViewById(R.id.languageSpinner);
        assertEquals("English", languages.getSelectedItem());

        // Selecting spinner position 1 must save appLanguage 2, one above the position, and the
        // reopened list must then show the German topics.
        languages.setSelection(1);
        settings.findViewById(R.id.saveButton).performClick();

        assertEquals(2, prefs().getInt("appLanguage", 1));
        // Saving returns to the list for category 1, the challenge settings came from.
        // Helpers.idle() is called before reading topics because the list fills after it opens.
        Intent back = Helpers.assertStarted(settings, CardsListActivity.class, "category", 1);
        CardsListActivity list = (CardsListActivity) Helpers.open(back);
        Helpers.idle();
        assertEquals(List.of("Gott hat alles gemacht", "Gott ist Liebe"), Helpers.topics(list));
    }

    @Test
    public void fastLanguagesAreSwitchedOnAndChosen() {
        SettingsActivity settings = settingsOfChallengeOne();
        // While the switch is off, the fast-language rows are INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.fast_language_layout_one).getVisibility());

        ((Switch) settings.findViewById(R.id.fast_languages_switch)).setChecked(true);
        // Toggling the switch alone writes fast_languages, with no press of the save button.
        assertTrue(prefs().getBoolean("fast_languages", false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fast_language_layout_three).getVisibility());

        int[] edits = {R.id.fast_language_edit_one, R.id.fast_language_edit_two, R.id.fast_language_edit_three};
        int[] items = {3, 2, 0}; // Czech, German, None
        // Each picker is a list dialog, and items 3, 2 and 0 must be stored as fast_language_one
        // to three and labelled Czech, German and None. The activity is followed after each pick
        // because the next click has to go to the newly started SettingsActivity.
        for (int i = 0; i < 3; i++) {
            settings.findViewById(edits[i]).performClick();
            dialog().getListView().performItemClick(null, items[i], items[i]);
            settings = (SettingsActivity) Helpers.follow(settings);
        }

        assertEquals(3, prefs().getInt("fast_language_one", -1));
        assertEquals(2, prefs().getInt("fast_language_two", -1));
        assertEquals(0, prefs().getInt("fast_language_three", -1));
        assertEquals("First: Czech", text(settings, R.id.fast_language_text_one));
        assertEquals("Second: German", text(settings, R.id.fast_language_text_two));
        assertEquals("Third: None", text(settings, R.id.fast_language_text_three));
        // The switch is still on in the last reopened screen, so its state is restored rather than
        // reset.
        assertTrue(((Switch) settings.findViewById(R.id.fast_languages_switch)).isChecked());

        // The back button leads to the same category 1 list that save does.
        settings.findViewById(R.id.back_button).performClick();
        Helpers.assertStarted(settings, CardsListActivity.class, "category", 1);
    }

    @Test
    public void deleteAllEmptiesTheSavedCardsOnlyAfterConfirmation() {
        // Stores one saved card with id 5, master id 5, category 3 and language 1, so the delete
        // has a row to remove. Settings is opened from that card's screen, which decides where
        // settings returns.
        DatabaseWorker.insert(Helpers.card(5, 5, "Follow me", 3, 1), Helpers.context());
        OneCardActivity card = Helpers.openCard(5);
        SettingsActivity settings = (SettingsActivity) Helpers.open(Helpers.chooseFromMenu(card, R.id.action_settings));

        settings.findViewById(R.id.deleteAllSavedData).performClick();
        assertEquals(settings.getString(R.string.do_you_want_delete_all), Helpers.dialogMessage());
        // Cancelling must leave the row in place; get(1, 0) reads every category of language 1.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Helpers.idle();
        assertEquals(1, DatabaseWorker.get(1, 0, settings).size());

        settings.findViewById(R.id.deleteAllSavedData).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Helpers.idle();
        assertEquals(0, DatabaseWorker.get(1, 0, settings).size());

        // After the delete, settings returns to the card it came from, carrying master_id 5 and
        // that card's category 3.
        Intent back = Helpers.assertStarted(settings, OneCardActivity.class, "master_id", 5);
        assertEquals(3, back.getIntExtra("category", -1));
    }
}
