package com.zalralix.calm.ewatch.listeners;

public abstract interface IntListener {
    public abstract void onCode(int code);
}
