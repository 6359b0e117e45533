/*
 * Main dictionary screen: a search box with history suggestions above a list that shows favorites
 * when the query is empty and database matches otherwise. A search goes through queryDb, which
 * starts an AsyncTask that reads rows from the shared DBAdapter on a background thread and then
 * swaps a new adapter into the list. Preferences in mSharedPrefs supply the search type,
 * full-search flag and speech settings; favorites and history are loaded in onCreate and written
 * back in onPause. Tapping an entry speaks it once onActivityResult has created the speech engine,
 * and a long press shares it.
 */
package com.mitaria.dict.english.free;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ironsource.mediationsdk.IronSource;
import com.mitaria.ads.AdsListActivity;
import com.mitaria.dict.db.DBAdapter;
import com.mitaria.dict.db.DBConstants;
import com.mitaria.utils.ExtendedCheckBox3;
import com.mitaria.utils.ExtendedCheckBox3ListAdapter;
import com.mitaria.utils.FavoritesManager;
import com.mitaria.utils.FileUtil;
import com.mitaria.utils.HistoryManager;
import com.mitaria.utils.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Dictionary extends AdsListActivity implements  OnInitListener {

	private static final String TAG = "Dictionary";
	
	/**
	 * Its suggestion adapter is rebuilt from HistoryManager.HISTORY after every search and after
	 * history is cleared.
	 */
	private AutoCompleteTextView searchBox;
	/**
	 * Stays null until onActivityResult reports that voice data is present; speak does nothing
	 * while it is null.
	 */
	private TextToSpeech mTts;
	/**
	 * Replaced, never cleared, by showFavorites and by each query's onPostExecute; click handlers
	 * read positions from whichever adapter is current.
	 */
	private ExtendedCheckBox3ListAdapter arrayAdapter;
	/**
	 * Created in onPreExecute and dismissed and nulled in onPostExecute; onDestroy dismisses it if
	 * a query is still running.
	 */
	private ProgressDialog mProgdialog;
	private DBAdapter db;
	/**
	 * Holds only the most recent query task, so onDestroy can cancel only that one.
	 */
	private AsyncTask<Void, Void, Void> mTaskDb = null;
	/**
	 * One of the DBConstants QUERY_TYPE_ values, read by the background task when it runs.
	 */
	private int mSearchType = DBConstants.QUERY_TYPE_WORD_START;
    private boolean mIsSpeechEnabled = true;
	/**
	 * Locale name for speech, filled from the device country in onCreate when no preference is
	 * stored, so it is never null later.
	 */
	private String mPrefLocale;
    private boolean mIsFullSearch = false;
	private VastManager vastInstance;

	private String appKey = "YOUR_IRONSOURCE_APP_KEY";

	protected String AD_MOB_INTER = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dictionary);


        bannerView = findViewById(R.id.llAds);
		vastInstance = VastManager.getInstance(this);

		IronSource.init(this, appKey, IronSource.AD_UNIT.BANNER);
		prepareAds(AD_MOB_INTER);
        // The consent dialog appears only while isFirstRun is still true and num_execs is at most
        // 1; it cannot be dismissed without pressing a button.
        if (mSharedPrefs.getBoolean("isFirstRun", true)) {
            if (mSharedPrefs.getInt("num_execs", 0) <= 1) {
                TextView textView = new TextView(this);
                final SpannableString s = new SpannableString("We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. We also share such identifiers and other information from your device with our social media, advertising and analytics partners.\nWhen you click on advertisements delivered by this app, you will typically be directed to a third party's web page or app and we may pass certain of your information to the third parties operating or hosting theses pages or apps, including device ID, IP address and a list of the apps on your device.\nFor more information on how this app collects, uses and shares your information, and to learn more about information choices, please visit https://www.app-publisher.example/privacy-policy\nIf you do not wish to receive ads delivered by this app in the future, please close and delete this app.");
                Linkify.addLinks(s, Linkify.WEB_URLS);
                textView.setText(s);
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                new AlertDialog.Builder(this)
                        .setTitle("EULA")
                        .setCancelable(false)
                        .setView(textView)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK stores acceptance so the dialog does not return; Cancel
                                // resets the count to 0 and closes the screen, so the dialog shows
                                // again on the next launch.
                                mSharedPrefs.edit().putInt("num_execs", 1).commit();
                                mSharedPrefs.edit().putBoolean("isFirstRun", false).commit();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSharedPrefs.edit().putInt("num_execs", 0).commit();
                                Dictionary.this.finish();
                            }
                        })
                        .show();
            }
        }

        mIsSpeechEnabled = mSharedPrefs.getBoolean(Constants.PREF_ENABLE_TTS, false);
        mPrefLocale = mSharedPrefs.getString(Constants.PREF_TTS_LOCALE, null);
        // With no stored choice, a device whose country is "US" gets en-US and every other
        // country, for example "CA", gets en-UK.
        if (mPrefLocale == null) {
        	if (Locale.getDefault().getCountry().equals("US")) {
        		mPrefLocale = Constants.LOCALE_NAME_EN_US;
        	}
        	else {
        		mPrefLocale = Constants.LOCALE_NAME_EN_UK;
        	}
        }
        // The check's answer arrives later in onActivityResult, which creates mTts; if starting
        // the check throws, speech is switched off in the preferences.
        try {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        	startActivityForResult(checkIntent, Constants.TTS_DATA_CHECK_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            SharedPreferences.Editor editor = mSharedPrefs.edit();
            editor.putBoolean(Constants.PREF_ENABLE_TTS, false);
            editor.apply();
		}
        
        // Opened once here and closed in onDestroy; every query task reads through this adapter.
        db = new DBAdapter(this);
		db.open();

        mIsFullSearch = mSharedPrefs.getBoolean(Constants.PREF_FULL_SEARCH, false);
        mSearchType = getSearchType(mSharedPrefs.getString(Constants.PREF_SEARCH_TYPE, Constants.SEARCH_TYPE_DEFAULT));
		// Favorites must be loaded before showFavorites so the first list shows them; history
		// likewise comes before the first setHistoryArrayAdapter.
		FavoritesManager.setFavoritesFromString(mSharedPrefs.getString(Constants.PREF_FAVORITES, null));
		showFavorites();
        HistoryManager.setHistoryFromString(mSharedPrefs.getString(Constants.PREF_HISTORY, null));
		searchBox = findViewById(R.id.edit_text_search);
		setHistoryArrayAdapter();
		ImageButton btnSearch = findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The database is queried with lowercased text while history keeps the typed case;
                // unlike the Enter key, the button does not check for empty text.
                String query = searchBox.getText().toString();
                queryDb(query.toLowerCase());
                HistoryManager.addToHistory(query);
                setHistoryArrayAdapter();
            }
        });

		ImageButton btnClear = findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing passes an empty query so queryDb shows favorites again, then brings the
				// keyboard back, since queryDb hides it.
				if (searchBox.getText().toString().length() > 0) {
					searchBox.setText("");
					queryDb("");
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(searchBox, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

        searchBox.setOnKeyListener(new OnKeyListener() {

        	@Override
			public boolean onKey(View v, int keyCode, KeyEvent event){
				// Only the Enter key-down is consumed; Enter key-up and all other keys return
				// false and pass on to the view.
				if ( (event.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_ENTER) ) { 		          
					String query = searchBox.getText().toString();
					if (query.length() > 0) {
						queryDb(query.toLowerCase());
						HistoryManager.addToHistory(query);
						setHistoryArrayAdapter();
					}
					return true;          
				}
				return false;
			}
        });

        // The saved state is restored here so the search box text is back before the query is
        // rerun; the result list is not saved, so it has to be fetched again.
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
            String query = searchBox.getText().toString();
            if (query.length() > 0) {
                queryDb(query.toLowerCase());
            }
        }

        ListView lv = getListView();
        // A long press shares the entry, and returning true stops it from also counting as a tap
        // that would speak.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
            ExtendedCheckBox3 s = (ExtendedCheckBox3) arrayAdapter.getItem(position);
            Util.share(Dictionary.this, s);

				return true;
			}
        });

    }

    /**
     * Copies the current history into a new array and adapter each time, so the suggestions follow
     * later additions and clears.
     */
    private void setHistoryArrayAdapter() {
        String[] arr = new String[HistoryManager.HISTORY.size()];
        HistoryManager.HISTORY.toArray(arr);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, arr);
        searchBox.setAdapter(adapter);
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
        // Taps do nothing while speech is off. The spoken text joins word, definitions and
        // optional examples, for example "run", "move fast" and no examples give "run.
        // Definitions: move fast".
        if (v == null || !mIsSpeechEnabled) 
        	return;
        ExtendedCheckBox3 s = (ExtendedCheckBox3) arrayAdapter.getItem(position);
        final StringBuilder sb = new StringBuilder(s.getText());
        sb.append(". Definitions: ");
        sb.append(s.getText2());
        if (s.getText3() != null && s.getText3().length() > 0) {
        	sb.append(". Examples: ");
        	sb.append(s.getText3());
        }

        // When play is possible, speech waits for its onComplete callback; otherwise the entry is
        // spoken at once.
        if (vastInstance.canPlay()) {
        	vastInstance.play(new CompleteVastListener() {
				@Override
				public void onComplete() {
					speak(sb.toString());
				}
			});
		} else {
        	speak(sb.toString());
		}
	}
	
	@Override
    public void onResume() {
    	// Preferences are reread on every resume so changes made in Preferences take effect on
    	// return; the new search type applies to the next search and the shown list is not queried
    	// again.
    	mIsSpeechEnabled = mSharedPrefs.getBoolean(Constants.PREF_ENABLE_TTS, true);
        mIsFullSearch = mSharedPrefs.getBoolean(Constants.PREF_FULL_SEARCH, false);
        mSearchType = getSearchType(mSharedPrefs.getString(Constants.PREF_SEARCH_TYPE, Constants.SEARCH_TYPE_DEFAULT));
	    super.onResume();
		IronSource.onResume(this);
    }

	@Override
	public void onPause() {
        // commit writes synchronously, so favorites and history are stored before the screen can
        // be stopped.
        if (mSharedPrefs != null) {
            SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putString(Constants.PREF_FAVORITES, FavoritesManager.favoritesToString());
            editor.putString(Constants.PREF_HISTORY, HistoryManager.historyToString());
            editor.commit();
        }
		super.onPause();
		IronSource.onPause(this);
    }
	
	@Override
    public void onDestroy() {
	    if (mProgdialog != null && mProgdialog.isShowing()) {
	    	mProgdialog.dismiss();
	    }
	    // Cancelling interrupts the background task, and its onPostExecute then does not run.
	    // It comes before the close, so a read that then fails on the closed database is dropped.
	    if (mTaskDb != null && mTaskDb.getStatus() != AsyncTask.Status.FINISHED)
	    	mTaskDb.cancel(true);
	    // Closed after the task is cancelled so no running read is left with an open database
	    // reference.
	    db.close();
	    
	    if (mTts != null) {
	    	mTts.stop();
	    	mTts.shutdown();
	    }
		super.onDestroy();
	}

	/**
	 * Builds a fresh adapter from the favorites map values, in the order the map returns them.
	 */
	private void showFavorites() {
		arrayAdapter = new ExtendedCheckBox3ListAdapter(this);
        List<ExtendedCheckBox3> elems = new ArrayList<ExtendedCheckBox3>(FavoritesManager.FAVORITES.values());
        for (ExtendedCheckBox3 elem : elems) {
          arrayAdapter.addItem(elem);
      }

		setListAdapter(arrayAdapter);
	}

	private void queryDb(String query) {
		try {
	        // Keyboard hiding can fail without affecting the search, so its error is only printed.
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(searchBox.getApplicationWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The interstitial is only considered for non-empty text. Text of only spaces passes both
		// checks and reaches the task as an empty string after trim.
		if (query != null && query.length() > 0)
            maybeShowAdmobInterstitial();
		if (query == null || query.length() == 0) {
			showFavorites();
			return;
		}

        // Each call starts a new task and overwrites mTaskDb, so earlier tasks still run to the
        // end and each one replaces the list when it finishes.
        mTaskDb = getDbTask(query.trim());
		mTaskDb.execute();
	}
	
	private AsyncTask<Void, Void, Void> getDbTask(final String text) {
		return new AsyncTask<Void, Void, Void>() {
			
			// Belongs to this one task: filled on the background thread and read in onPostExecute,
			// which AsyncTask runs only after doInBackground returns.
			private List<ExtendedCheckBox3> elems = new LinkedList<ExtendedCheckBox3>();

			@Override
			protected void onPreExecute() {
				// Indeterminate and not cancelable, so the user waits until onPostExecute
				// dismisses it.
				mProgdialog = ProgressDialog.show(Dictionary.this, null, getString(R.string.loading_wait), true, false);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Search type and full-search flag are read when the task runs, not when it was
				// created.
				Cursor cur = db.queryDict(text, mSearchType, mIsFullSearch);
				try {
				if (cur.moveToFirst()) {
					while (!cur.isAfterLast()) {
						String word = cur.getString(cur.getColumnIndex(DBConstants.COLUMN_WORDS));
						String definitions = cur.getString(cur.getColumnIndex(DBConstants.COLUMN_DEFS));
						String examples = cur.getString(cur.getColumnIndex(DBConstants.COLUMN_EXAMPLES));
						// Each row's favorite flag is looked up here, so the result list shows
						// saved words as checked.
						boolean isFavorite = FavoritesManager.isFavorite(word);
						ExtendedCheckBox3 item = new ExtendedCheckBox3(word, definitions, examples, isFavorite);
						elems.add(item);
						cur.moveToNext();
					}
				}
				} finally {
					// The cursor is closed in finally so it is released even if reading a row
					// throws.
					cur.close();
				}
				return null;
			}
			
			@Override
            protected void onPostExecute(Void v) {

				// A new adapter replaces the favorites or previous results rather than adding to
				// them.
				arrayAdapter = new ExtendedCheckBox3ListAdapter(Dictionary.this);
				for (ExtendedCheckBox3 elem : elems) {
					arrayAdapter.addItem(elem);
				}
				
				setListAdapter(arrayAdapter);

				if (mProgdialog != null) {
					mProgdialog.dismiss();
				}
				mProgdialog = null;
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case R.id.favorites:
    		// Backup and restore appear only when external storage is mounted, so items 2 and 3
    		// below can only be chosen then.
    		boolean isWithSd = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            CharSequence[] items = {getString(R.string.export_favorites), getString(R.string.clear_favorites)};
            if (isWithSd) {
            	items = new CharSequence[] {getString(R.string.export_favorites), getString(R.string.clear_favorites), getString(R.string.backup_favorites), getString(R.string.restore_favorites)};
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(Dictionary.this);
            builder.setTitle(getString(R.string.favorites));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                	switch (item) {
                	case 0:
                    	// Export hands the favorites text to any app that accepts plain text
                    	// through the chooser.
                    	String favStr = FavoritesManager.exportFavorites();
    					Intent sendIntent = new Intent(Intent.ACTION_SEND);
    					sendIntent.setType("text/plain");
    					sendIntent.putExtra(Intent.EXTRA_TEXT, favStr);
    					startActivity(Intent.createChooser(sendIntent, getString(R.string.export_favorites)));
                		break;
                	case 1:
        		        AlertDialog.Builder builder = new AlertDialog.Builder(Dictionary.this);
        		        builder.setMessage(getString(R.string.clear_favorites_prompt))
        		               .setCancelable(true)
        		               .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
        		                   public void onClick(DialogInterface dialog, int id) {
        		                	   // Parsing an empty string leaves the favorites empty, and
        		                	   // the list switches to favorites even if search results
        		                	   // were showing.
        		                	   FavoritesManager.setFavoritesFromString("");
        		                	   showFavorites();
        		                   }
        		               })
        		               .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
        		                   public void onClick(DialogInterface dialog, int id) {
        		                        dialog.cancel();
        		                   }
        		               });
        		        AlertDialog alert = builder.create();
        		        alert.show();
                		break;
                	case 2:
        		        AlertDialog.Builder builder2 = new AlertDialog.Builder(Dictionary.this);
        		        builder2.setMessage(getString(R.string.backup_favorites_prompt))
        		               .setCancelable(true)
        		               .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
        		                   public void onClick(DialogInterface dialog, int id) {
									   // Writes the same serialized form stored under
									   // PREF_FAVORITES, so restore can parse it with
									   // setFavoritesFromString.
									   final boolean writeSuccess = FileUtil.writeInSdCard(Constants.BACKUP_FILE_NAME, FavoritesManager.favoritesToString());
                                       if (writeSuccess) {
                                           Toast.makeText(getApplicationContext(), R.string.backup_favorites_success, Toast.LENGTH_SHORT).show();
                                       } else {
                                           Toast.makeText(getApplicationContext(), R.string.backup_favorites_error, Toast.LENGTH_SHORT).show();
                                       }
        		                   }
        		               })
        		               .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
        		                   public void onClick(DialogInterface dialog, int id) {
        		                        dialog.cancel();
        		                   }
        		               });
        		        AlertDialog alert2 = builder2.create();
        		        alert2.show();
                		break;
                	case 3:
        		        AlertDialog.Builder builder3 = new AlertDialog.Builder(Dictionary.this);
        		        builder3.setMessage(getString(R.string.restore_favorites_prompt))
        		               .setCancelable(true)
        		               .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
        		                   public void onClick(DialogInterface dialog, int id) {
									   // A null result means the file could not be read; otherwise
									   // the trimmed text replaces the current favorites
									   // completely.
									   String str = FileUtil.readFromSdCard(Constants.BACKUP_FILE_NAME);
                                       if (str != null) {
                                           FavoritesManager.setFavoritesFromString(str.trim());
                                           showFavorites();
                                           Toast.makeText(getApplicationContext(), R.string.restore_favorites_success, Toast.LENGTH_SHORT).show();
                                       } else {
                                           Toast.makeText(getApplicationContext(), R.string.restore_favorites_error, Toast.LENGTH_SHORT).show();
                                       }
        		                   }
        		               })
        		               .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
        		                   public void onClick(DialogInterface dialog, int id) {
        		                        dialog.cancel();
        		                   }
        		               });
        		        AlertDialog alert3 = builder3.create();
        		        alert3.show();
                		break;
                	}
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
			return true;
		case R.id.settings:
			startActivity(new Intent(this, Preferences.class));
			return true;
		case R.id.clear_history:
			// Only the in-memory history is cleared; the stored copy changes at the next onPause.
			HistoryManager.HISTORY.clear();
			setHistoryArrayAdapter();
			return true;
		case R.id.about:
			startActivity(new Intent(this, About.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With voice data present the engine is created with this activity as its listener,
        // leading to onInit; without it the installer opens only when speech is enabled.
        if (requestCode == Constants.TTS_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                mTts = new TextToSpeech(this, this);
            }
            else if (mIsSpeechEnabled) {
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }

 
    // Implements TextToSpeech.OnInitListener.
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
			// A missing or unsupported language is only logged and the engine is kept as it is.
			int result = mTts.setLanguage(getLocaleFromPrefs());
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e(TAG, "Language is not available.");
            }
        } else {
            Log.e(TAG, "Could not initialize TextToSpeech.");
        }
    }

 	protected final void speak(String s) {

		vastInstance.getAudioAd(0);

		if (mTts != null) {
	       // QUEUE_FLUSH drops whatever is still being spoken, so a new tap interrupts the
	       // previous entry.
	       mTts.speak(s, TextToSpeech.QUEUE_FLUSH, null);
		}
	 }
	
    private Locale getLocaleFromPrefs() {
    	// For example "en-UK" gives the (eng, GB) locale, and any text other than the two names
    	// gives plain "eng".
    	if (mPrefLocale.equals(Constants.LOCALE_NAME_EN_US)) {
    		return Constants.US_LOCALE;
    	}
    	else if (mPrefLocale.equals(Constants.LOCALE_NAME_EN_UK)) {
    		return Constants.UK_LOCALE;
    	}
    	else {
    		return Constants.DEFAULT_LOCALE;	
    	}
    }
    
    private int getSearchType(String s) {
    	// "Exact match" gives 1, "Any substring" gives 3, and every other text, "Word start"
    	// included, gives 2.
    	return s.equals(Constants.SEARCH_TYPE_EXACT_MATCH) ? DBConstants.QUERY_TYPE_EXACT_MATCH 
    			: (s.equals(Constants.SEARCH_TYPE_ANY_SUBSTRING) ? DBConstants.QUERY_TYPE_ANY_SUBSTRING
    					: DBConstants.QUERY_TYPE_WORD_START);
    }
}
