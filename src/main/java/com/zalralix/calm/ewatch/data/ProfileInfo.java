package com.zalralix.calm.ewatch.data;

/**
 * Numbers default to 0 and strings to null until set.
 */
public class ProfileInfo {
    public int age;
    public int height;
    public int weight;
    public String name;
    public String birthday;
    public String gender;
}
