/*
 * Data card for a mission entry: type, URL, title, icon and priority. Type, URL, title and
 * priority have setters, but the icon has none, so getIcon returns null.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.mission2;

import android.graphics.drawable.Drawable;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;

public class MissionCard extends Card {
    private int type;
    private String url, title;
    private Drawable icon;
    private int priority;

    @Override
    public int getType() {
        return type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getPriority() {
        return priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Appends priority, title, URL and icon to Card's string; any null field prints as "null"
        // through string concatenation.
        return super.toString() + " prio: " + getPriority() +
                " text: " + getTitle() +
                " url: " + getUrl() +
                " icon: " + getIcon();
    }
}
