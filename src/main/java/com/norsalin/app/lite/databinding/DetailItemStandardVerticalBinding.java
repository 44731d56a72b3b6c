package com.norsalin.app.lite.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.norsalin.app.lite.R;

/**
 * Binding of layout detail_item_standard_vertical (written by hand in place of the data-binding compiler's output; only the views the
 * settings screen uses, found by id).
 */
public final class DetailItemStandardVerticalBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final TextView detailValue;

  private DetailItemStandardVerticalBinding(@NonNull View rootView, @NonNull TextView detailTitle, @NonNull TextView detailValue) {
    this.rootView = rootView;
    this.detailTitle = detailTitle;
    this.detailValue = detailValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailItemStandardVerticalBinding bind(@NonNull View rootView) {
    return new DetailItemStandardVerticalBinding(rootView, (TextView) rootView.findViewById(R.id.detail_title),
        (TextView) rootView.findViewById(R.id.detail_value));
  }
}
