// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): an empty view in place of
// the SDK's "AdChoices" badge.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
