// Stand-in for Google Mobile Ads' AdView (play-services-ads). Google's ad service can't be had
// here, and the app never builds a banner row at run time: adapters only cast a found view to
// this type, so a plain View that layouts can inflate is enough. It shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Real AdView is a ViewGroup, not a View.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
