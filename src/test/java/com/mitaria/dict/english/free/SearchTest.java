/*
 * Checks what the dictionary screen lists for a query: search by button and by Enter, an empty
 * query, the clear button, each search type with and without full search, a rebuilt screen, and a
 * database unpacked afresh. Each test starts from a newly launched screen held in the fields
 * below.
 */
package com.mitaria.dict.english.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mitaria.dict.db.DBConstants;
import com.mitaria.utils.ExtendedCheckBox3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

/** Searching the dictionary, and the Settings that change how it searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Controller of the launched screen, used to pause, resume, recreate or destroy it.
     */
    private ActivityController<Activity> controller;
    private Dictionary dictionary;
    private TextView searchBox;

    @Before
    public void start() throws Exception {
        controller = StartApp.launch();
        dictionary = (Dictionary) controller.get();
        searchBox = dictionary.findViewById(R.id.edit_text_search);
    }

    /**
     * Sends only the key-down of Enter to the search box.
     */
    private void pressEnter() {
        searchBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void buttonAndEnterListEntries_clearShowsTheFavorites() {
        StartApp.search(dictionary, "light");
        assertEquals(List.of("light", "lighten", "lighthouse", "lightning", "lightweight"), StartApp.words(dictionary));
        ExtendedCheckBox3 light = StartApp.rows(dictionary).get(0);
        assertEquals("the brightness that lets us see things; not heavy", light.getText2());
        assertEquals("Turn on the light. The bag is light.", light.getText3());

        // The case of the query doesn't matter: "Dark" finds the entry "dark".
        searchBox.setText("Dark");
        StartApp.act(dictionary, this::pressEnter);
        assertEquals(List.of("dark"), StartApp.words(dictionary));

        // Enter on an empty box leaves the same adapter in place, so the list isn't rebuilt.
        searchBox.setText("");
        Object before = dictionary.getListAdapter();
        pressEnter();
        assertTrue(before == dictionary.getListAdapter());

        searchBox.setText("dark");
        // The clear button empties the box and lists the favorites, of which there are none here.
        StartApp.act(dictionary, () -> dictionary.findViewById(R.id.btn_clear).performClick());
        assertEquals("", searchBox.getText().toString());
        assertEquals(List.of(), StartApp.words(dictionary));
    }

    @Test
    public void settingsChangeTheResultsOfTheNextSearch() {
        shadowOf(dictionary).clickMenuItem(R.id.settings);
        Preferences settings = Robolectric.buildActivity(Preferences.class, shadowOf(dictionary).getNextStartedActivity()).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        // The Settings screen holds four preferences.
        assertEquals(4, screen.getPreferenceCount());
        assertTrue(screen.findPreference(Constants.PREF_ENABLE_TTS) instanceof CheckBoxPreference);
        assertTrue(screen.findPreference(Constants.PREF_TTS_LOCALE) instanceof ListPreference);

        // Each case sets the search type and full search, then searches "light". With full search,
        // entries whose definitions match the same pattern join those whose word matches, such as
        // feather.
        assertResults(settings, Constants.SEARCH_TYPE_EXACT_MATCH, false, "light");
        assertResults(settings, Constants.SEARCH_TYPE_WORD_START, true,
                "feather", "light", "lighten", "lighthouse", "lightning", "lightweight");
        assertResults(settings, Constants.SEARCH_TYPE_ANY_SUBSTRING, false, "daylight", "delight", "flashlight",
                "light", "lighten", "lighthouse", "lightning", "lightweight", "moonlight", "spotlight");
        assertResults(settings, Constants.SEARCH_TYPE_ANY_SUBSTRING, true, "bright", "candle", "dark", "daylight",
                "delight", "feather", "flashlight", "lamp", "light", "lighten", "lighthouse", "lightning",
                "lightweight", "moonlight", "shadow", "spotlight", "sun");
    }

    private void assertResults(Preferences settings, String searchType, boolean fullSearch, String... words) {
        ((ListPreference) settings.findPreference(Constants.PREF_SEARCH_TYPE)).setValue(searchType);
        ((CheckBoxPreference) settings.findPreference(Constants.PREF_FULL_SEARCH)).setChecked(fullSearch);
        // The screen is paused and resumed before the search, as it is around a visit to Settings.
        controller.pause().resume();
        StartApp.search(dictionary, "light");
        assertEquals(List.of(words), StartApp.words(dictionary));
    }

    @Test
    public void rotationShowsTheResultsOfTheQueryAgain() {
        StartApp.search(dictionary, "dark");
        // recreate rebuilds the screen as a rotation does; the rows arrive later, so the test
        // waits for them.
        Dictionary rotated = (Dictionary) controller.recreate().get();
        StartApp.waitFor(() -> rotated.getListAdapter().getCount() > 0);
        assertEquals(List.of("dark"), StartApp.words(rotated));
    }

    @Test
    public void databaseIsUnzippedWhenMissing_andAQueryOfSpacesGivesRows() throws Exception {
        // The screen is destroyed before the database file is deleted, and the next launch must
        // unpack it again.
        controller.pause().stop().destroy();
        File file = new File(DBConstants.DB_BASEPATH + DBConstants.DB_NAME);
        assertTrue(file.delete());
        dictionary = (Dictionary) StartApp.launch().get();
        assertTrue(file.exists());
        searchBox = dictionary.findViewById(R.id.edit_text_search);
        searchBox.setText("   ");
        StartApp.act(dictionary, this::pressEnter);
        // A query of only spaces still yields rows: 34 with this dictionary.
        assertEquals(34, StartApp.words(dictionary).size());
    }
}
