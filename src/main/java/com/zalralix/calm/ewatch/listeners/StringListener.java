/*
 * Listener contract that receives one String through its onString method.
 */
package com.zalralix.calm.ewatch.listeners;

public interface StringListener {
    void onString(String text);
}
