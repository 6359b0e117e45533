/*
 * Checks speech of a tapped entry in the chosen accent, silence with speech off, the installer
 * after a failed voice-data check, sharing by long press, and the version on the About screen.
 * Each speech test stores its settings before launch, answers the data check that the screen asked
 * for, and searches "dark".
 */
package com.mitaria.dict.english.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Speaking and sharing an entry, and the About screen. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /**
     * commit writes the settings synchronously, so they are stored before the screen launches.
     */
    private static Dictionary start(boolean speechEnabled, int ttsCheck) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.PREF_ENABLE_TTS, speechEnabled)
                .putString(Constants.PREF_TTS_LOCALE, Constants.LOCALE_NAME_EN_US).commit();
        Dictionary dictionary = (Dictionary) StartApp.launch().get();
        StartApp.answerTtsCheck(dictionary, ttsCheck);
        // Runs the main-thread work left by the answer to the check before searching.
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.search(dictionary, "dark");
        return dictionary;
    }

    @Test
    public void tapSpeaksTheEntryInTheChosenLocale_withoutTheAdServerSetting() throws Exception {
        Dictionary dictionary = start(true, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        StartApp.tap(dictionary, 0);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The spoken text joins word, definitions and examples with ". Definitions: " and ".
        // Examples: ".
        assertEquals("dark. Definitions: with little or no light. Examples: It gets dark early.", tts.getLastSpokenText());
        assertEquals(Constants.US_LOCALE, tts.getCurrentLanguage());
        // The test also expects a VastManager log line starting with "Error getting documents".
        assertTrue(ShadowLog.getLogsForTag(VastManager.TAG).stream().anyMatch(log -> log.msg.startsWith("Error getting documents")));
    }

    @Test
    public void tapSaysNothingWithSpeechOff() throws Exception {
        Dictionary dictionary = start(false, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        StartApp.tap(dictionary, 0);
        // With speech off, a tap speaks nothing, even though the engine exists and reported
        // success.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void failedDataCheckOpensTheInstaller() throws Exception {
        Dictionary dictionary = start(true, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        // CHECK_VOICE_DATA_FAIL makes the screen start the platform's install action for speech
        // data.
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(dictionary).getNextStartedActivity().getAction());
    }

    @Test
    public void longPressSharesTheEntry() throws Exception {
        Dictionary dictionary = start(true, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        ListView list = dictionary.getListView();
        // The long-click listener is called directly with the first row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Intent chooser = shadowOf(dictionary).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the entry's word, definitions and examples, one to a line.
        assertEquals("dark\nwith little or no light\nIt gets dark early.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        Dictionary dictionary = (Dictionary) StartApp.launch().get();
        shadowOf(dictionary).clickMenuItem(R.id.about);
        About about = Robolectric.buildActivity(About.class, shadowOf(dictionary).getNextStartedActivity()).setup().get();
        // The version is shown with a "v." prefix.
        assertEquals("v.1.11.13", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
    }
}
