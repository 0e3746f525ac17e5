/*
 * Public-field record of a user profile: head image URL, nickname, birthday, sex, height and
 * weight.
 */
package com.zalralix.calm.ewatch.data;

public class ProfileInfo {
    public String headUrl;
    public String nickName;
    public String birthday;
    public int sex;
    public int height;
    public int weight;
}
