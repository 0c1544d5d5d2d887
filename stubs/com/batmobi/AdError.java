// Stand-in for the Batmobi ad SDK (an ad service, not rebuilt here): only the members the app calls.
package com.batmobi;

public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
