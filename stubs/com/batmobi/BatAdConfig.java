// Stand-in for the Batmobi ad SDK (an ad service, not rebuilt here): only the members the app calls.
package com.batmobi;

public class BatAdConfig {
    private String creatives;

    public void setCreatives(String creatives) {
        this.creatives = creatives;
    }
}
