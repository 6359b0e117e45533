/*
 * Callback that Dictionary passes to play, speaking the entry in onComplete.
 */
package com.mitaria.dict.english.free;

public interface CompleteVastListener {
    void onComplete();
}
