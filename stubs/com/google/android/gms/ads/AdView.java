/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which no registry reached here serves.
 * It serves no ads: loadAd shows a plain "ad" label in the banner place, destroy takes it away.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public void loadAd(AdRequest pRequest) {
        TextView aLabel = new TextView(getContext());
        aLabel.setText("ad");
        aLabel.setGravity(Gravity.CENTER);
        aLabel.setTextColor(Color.BLACK);
        aLabel.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(aLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        removeAllViews();
    }
}
