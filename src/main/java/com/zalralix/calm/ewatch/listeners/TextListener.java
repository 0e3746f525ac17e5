package com.zalralix.calm.ewatch.listeners;

public abstract interface TextListener {
    public abstract void onText(String text);
}
