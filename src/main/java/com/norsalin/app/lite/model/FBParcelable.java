/*
 * Base for parcelable models that reports no special contents, so subclasses supply writeToParcel.
 */
package com.norsalin.app.lite.model;

import android.os.Parcelable;

public abstract class FBParcelable implements Parcelable
{

    @Override
    public int describeContents()
    {
        return 0;
    }

}
