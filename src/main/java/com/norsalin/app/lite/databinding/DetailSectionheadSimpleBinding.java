package com.norsalin.app.lite.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.norsalin.app.lite.R;

/**
 * Binding of layout detail_sectionhead_simple (written by hand in place of the data-binding compiler's output; only the views the
 * settings screen uses, found by id).
 */
public final class DetailSectionheadSimpleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView detailTitle;

  private DetailSectionheadSimpleBinding(@NonNull View rootView, @NonNull TextView detailTitle) {
    this.rootView = rootView;
    this.detailTitle = detailTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailSectionheadSimpleBinding bind(@NonNull View rootView) {
    return new DetailSectionheadSimpleBinding(rootView, (TextView) rootView.findViewById(R.id.detail_title));
  }
}
