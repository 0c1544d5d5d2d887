// Stand-in for the Batmobi ad SDK (an ad service, not rebuilt here): only the members the app calls.
package com.batmobi;

import java.util.Collections;
import java.util.List;

public class Ad {
    final String name, description, icon, creative, creativeSize, target;

    Ad(String name, String description, String icon, String creative, String creativeSize, String target) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.creative = creative;
        this.creativeSize = creativeSize;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    /** The creative image URLs of the size asked for when loading; none for another size. */
    public List<String> getCreatives(String size) {
        return size.equals(creativeSize) ? Collections.singletonList(creative) : Collections.<String>emptyList();
    }
}
