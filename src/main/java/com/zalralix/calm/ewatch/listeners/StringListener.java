package com.zalralix.calm.ewatch.listeners;

public abstract interface StringListener {
    public abstract void onString(String ret);
}
