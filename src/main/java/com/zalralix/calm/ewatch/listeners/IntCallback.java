/*
 * Callback contract that passes one int value to its implementer.
 */
package com.zalralix.calm.ewatch.listeners;

public interface IntCallback {
    void onValue(int value);
}
