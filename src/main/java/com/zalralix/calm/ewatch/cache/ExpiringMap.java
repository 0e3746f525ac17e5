/*
 * Maps keys to expiry times in epoch milliseconds, stored as Long values, on top of
 * ConcurrentHashMap. Expiry is checked lazily: containsKey compares the stored time with
 * System.currentTimeMillis and removes the entry once now reaches it. get routes through that
 * check, so an expired key reads as null. For example, a value of now + 5000 stays visible for
 * five seconds.
 */
package com.zalralix.calm.ewatch.cache;

import java.util.concurrent.ConcurrentHashMap;

public class ExpiringMap extends ConcurrentHashMap {
    public ExpiringMap(int capacity, float ratio) {
        super(capacity, ratio, 16);
    }

    public ExpiringMap() {
        super();
    }

    @Override
    public Object get(Object key) {
        return getIfValid(key);
    }

    @Override
    public Object put(Object key, Object val) {
        // A value that is not a Long throws ClassCastException here.
        return putWithExpiry(key, (Long) val);
    }

    @Override
    public Object remove(Object key) {
        return removeEntry(key);
    }

    public synchronized Long getIfValid(Object key) {
        return (containsKey(key)) ? (Long) super.get(key) : null;
    }

    public synchronized Long putWithExpiry(Object key, Long expires) {
        if (containsKey(key)) {
            removeEntry(key);
        }

        return (Long) super.put(key, expires);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        if (super.containsKey(key)) {
            long now = System.currentTimeMillis();
            long expires = ((Long) super.get(key)).longValue();
            if (now < expires) {
                return true;
            } else {
                removeEntry(key);
            }
        }
        return false;
    }
    
    public synchronized Long removeEntry(Object key) {
    	return (Long) super.remove(key);
    }
    
    @Override
    public synchronized void clear() {
    	 super.clear();
    }
}
