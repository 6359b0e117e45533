package com.mitaria.utils;

/**
 * A dictionary entry as the result list shows it: the word, its definitions and examples, and a
 * check box that is checked while the entry is a favorite.
 */
public class ExtendedCheckBox3 {

    private final String mText;
    private final String mText2;
    private final String mText3;
    private boolean mChecked;

    public ExtendedCheckBox3(String word, String definitions, String examples, boolean checked) {
        mText = word;
        mText2 = definitions;
        mText3 = examples;
        mChecked = checked;
    }

    /** The word. */
    public String getText() {
        return mText;
    }

    /** The definitions. */
    public String getText2() {
        return mText2;
    }

    /** The examples, possibly null or empty. */
    public String getText3() {
        return mText3;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    /** The entry as readable text, for sharing and exporting. */
    @Override
    public String toString() {
        String text = mText + "\n" + mText2;
        return mText3 == null || mText3.length() == 0 ? text : text + "\n" + mText3;
    }
}
