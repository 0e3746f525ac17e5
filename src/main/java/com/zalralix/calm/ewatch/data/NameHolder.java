/*
 * Wraps one name string behind a getter and setter; it starts as null.
 */
package com.zalralix.calm.ewatch.data;

public class NameHolder {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
