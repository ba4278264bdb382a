/*
 * Checks that a note typed for a card is stored when the screen closes and shown again when the
 * note screen reopens with the same master id. Another master id opens with an empty field. The
 * heading is built from the topic extra.
 */
package cz.dalbevan.samuel.seekapp.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import cz.dalbevan.samuel.seekapp.Helpers;
import cz.dalbevan.samuel.seekapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    private static NoteActivity openNote(int masterId) {
        Intent intent = new Intent(Helpers.context(), NoteActivity.class);
        intent.putExtra("master_id", masterId);
        intent.putExtra("category", 2);
        intent.putExtra("topic", "The good shepherd");
        return (NoteActivity) Helpers.open(intent);
    }

    @Test
    public void noteIsShownAgainAsTypedForItsCardOnly() {
        NoteActivity note = openNote(4);
        assertEquals("Note for The good shepherd", Helpers.text(note, R.id.topic));
        EditText field = note.findViewById(R.id.note_editText);
        field.setText("Read it with Anna\non Friday");
        // closeActivity takes a view as a click handler would, and calling it stores the text; the
        // newline in the text must survive.
        note.closeActivity(field);

        assertEquals("Read it with Anna\non Friday", Helpers.text(openNote(4), R.id.note_editText));
        // Master id 3 gets an empty field, so notes are kept separately for each master id.
        assertEquals("", Helpers.text(openNote(3), R.id.note_editText));
    }
}
