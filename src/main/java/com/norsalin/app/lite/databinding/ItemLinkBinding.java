package com.norsalin.app.lite.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.norsalin.app.lite.R;

/**
 * Binding of layout item_link (written by hand in place of the data-binding compiler's output; only the views the
 * settings screen uses, found by id).
 */
public final class ItemLinkBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView detailTitle;

  private ItemLinkBinding(@NonNull View rootView, @NonNull TextView detailTitle) {
    this.rootView = rootView;
    this.detailTitle = detailTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLinkBinding bind(@NonNull View rootView) {
    return new ItemLinkBinding(rootView, (TextView) rootView.findViewById(R.id.detail_title));
  }
}
