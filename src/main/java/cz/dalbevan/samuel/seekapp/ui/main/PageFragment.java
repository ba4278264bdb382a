/*
 * Shows one page of text. newInstance stores the text in the fragment's arguments under "text",
 * and onCreateView inflates fragment_page, whose root must be a TextView, and fills it with that
 * text.
 */
package cz.dalbevan.samuel.seekapp.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cz.dalbevan.samuel.seekapp.R;

/**
 * One page of the tutorial or of the how-to-meet pages: its text.
 */
public class PageFragment extends Fragment {

    private static final String ARG_TEXT = "text";

    public static PageFragment newInstance(String text) {
        PageFragment fragment = new PageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TEXT, text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = (TextView) inflater.inflate(R.layout.fragment_page, container, false);
        // The text is read from the arguments, not from a field, so it survives when the system
        // recreates the fragment with its saved arguments.
        text.setText(getArguments().getString(ARG_TEXT));
        return text;
    }
}
