/*
 * Callback contract that hands its implementer a pair of float values.
 */
package com.zalralix.calm.ewatch.listeners;

public interface FloatPairCallback {
    void onPair(float x, float y);
}
