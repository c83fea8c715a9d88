package com.umeng.socialize.shareboard;

/**
 * Stands in for the Umeng social SDK's share-board entry: mShowWord is the string-resource name
 * of the platform's display name (resolve it with ResContainer.getString).
 */
public class SnsPlatform {
    public String mShowWord;
}
