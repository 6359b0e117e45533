/*
 * Shared keys and values for the app: locales for speech, preference keys and the texts stored
 * under them, the backup file name and intent names.
 */
package com.mitaria.dict.english.free;

import java.util.Locale;

public class Constants {

	/**
	 * Taken from Dictionary's package, so it equals "com.mitaria.dict.english.free".
	 * DBConstants.DB_BASEPATH is built from this value.
	 */
	public static final String PACKAGE_NAME = Dictionary.class.getPackage().getName();

    /**
     * Three-letter language code "eng" with a country; Dictionary.getLocaleFromPrefs picks one of
     * these three for the speech engine.
     */
    public static final Locale US_LOCALE = new Locale("eng", "US");
    public static final Locale UK_LOCALE = new Locale("eng", "GB");
    public static final Locale DEFAULT_LOCALE = new Locale("eng");
    public static final Locale COLLATOR_LOCALE = DEFAULT_LOCALE;

    /**
     * Request code sent with the speech-data check and matched again in
     * Dictionary.onActivityResult.
     */
    public static final int TTS_DATA_CHECK_CODE = 1;

	/**
	 * Values stored under PREF_TTS_LOCALE; any other stored text falls back to DEFAULT_LOCALE when
	 * speech is set up.
	 */
	public static final String LOCALE_NAME_EN_US = "en-US";
	public static final String LOCALE_NAME_EN_UK = "en-UK";
	public static final String DEFAULT_LOCALE_NAME = LOCALE_NAME_EN_UK;

	public static final String PREF_SEARCH_TYPE = "pref_search_type";
    public static final String PREF_TTS_LOCALE = "tts_locale";
    public static final String PREF_ENABLE_TTS = "enable_tts";
    public static final String PREF_FULL_SEARCH = "pref_full_search";
    /**
     * Dictionary loads these two in onCreate and writes them back on every onPause.
     */
    public static final String PREF_HISTORY = "PREF_HISTORY";
    public static final String PREF_FAVORITES = "PREF_FAVORITES";

    /**
     * Text stored under PREF_SEARCH_TYPE; Dictionary.getSearchType turns it into a DBConstants
     * query type, and unknown text counts as word start.
     */
    public static final String SEARCH_TYPE_EXACT_MATCH = "Exact match";
    public static final String SEARCH_TYPE_WORD_START = "Word start";
    public static final String SEARCH_TYPE_DEFAULT = SEARCH_TYPE_WORD_START;
    public static final String SEARCH_TYPE_ANY_SUBSTRING = "Any substring";

    public static final String SD_BACKUP_DIR ="/com.mitaria.dict/";
	/**
	 * Favorites backup and restore both use this single name, so a new backup replaces the last
	 * one.
	 */
	public static final String BACKUP_FILE_NAME = "english_definitions.txt";
    public static final String INTENT_ACTION_SEARCH = "com.mitaria.dict.intent.ACTION_SEARCH";
	public static final String INTENT_EXTRA_QUERY = "com.mitaria.dict.intent.extra.QUERY";

}
