/*
 * Listener contract that receives two float values through a single method.
 */
package com.zalralix.calm.ewatch.listeners;

public interface FloatPairListener {
    void onFloats(float x, float y);
}
