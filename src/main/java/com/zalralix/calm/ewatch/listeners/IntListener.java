/*
 * Listener contract that receives a single int code through onCode.
 */
package com.zalralix.calm.ewatch.listeners;

public interface IntListener {
    void onCode(int code);
}
