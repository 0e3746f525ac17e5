/*
 * Listener contract that receives a piece of text through onText.
 */
package com.zalralix.calm.ewatch.listeners;

public interface TextListener {
    void onText(String text);
}
