package com.mitaria.dict.english.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaria.utils.ExtendedCheckBox3;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The host's part of the app's start under Robolectric: starts SplashActivity as the launcher
 * does, then the activity that it hands over to, and prints what the screen shows. With
 * -Dquery=WORD it types WORD, presses the search button and prints the rows again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Dictionary dictionary = (Dictionary) launch().get();
        print(dictionary);
        String query = System.getProperty("query");
        if (query != null) {
            search(dictionary, query);
            print(dictionary);
        }
    }

    /** Starts the app as the launcher does; returns the screen that SplashActivity hands over to. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch() throws ReflectiveOperationException {
        // A start is a new process, so VastManager's single instance is made anew.
        Field instance = VastManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(BuildConfig.APPLICATION_ID, SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Types the query into the search box, presses the search button and waits for the rows. */
    static void search(Dictionary dictionary, String query) {
        ((TextView) dictionary.findViewById(R.id.edit_text_search)).setText(query);
        act(dictionary, () -> dictionary.findViewById(R.id.btn_search).performClick());
    }

    /** Runs the action and waits until the list shows new rows. */
    static void act(Dictionary dictionary, Runnable action) {
        ListAdapter before = dictionary.getListAdapter();
        action.run();
        waitFor(() -> dictionary.getListAdapter() != before);
    }

    static List<ExtendedCheckBox3> rows(Dictionary dictionary) {
        List<ExtendedCheckBox3> rows = new ArrayList<ExtendedCheckBox3>();
        for (int i = 0; i < dictionary.getListAdapter().getCount(); i++) {
            rows.add((ExtendedCheckBox3) dictionary.getListAdapter().getItem(i));
        }
        return rows;
    }

    static List<String> words(Dictionary dictionary) {
        return rows(dictionary).stream().map(ExtendedCheckBox3::getText).collect(Collectors.toList());
    }

    /**
     * Answers the data check that the screen asked of the speech engine, and reports the engine
     * ready once the screen has made it, as the engine would.
     */
    static void answerTtsCheck(Activity activity, int resultCode) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, null);
        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
    }

    /** Taps the row of the list at the position. */
    static void tap(Dictionary dictionary, int position) {
        ListView list = dictionary.getListView();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Runs the main looper, 10 ms at a time, until the condition holds, for at most 10 s of real
     * time. Time passes because Picasso hands its results over after a delay.
     */
    static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void print(Dictionary dictionary) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
                System.out.println("Dialog: " + shown.getTitle() + " " + shown.getMessage());
            }
        }
        System.out.println("Search box: " + ((TextView) dictionary.findViewById(R.id.edit_text_search)).getText());
        List<ExtendedCheckBox3> rows = rows(dictionary);
        System.out.println("Rows: " + rows.size());
        for (ExtendedCheckBox3 row : rows) {
            System.out.println((row.isChecked() ? "[x] " : "[ ] ") + row.getText() + " | " + row.getText2() + " | " + row.getText3());
        }
    }
}
