/*
 * An immutable holder: the constructor sets four final fields once and only getters follow, so a
 * parsed file cannot change after it is built.
 */
package com.yolanda.health.qnblesdk.bean;

/**
 * The contents of a decrypted licence file.
 */
public class FileData {

    private final String appId;
    /**
     * Comma-separated package names allowed to use the SDK; empty allows every package.
     */
    private final String packageNameArray;
    /**
     * When the file was issued, in ms; an older file never replaces a newer one.
     */
    private final long updateTimeStamp;
    /**
     * 0: checked online against the server as well; any other value: offline only.
     */
    private final int serverType;

    /**
     * Stores the values as given with no checks, so a null string stays null.
     */
    public FileData(String appId, String packageNameArray, long updateTimeStamp, int serverType) {
        this.appId = appId;
        this.packageNameArray = packageNameArray;
        this.updateTimeStamp = updateTimeStamp;
        this.serverType = serverType;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public int getServerType() {
        return serverType;
    }

    /**
     * Includes every field, with the app id and package list in quotes.
     */
    @Override
    public String toString() {
        return "FileData{" +
                "appId='" + appId + '\'' +
                ", packageNameArray='" + packageNameArray + '\'' +
                ", updateTimeStamp=" + updateTimeStamp +
                ", serverType=" + serverType +
                '}';
    }
}
