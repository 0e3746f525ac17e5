package com.zalralix.calm.ewatch.listeners;

public abstract interface IntCallback {
    public abstract void onValue(int ret);
}
