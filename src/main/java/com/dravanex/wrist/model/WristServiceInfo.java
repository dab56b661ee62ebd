/*
 * Holds the title and text for the band service's notification. Unlike the other band models it
 * does not implement Parcelable, so it cannot be put into a Parcel as they can.
 */
package com.dravanex.wrist.model;

/**
 * Title and text of the notification that the band's service shows.
 */
public class WristServiceInfo {

    private String wristServiceTitle;
    private String wristServiceContent;

    public String getWristServiceTitle() {
        return wristServiceTitle;
    }

    public void setWristServiceTitle(String wristServiceTitle) {
        this.wristServiceTitle = wristServiceTitle;
    }

    public String getWristServiceContent() {
        return wristServiceContent;
    }

    public void setWristServiceContent(String wristServiceContent) {
        this.wristServiceContent = wristServiceContent;
    }
}
