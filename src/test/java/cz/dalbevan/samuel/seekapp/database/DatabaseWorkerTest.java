/*
 * Tests DatabaseWorker's static insert, get, getList and deleteAll against the database of the
 * Robolectric context. A fixed set of cards lets each query be checked by the ids it returns: one
 * card for each category 1 to 5 in language 1, plus one extra card in language 2.
 */
package cz.dalbevan.samuel.seekapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cz.dalbevan.samuel.seekapp.Helpers;
import cz.dalbevan.samuel.seekapp.model.OneCard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseWorkerTest {

    private final Context context = Helpers.context();

    /**
     * Reduces results to ids so that order and membership can be compared as a single list.
     */
    private static List<Integer> ids(List<OneCard> cards) {
        List<Integer> ids = new ArrayList<>();
        for (OneCard card : cards) {
            ids.add(card.getId());
        }
        return ids;
    }

    /**
     * Card n in language 1 has id, master id and category n and topic "Topic n". Card 102 is
     * category 2 in language 2, so filters on language 1 leave it out.
     */
    private void saveCards() {
        for (int category = 1; category <= 5; category++) {
            DatabaseWorker.insert(Helpers.card(category, category, "Topic " + category, category, 1), context);
        }
        DatabaseWorker.insert(Helpers.card(102, 2, "Thema 2", 2, 2), context);
    }

    @Test
    public void insertedCardComesBackWholeAndSaved() {
        DatabaseWorker.insert(Helpers.card(7, 3, "Follow me", 4, 2), context);

        // get takes language, then category, so get(2, 4) finds only this card. The saved flag
        // must come back true.
        OneCard card = DatabaseWorker.get(2, 4, context).get(0);
        assertEquals(7, card.getId());
        assertEquals(3, card.getMasterId());
        assertEquals("Follow me", card.getTopic());
        assertEquals("Verse 7", card.getMain_verse());
        assertEquals("Content 7", card.getMain_verse_content());
        assertEquals("B 2:2", card.getSec_verse_2());
        assertEquals(4, card.getCategory());
        assertEquals(2, card.getLanguage());
        assertTrue(card.getSaved());
    }

    @Test
    public void getFiltersByLanguageAndOneCategoryOrAll() {
        saveCards();

        // Category 0 means all categories: language 1 gives all five of its cards, and language 2
        // gives only card 102.
        assertEquals(List.of(3), ids(DatabaseWorker.get(1, 3, context)));
        assertEquals(List.of(102), ids(DatabaseWorker.get(2, 0, context)));
        assertEquals(5, DatabaseWorker.get(1, 0, context).size());
    }

    @Test
    public void getListTakesCategoriesUpToTheChallenge() {
        saveCards();

        // getList(1, c) returns categories 1 to c. For c = 3 the result is ids 3, 2, 1, because
        // "Topic 3" sorts first in descending topic order.
        for (int challenge = 1; challenge <= 5; challenge++) {
            List<Integer> expected = new ArrayList<>();
            for (int id = challenge; id >= 1; id--) {
                expected.add(id);
            }
            // sorted by topic, descending
            assertEquals(expected, ids(DatabaseWorker.getList(1, challenge, context)));
        }
        // Challenge 0 takes every category, and language 2 at challenge 5 still yields only card
        // 102.
        assertEquals(5, DatabaseWorker.getList(1, 0, context).size());
        assertEquals(List.of(102), ids(DatabaseWorker.getList(2, 5, context)));
    }

    @Test
    public void deleteAllEmptiesTheDatabase() {
        saveCards();

        DatabaseWorker.deleteAll(context);

        // deleteAll must clear cards of both languages, not only one.
        assertEquals(0, DatabaseWorker.get(1, 0, context).size());
        assertEquals(0, DatabaseWorker.get(2, 0, context).size());
    }
}
