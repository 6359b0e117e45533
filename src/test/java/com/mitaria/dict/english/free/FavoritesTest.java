/*
 * Drives the dictionary screen under Robolectric. It checks that ticked entries become favorites
 * and outlast a restart, that the favorites menu exports, clears, backs up and restores them, and
 * that searches come back as suggestions. The last test round-trips the JSON stored forms of
 * favorites and history directly.
 */
package com.mitaria.dict.english.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.mitaria.utils.ExtendedCheckBox3;
import com.mitaria.utils.FavoritesManager;
import com.mitaria.utils.HistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Favorites, their menu, and the history of queries. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Clicks the check box of the visible row at the position, as a user does to add or remove a
     * favorite.
     */
    private static void check(Dictionary dictionary, int position) {
        dictionary.getListView().getChildAt(position).findViewById(R.id.checkbox).performClick();
    }

    /**
     * Ends the screen's life cycle and launches the app again, so only what was stored reaches the
     * screen returned.
     */
    private static Dictionary restart(ActivityController<Activity> controller) throws Exception {
        controller.pause().stop().destroy();
        return (Dictionary) StartApp.launch().get();
    }

    @Test
    public void checkedEntriesAreListedOnAnEmptyQuery_afterARestartToo_untilUnchecked() throws Exception {
        ActivityController<Activity> controller = StartApp.launch();
        Dictionary dictionary = (Dictionary) controller.get();
        StartApp.search(dictionary, "light");
        // Searching "light" lists light, lighten, lighthouse, lightning and lightweight, so
        // positions 2 and 0 tick lighthouse and light.
        check(dictionary, 2);
        check(dictionary, 0);
        // An empty query lists the favorites in alphabetical order.
        StartApp.search(dictionary, "");
        assertEquals(List.of("light", "lighthouse"), StartApp.words(dictionary));

        dictionary = restart(controller);
        assertEquals(List.of("light", "lighthouse"), StartApp.words(dictionary));
        // After the restart, position 0 is light, so this click unticks it and leaves lighthouse
        // as the only favorite.
        check(dictionary, 0);
        StartApp.search(dictionary, "");
        assertEquals(List.of("lighthouse"), StartApp.words(dictionary));
    }

    /**
     * Opens the favorites menu and picks an item; the test uses 0 for export, 1 for clear, 2 for
     * backup and 3 for restore. Every item but 0 asks for confirmation, which is accepted, and the
     * looper then runs so the result shows.
     */
    private static void favoritesMenu(Dictionary dictionary, int item) {
        shadowOf(dictionary).clickMenuItem(R.id.favorites);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        if (item > 0) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favoritesMenuExportsClearsBacksUpAndRestores() throws Exception {
        // Backup and restore use external storage, so it is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Dictionary dictionary = (Dictionary) StartApp.launch().get();
        StartApp.search(dictionary, "dark");
        check(dictionary, 0);

        favoritesMenu(dictionary, 0);
        Intent chooser = shadowOf(dictionary).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("dark\nwith little or no light\nIt gets dark early.", send.getStringExtra(Intent.EXTRA_TEXT));

        // Restoring before any backup exists shows the error toast.
        favoritesMenu(dictionary, 3);
        assertEquals(dictionary.getString(R.string.restore_favorites_error), ShadowToast.getTextOfLatestToast());
        favoritesMenu(dictionary, 2);
        assertEquals(dictionary.getString(R.string.backup_favorites_success), ShadowToast.getTextOfLatestToast());
        // Clearing leaves the list with no rows; restoring then brings dark back from the backup
        // just written.
        favoritesMenu(dictionary, 1);
        assertEquals(List.of(), StartApp.words(dictionary));
        favoritesMenu(dictionary, 3);
        assertEquals(List.of("dark"), StartApp.words(dictionary));
    }

    /**
     * Reads the search box's autocomplete adapter, which holds the history.
     */
    private static List<String> suggestions(Dictionary dictionary) {
        ListAdapter adapter = ((AutoCompleteTextView) dictionary.findViewById(R.id.edit_text_search)).getAdapter();
        List<String> suggestions = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            suggestions.add((String) adapter.getItem(i));
        }
        return suggestions;
    }

    @Test
    public void searchedQueriesAreSuggested_afterARestartToo_untilHistoryIsCleared() throws Exception {
        ActivityController<Activity> controller = StartApp.launch();
        Dictionary dictionary = (Dictionary) controller.get();
        StartApp.search(dictionary, "Dark");
        StartApp.search(dictionary, "lamp");
        // Searching "Dark" again adds no duplicate, and the case as typed is kept.
        StartApp.search(dictionary, "Dark");
        assertEquals(List.of("Dark", "lamp"), suggestions(dictionary));

        dictionary = restart(controller);
        assertEquals(List.of("Dark", "lamp"), suggestions(dictionary));
        shadowOf(dictionary).clickMenuItem(R.id.clear_history);
        assertEquals(List.of(), suggestions(dictionary));
    }

    @Test
    public void storedFormsReadBackTheSameEntries() {
        FavoritesManager.FAVORITES.clear();
        // The values hold quotes, commas, a newline, brackets and a backslash, and one entry has
        // null examples. The round trip checks that all of these come back unchanged and that null
        // stays null.
        FavoritesManager.FAVORITES.put("a \"b\"", new ExtendedCheckBox3("a \"b\"", "one,\ntwo]", null, true));
        FavoritesManager.FAVORITES.put("c", new ExtendedCheckBox3("c", "[d]", "e\\f", true));
        FavoritesManager.setFavoritesFromString(FavoritesManager.favoritesToString());
        ExtendedCheckBox3 a = FavoritesManager.FAVORITES.get("a \"b\"");
        ExtendedCheckBox3 c = FavoritesManager.FAVORITES.get("c");
        assertEquals("one,\ntwo]", a.getText2());
        assertNull(a.getText3());
        assertEquals("[d]", c.getText2());
        assertEquals("e\\f", c.getText3());

        // Null empties the history before the round trip.
        HistoryManager.setHistoryFromString(null);
        HistoryManager.addToHistory("x, \"y\"");
        HistoryManager.setHistoryFromString(HistoryManager.historyToString());
        assertEquals(List.of("x, \"y\""), HistoryManager.HISTORY);
    }
}
