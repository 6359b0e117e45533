package com.mitaria.dict.english.free;

import static com.mitaria.dict.english.free.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** Audio ads: the ad list from the Firestore stand-in, an ad server on this machine, and playback. */
@RunWith(RobolectricTestRunner.class)
public class VastTest {

    /**
     * Paths requested from the ad server, in order; synchronized because the server's threads add
     * to it while the test thread reads it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private File firestore;
    private String vast;
    private ActivityController<Activity> controller;
    private Dictionary dictionary;

    @Before
    public void startAdServerAndApp() throws Exception {
        // Port 0 lets the OS pick a free port, read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 8x8 PNG, served for /image paths so the ad's image can load.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // vast.xml holds BASE where this server's address goes, so its media, tracking and image
        // URLs all point here.
        vast = new String(Files.readAllBytes(new File("src/test/resources/vast.xml").toPath()), "UTF-8")
                .replace("BASE", base);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            requests.add(path);
            // The first tag answers with no Ad, the second with the ad of vast.xml.
            byte[] body = path.startsWith("/tag1") ? "<VAST version=\"3.0\"/>".getBytes()
                    : path.startsWith("/tag2") ? vast.getBytes("UTF-8")
                    : path.startsWith("/image") ? png.toByteArray() : "ok".getBytes();
            // Any other path, such as a tracking event, gets a 200 with the body ok.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The other app's keys come last, and the tags are listed out of their order.
        firestore = File.createTempFile("firestore", ".json");
        // Position 1 is the tag with placeholders, so the app must sort by position to request
        // tag1 before tag2, and fill the station from the acme key of this app's own entry,
        // station-7 rather than station-9.
        Files.write(firestore.toPath(), ("{\"Keys\": [{\"app_id\": \"com.mitaria.dict.english.free\", \"acme\": \"station-7\"},"
                + " {\"app_id\": \"another.app\", \"acme\": \"station-9\"}],"
                + " \"vast\": [{\"position\": 2, \"Company\": \"acme\", \"link\": \"" + base + "/tag2\"},"
                + " {\"position\": 1, \"Company\": \"acme\", \"link\": \"" + base + "/tag1?sid={{station_id}}&bundle={{bundle}}"
                + "&ip={{ip}}&lang={{lang}}&aid={{advertise_id}}&store={{store_url}}&os={{android_os}}\"}]}").getBytes("UTF-8"));
        // Cleared again in stopAdServer so a later test does not read a deleted file.
        System.setProperty("firestore.json", firestore.getPath());
        // ShadowMediaPlayer finds media by this exact URL, query included, and plays it as 10000
        // ms long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(base + "/ad.mp3?a=1&b=2")), new ShadowMediaPlayer.MediaInfo(10000, 0));

        controller = startAndSearchLamp();
        dictionary = (Dictionary) controller.get();
    }

    /** Starts the app with speech ready, waits until an ad can play and searches for "lamp". */
    private static ActivityController<Activity> startAndSearchLamp() throws Exception {
        ActivityController<Activity> started = StartApp.launch();
        Dictionary screen = (Dictionary) started.get();
        StartApp.answerTtsCheck(screen, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        // The key table and tags arrive from background threads, so the test polls until
        // VastManager reports a playable ad.
        waitFor(() -> VastManager.getInstance(screen).canPlay());
        StartApp.search(screen, "lamp");
        return started;
    }

    @After
    public void stopAdServer() {
        // A delay of 0 stops the server at once, before the next test binds a new port.
        server.stop(0);
        System.clearProperty("firestore.json");
        firestore.delete();
    }

    @Test
    public void audioAdPlaysBeforeTheEntryIsSpoken() {
        // The first request is the position-1 tag with every placeholder filled: this app's
        // station, bundle, IP, language, a 36-character UUID advertising ID, the Play Store URL
        // and the OS version.
        String tag = requests.get(0);
        assertTrue(tag, tag.matches("/tag1\\?sid=station-7&bundle=com.mitaria.dict.english.free&ip=[^&]*&lang=[a-zA-Z-]+"
                + "&aid=[0-9a-f-]{36}&store=https://play.google.com/store/apps/details\\?id=com.mitaria.dict.english.free&os=[0-9.]+"));
        // tag1's VAST has no Ad, so the app moves on to tag2, which has no placeholders.
        assertEquals("/tag2", requests.get(1));

        StartApp.tap(dictionary, 0);
        View image = dictionary.findViewById(R.id.vast);
        waitFor(() -> requests.containsAll(List.of("/impression", "/start", "/creativeView1", "/creativeView2"))
                && image.getVisibility() == View.VISIBLE);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Nothing has been spoken while the ad plays.
        assertNull(shadowOf(tts).getLastSpokenText());

        // Advancing the main looper by the 10 s given to ShadowMediaPlayer runs the mp3 to its
        // end, which sends the quartile and complete trackers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> requests.containsAll(List.of("/firstQuartile", "/midpoint", "/thirdQuartile", "/complete")));
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(1, Collections.frequency(requests, "/start"));
        assertEquals("lamp. Definitions: a device that gives light. Examples: Switch off the lamp.",
                shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void adWithOnlyAStartEventPlaysBeforeTheEntryIsSpoken() throws Exception {
        // Removes the trackers from firstQuartile through complete; the server's handler reads
        // this field on each request, so the next launch gets the reduced ad.
        vast = vast.replaceAll("(?s)<Tracking event=\"firstQuartile.*?complete</Tracking>", "");
        // A second launch is needed because setup already fetched the tags before the change.
        Dictionary restarted = (Dictionary) startAndSearchLamp().get();
        StartApp.tap(restarted, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // With only /start tracked, the entry must still be spoken once playback ends.
        waitFor(() -> requests.contains("/start") && shadowOf(tts).getLastSpokenText() != null);
    }

    @Test
    public void clickOnTheImageOfARecreatedScreenStopsTheAdAndOpensTheClickThrough() {
        // recreate() rebuilds the activity as a rotation would; the ad must still play and take
        // clicks on the new instance.
        Dictionary rotated = (Dictionary) controller.recreate().get();
        waitFor(() -> rotated.getListView().getChildCount() > 0);
        StartApp.tap(rotated, 0);
        View image = rotated.findViewById(R.id.vast);
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        image.performClick();

        Intent intent = shadowOf(rotated).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The click-through URL is the one vast.xml names.
        assertEquals("http://ads.example/landing", intent.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The click stopped the ad, so running past its 10 s sends no /complete.
        assertFalse(requests.contains("/complete"));
    }
}
