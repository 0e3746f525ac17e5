package com.zalralix.calm.ewatch.listeners;

public interface FloatPairListener {
    public void onFloats(float value1,float value2);
}
