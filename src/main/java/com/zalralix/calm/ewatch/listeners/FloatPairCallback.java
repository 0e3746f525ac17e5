package com.zalralix.calm.ewatch.listeners;

public abstract interface FloatPairCallback {
    public abstract void onPair(float first, float second);
}
