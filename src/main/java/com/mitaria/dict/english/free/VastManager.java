/*
 * Fetches audio ads from VAST ad tags listed in Firestore, plays the audio with a MediaPlayer,
 * shows a companion image and fires the ad's tracking URLs over Volley. Construction starts an
 * asynchronous chain: the keys document, then the ordered ad tag documents, then the advertising
 * id, then getAudioAd from position 0. Each tag URL has its placeholders filled and is requested,
 * and its XML answer is turned into JSON by toJson and read by extractInfo into shared fields for
 * media, image, click-through and tracking. A failed request or an answer without an inline ad
 * moves on to the next position. Callers check canPlay before play, which uses those fields.
 */
package com.mitaria.dict.english.free;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.mitaria.utils.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class VastManager {

    static final String TAG = "VastManager";

    /**
     * Shared by all instances and by the static fireEvent, and set only in the constructor, so
     * fireEvent needs getInstance to have run first.
     */
    private static RequestQueue requestQueue;
    /**
     * Index of the next linear tracking entry fired by the timer; it starts at 1 because play
     * fires entry 0 itself and completion fires the last one.
     */
    private int trackingPos = 1;
    /**
     * Data of the Firestore Keys document for this package; if several documents match, the last
     * one read is kept.
     */
    Map<String, Object> keys;

    private MediaPlayer mPlayer;

    /**
     * Values filled into the ad tag URL placeholders by getAudioAd.
     */
    private String BUNDLE;
    private String lang;
    private String advertId;
    private String ip;

    /**
     * Filled from the current VAST answer by tryGetMedia and tryGetCompanionAds and reset by
     * clearAllVast, which leaves impressionUrl as it was.
     */
    private JSONArray linearTrackingArray;
    private JSONArray companionTrackingArray;
    private String clickThrough;
    private String mAudioAdPath;
    private String audioImageAdResource;
    private String impressionUrl;

    private ImageView vastImageView;

    /**
     * Bound to the looper of the thread that constructs the manager; it runs the timed tracking
     * and is cleared to cancel it.
     */
    private Handler handler = new Handler();
    Activity activity;

    /**
     * Ad tag documents in ascending position order; getAudioAd indexes into this list.
     */
    ArrayList<Map<String, Object>> vasts = new ArrayList<Map<String, Object>>();
    private static VastManager instance;

    FirebaseFirestore database;

    /**
     * Stops the audio and its tracking before opening the companion click-through URL. If there is
     * no player or no URL, the exception is swallowed and nothing opens.
     */
    View.OnClickListener goToAd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (mPlayer.isPlaying()){
                    mPlayer.stop();
                    // Cancels the timed linear tracking so it does not keep firing after the audio
                    // stopped.
                    handler.removeCallbacksAndMessages(null);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough));
                activity.startActivity(intent);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Runs once per process. getInstance binds the ImageView and its click listener.
     */
    private VastManager(Activity activity) {

        this.ip = Util.getIPAddress(true);

        this.BUNDLE = activity.getApplicationContext().getPackageName();

        // toLanguageTag, available from API 21, gives tags such as en-US; older devices only get
        // the language, such as en.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.lang = Locale.getDefault().toLanguageTag();
        } else {
            this.lang = Locale.getDefault().getLanguage();
        }

        requestQueue = Volley.newRequestQueue(activity);

        database = FirebaseFirestore.getInstance();

        Log.d(TAG, "Start VAST Manager");

        // First step of the chain: the keys must load before the ad tags are fetched, and the ad
        // tags before the advertising id.
        database.collection("Keys").whereEqualTo("app_id", "com.mitaria.dict.english.free").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        keys = document.getData();
                    }

                    // With no matching keys document, the chain stops here and canPlay stays
                    // false.
                    if (keys != null) {
                        database.collection("vast").orderBy("position").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        vasts.add(document.getData());
                                    }

                                    // Started only after every ad tag document is in the list,
                                    // since getAudioAd reads it by position.
                                    getAid();
                                } else {
                                    Log.d(TAG, "Error getting documents: ", task.getException());
                                }
                            }
                        });
                    }
                } else {
                    Log.d(TAG, "Error getting documents: ", task.getException());
                }
            }
        });
    }


    /**
     * Each call binds the activity used for intents and its ImageView, so a recreated activity
     * shows the images.
     */
    public static  VastManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new VastManager(activity);
        }

        instance.activity = activity;
        // The activity's layout must contain R.id.vast; otherwise findViewById returns null and
        // the next line throws.
        instance.vastImageView = activity.findViewById(R.id.vast);
        instance.vastImageView.setOnClickListener(instance.goToAd);

        return instance;
    }

    public void getAid(){
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // The lookup blocks, which is why it runs in doInBackground rather than on the
                // main thread.
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If Play services failed, adInfo is null, the NullPointerException below is
                // caught and advertId stays null.
                advertId = null;

                try {
                    advertId = adInfo.getId();
                } catch (NullPointerException e){
                    e.printStackTrace();
                }

                return advertId;
            }

            @Override
            protected void onPostExecute(String advertId) {
                // Runs on the main thread and starts the ad chain at the first position whether or
                // not an id was found; getAudioAd reads the advertId field set in doInBackground.
                getAudioAd(0);
            }
        }.execute();
    }

    public void getAudioAd(final int position){
        // Any exception while building or queuing the request ends the chain quietly, with no
        // attempt at the next position.
        try{

            // Past the last ad tag the chain ends without an ad; with three documents, position 3
            // returns.
            if (position >= vasts.size()){
                return;
            }

            Map<String, Object> vast = vasts.get(position);

            // The tag's Company value names an entry in keys, and that entry's value fills the
            // station id.
            String id = (String) keys.get(vast.get("Company"));

            String url = (String) vast.get("link");

            // Each placeholder is replaced literally; a link without one of them is left unchanged
            // by that step.
            url = url.replace("{{station_id}}", id);
            url = url.replace("{{bundle}}", this.BUNDLE);
            url = url.replace("{{ip}}", this.ip);
            url = url.replace("{{lang}}", this.lang);
            url = url.replace("{{advertise_id}}", this.advertId);
            url = url.replace("{{store_url}}", "https://play.google.com/store/apps/details?id="+this.BUNDLE);
            url = url.replace("{{android_os}}", Build.VERSION.RELEASE);

            StringRequest request =
                    new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    // The answer replaces the fields parsed from the previous
                                    // one. An answer that isn't XML moves on to the next ad tag.
                                    clearAllVast();

                                    Log.i("API Success", response);
                                    try {
                                        // An answer holding an inline ad ends the chain here;
                                        // extractInfo itself moves on when the answer has no
                                        // usable ad.
                                        extractInfo(toJson(response), position);
                                    } catch (Exception e) {
                                        getAudioAd(position+1);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failed request, such as an HTTP error or timeout, tries
                                    // the next tag at once.
                                    getAudioAd(position+1);

                                    Log.i("API Failed", error.toString());
                                }
                            });

            requestQueue.add(request);

        }catch (Exception e){

        }
    }

    /**
     * Resets the parsed fields so a new answer never mixes with data from the last one.
     */
    private void clearAllVast(){
        this.mAudioAdPath = null;
        this.clickThrough = null;
        this.audioImageAdResource = null;
        this.companionTrackingArray = null;
        this.linearTrackingArray = null;
        this.trackingPos = 1;
    }

    private void tryGetMedia(JSONObject creative){
        try {
            if (creative.optJSONObject("Linear")!= null) {
                JSONObject linear = creative.optJSONObject("Linear");

                if (linear.optJSONObject("MediaFiles") != null) {
                    JSONObject mediaFiles = linear.optJSONObject("MediaFiles");

                    JSONArray mediaFile = mediaFiles.optJSONArray("MediaFile");
                    // The last MediaFile is chosen; with three files, index 2.
                    JSONObject mediaFileObject = mediaFile.getJSONObject(mediaFile.length()-1);

                    // With no media text the path stays null and the replace below throws into the
                    // empty catch, so canPlay stays false.
                    mAudioAdPath = mediaFileObject.optString("content",null);
                    // Spaces, such as indentation around the text, are removed so the URL parses.
                    mAudioAdPath = mAudioAdPath.replace(" ","");

                    JSONObject linearTrackingEvents = linear.optJSONObject("TrackingEvents");
                    linearTrackingArray = linearTrackingEvents.optJSONArray("Tracking");

                    this.trackingPos = 1;
                }
            }
        }catch (Exception e){

        }
    }

    private void tryGetCompanionAds(JSONObject creative){
        try{
            JSONObject companionAd = creative.optJSONObject("CompanionAds");
            if(companionAd != null){

                JSONObject companion = companionAd.optJSONObject("Companion");
                if (companion != null){

                    clickThrough = companion.optString("CompanionClickThrough", null);
                    // StaticResource text sits under content because the element carries
                    // attributes, as toJson stores it.
                    audioImageAdResource =  companion.optJSONObject("StaticResource").optString("content");


                    clickThrough = clickThrough.replace(" ","");
                    audioImageAdResource = audioImageAdResource.replace(" ","");

                    JSONObject companionTrackingEvents = companion.optJSONObject("TrackingEvents");
                    // These companion tracking URLs are all fired together when play shows the
                    // image.
                    companionTrackingArray = companionTrackingEvents.optJSONArray("Tracking");
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Turns XML into the JSONObject that extractInfo reads: attributes as keys, text as "content",
     * CDATA as "#cdata-section", an element with only text and no attributes as a string, and
     * siblings of one name as an array. The elements that extractInfo reads as arrays are arrays
     * even when there is one of them.
     */
    private static JSONObject toJson(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Skips the XML declaration and whitespace to reach the root start tag.
        parser.nextTag();
        // Wraps the root under its own name, giving for example {"VAST": {...}}.
        return new JSONObject().put(parser.getName(), readElement(parser));
    }

    /**
     * Names that readElement always stores as arrays, since extractInfo and the tracking code read
     * them with optJSONArray.
     */
    private static final List<String> ARRAYS = Arrays.asList("Creative", "MediaFile", "Tracking");

    private static Object readElement(XmlPullParser parser) throws Exception {
        JSONObject element = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        // Consumes tokens up to this element's own end tag; nested elements consume theirs inside
        // the recursive call, and comments or processing instructions are ignored.
        for (int token = parser.nextToken(); token != XmlPullParser.END_TAG; token = parser.nextToken()) {
            if (token == XmlPullParser.START_TAG) {
                String name = parser.getName();
                Object child = readElement(parser);
                // The first child of an ARRAYS name is wrapped in an array so accumulate appends
                // later ones; for other names a second sibling turns the value into an array. Two
                // Tracking children give [t1, t2], while one gives [t1].
                element.accumulate(name, ARRAYS.contains(name) && !element.has(name) ? new JSONArray().put(child) : child);
            } else if (token == XmlPullParser.CDSECT) {
                // A later CDATA section in the same element replaces an earlier one.
                element.put("#cdata-section", parser.getText().trim());
            } else if (token == XmlPullParser.TEXT || token == XmlPullParser.ENTITY_REF) {
                // Entity references such as &amp; add their replacement text.
                text.append(parser.getText());
            }
        }
        String content = text.toString().trim();
        // An element without attributes, children or CDATA becomes its trimmed text, e.g.
        // <Duration>00:00:30</Duration> gives "00:00:30".
        if (element.length() == 0) {
            return content;
        }
        // With attributes and text, e.g. <Tracking event="start">u</Tracking>, the result is
        // {"event":"start","content":"u"}.
        return content.length() > 0 ? element.put("content", content) : element;
    }

    private void extractInfo(JSONObject xml, final int position){
        try{
            // A missing level from VAST down to InLine moves on to the next ad tag, which also
            // covers an Ad holding only a Wrapper.
            if(xml.opt("VAST") != null){
                JSONObject vast = xml.optJSONObject("VAST");

                // Several Ad elements become an array, so optJSONObject returns null and the next
                // tag is tried.
                if (vast.optJSONObject("Ad") != null){
                    JSONObject ad = vast.optJSONObject("Ad");

                    if (ad.optJSONObject("InLine") != null){
                        JSONObject inLine = ad.optJSONObject("InLine");

                        // Impression is an object only when it had attributes or CDATA, and its
                        // URL is read from the CDATA.
                        if (inLine.optJSONObject("Impression") != null){

                            JSONObject impression = inLine.optJSONObject("Impression");

                            impressionUrl = impression.optString("#cdata-section");
                        }

                        if (inLine.optJSONObject("Creatives") != null){

                            JSONObject creatives = inLine.optJSONObject("Creatives");

                            // Once Creatives exists the chain stops here, even if no creative or
                            // media is found, so canPlay may stay false.
                            if (creatives.optJSONArray("Creative") != null){

                                JSONArray creativeArray = creatives.optJSONArray("Creative");

                                if (creativeArray.length() > 0){

                                    // Only the first two creatives are read, and the second
                                    // overwrites the fields it also provides; a Linear creative
                                    // followed by a CompanionAds creative fills both sets.
                                    JSONObject creative = creativeArray.getJSONObject(0);

                                    tryGetMedia(creative);
                                    tryGetCompanionAds(creative);

                                    if (creativeArray.length() > 1) {

                                        JSONObject lastCreative = creativeArray.getJSONObject(1);

                                        tryGetMedia(lastCreative);
                                        tryGetCompanionAds(lastCreative);

                                    }
                                }
                            }
                        }else{

                            getAudioAd(position+1);

                        }
                    }else{

                        getAudioAd(position+1);

                    }
                }else{

                    getAudioAd(position+1);

                }
            }else{

                getAudioAd(position+1);

            }

        }catch (Exception e){

        }
    }

    /**
     * Sends a GET to a tracking or impression URL; the answer is only logged and failures are not
     * retried.
     */
    public static void fireEvent(final String url){

        StringRequest request =
                new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Log.i("Fire Event API Success", response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                Log.i("Fire Event API Failed", url);
                            }
                        });

        requestQueue.add(request);
    }

    /**
     * Fires the entries between the first and the last at 3 second steps, independent of playback
     * position. With five entries, play fires entry 0, the timer fires 1, 2 and 3 at 3, 6 and 9
     * seconds and stops once trackingPos reaches 4, and completion fires entry 4.
     */
    private void startPostDelay(){

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                JSONObject tracking = linearTrackingArray.optJSONObject(trackingPos);
                String url = tracking.optString("content");
                fireEvent(url);

                trackingPos ++;

                if (linearTrackingArray.length()-1 > trackingPos){
                    startPostDelay();
                }

            }
        }, 3000);

    }

    /**
     * False until a parsed answer gave a media path; the chain is asynchronous, so an early call
     * returns false.
     */
    public boolean canPlay(){

        return mAudioAdPath != null && !mAudioAdPath.equals("");

    }

    /**
     * Plays the parsed ad on the current activity and calls the listener once, when the audio ends
     * or when a step fails.
     */
    public void play(final CompleteVastListener listener){
        try{
            // Only one ad plays at a time. The old player is stopped and released, and its
            // tracking cancelled, before being replaced.
            if (mPlayer != null){
                if (mPlayer.isPlaying()){
                    mPlayer.stop();
                }
                mPlayer.release();
                handler.removeCallbacksAndMessages(null);
            }

            this.mPlayer = new MediaPlayer();

            mPlayer.setDataSource(activity, Uri.parse(mAudioAdPath));

            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous, so the calling thread waits until the stream is ready.
            mPlayer.prepare();

            // The impression fires once the media is ready, before playback starts.
            fireEvent(impressionUrl);

            // The image and its tracking are used only when both an ImageView and an image URL
            // exist; the image becomes visible only if Picasso loads it.
            if (this.vastImageView != null && audioImageAdResource != null){

                Picasso.get().load(audioImageAdResource).into(vastImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        vastImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

                if (companionTrackingArray.length() > 0){
                    for (int i =0; i<companionTrackingArray.length(); i++){
                        JSONObject tracking = companionTrackingArray.optJSONObject(i);
                        String url = tracking.optString("content");
                        fireEvent(url);
                    }
                }
            }

            mPlayer.start();

            // Entry 0 marks the start of playback.
            JSONObject tracking = linearTrackingArray.optJSONObject(0);
            String url = tracking.optString("content");
            fireEvent(url);

            // Timed tracking runs only with at least three entries: with two, 1 > 1 fails and only
            // start and completion fire.
            if (linearTrackingArray.length()-1 > trackingPos){
                startPostDelay();
            }

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //fire complete vast url
                    JSONObject tracking = linearTrackingArray.optJSONObject(linearTrackingArray.length() - 1);
                    String url = tracking.optString("content");
                    fireEvent(url);

                    //hide vast image
                    vastImageView.setVisibility(View.GONE);

                    if (listener != null){
                        listener.onComplete();
                    }
                }
            });
        }catch (Exception e){
            // A failed ad is silenced before the listener goes on.
            if (mPlayer != null){
                mPlayer.release();
                mPlayer = null;
            }
            if (listener != null){
                listener.onComplete();
            }
        }
    }
}
