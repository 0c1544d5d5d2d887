// Stand-in for the Batmobi ad SDK (an ad service, not rebuilt here): only the members the app calls.
package com.batmobi;

public enum BatAdType {
    NATIVE(1);

    private final int type;

    BatAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
