/*
 * Plain data card holding a text, a picture URL and a target URL, with a settable type code. The
 * fields are package-visible and default to null and 0. toString appends the three strings to
 * Card's own string form.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.ad;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;

public class TextAdCard extends Card {
    String text;
    String picUrl;
    String url;
    int type;

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public String toString() {
        return super.toString() + " text: " + getText() +
                " url: " + getUrl() +
                " pic_url: " + getPicUrl();
    }
}
