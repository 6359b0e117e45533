/*
 * Fixed names for the dictionary database: its on-device folder and file, the table and the three
 * columns Dictionary's query task reads by name, and the integer search modes passed to
 * DBAdapter.queryDict.
 */
package com.mitaria.dict.db;

import com.mitaria.dict.english.free.Constants;

public interface DBConstants {

    public static final String DB_BASEPATH  = "/data/data/" + Constants.PACKAGE_NAME + "/databases/";
    public static final String DB_NAME = "dict_fts3.db";
    public static final String DB_ZIP_FILE = DB_NAME+".zip.jpg";

    public static final String TABLE_DICT = "dict";
    public static final String COLUMN_WORDS = "en";
    public static final String COLUMN_DEFS = "definitions";
    public static final String COLUMN_EXAMPLES = "examples";

    public static final int DB_VERSION = 1;

    /**
     * Dictionary.getSearchType maps the stored search-type text to one of these three, falling
     * back to word start.
     */
    public static final int QUERY_TYPE_EXACT_MATCH = 1;
    public static final int QUERY_TYPE_WORD_START = 2;
    public static final int QUERY_TYPE_ANY_SUBSTRING = 3;

}
