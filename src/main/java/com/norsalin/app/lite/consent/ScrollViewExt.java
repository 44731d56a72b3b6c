/*
 * ScrollView that treats any scroll event as reading a document when exactly one consent link is
 * pending. When both documents are marked read, it makes ConsentActivity's checkbox clickable and
 * checks it.
 */
package com.norsalin.app.lite.consent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewExt extends ScrollView {

    /**
     * These stay true until unchecking the consent box in ConsentActivity resets them.
     */
    public static boolean isTermsOfUseRead;
    public static boolean isDataProtectionRead;
 
    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExt(Context context) {
        super(context);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only react while exactly one of the two documents is open
        if (ConsentActivity.isDataProtectionClicked ^ ConsentActivity.isTermsOfUseClicked) {
            View view = getChildAt(getChildCount() - 1);
            // The distance of the last child's bottom below the visible bottom. For example, a
            // bottom of 2000, a height of 800 and a scrollY of 1000 give 200, so the end is not
            // yet reached.
            int diff = (view.getBottom() - (getHeight() + getScrollY()));

            // A positive gap triggers a further scroll and the document counts as read at once; a
            // negative gap leaves the flags unchanged.
            if (diff > 0) {
                this.smoothScrollBy(0, view.getBottom());
                diff = 0;
            }
            if (diff == 0) {
                if (ConsentActivity.isTermsOfUseClicked) {
                    isTermsOfUseRead = true;
                    ConsentActivity.isTermsOfUseClicked = false;
                }
                if (ConsentActivity.isDataProtectionClicked) {
                    isDataProtectionRead = true;
                    ConsentActivity.isDataProtectionClicked = false;
                }

                if (isTermsOfUseRead && isDataProtectionRead) {
                    ConsentActivity.checkConsent.setClickable(true);
                    ConsentActivity.checkConsent.setChecked(true);
                }
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }
}
