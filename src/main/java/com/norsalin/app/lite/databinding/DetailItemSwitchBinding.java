package com.norsalin.app.lite.databinding;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.norsalin.app.lite.R;

/**
 * Binding of layout detail_item_switch (written by hand in place of the data-binding compiler's output; only the views the
 * settings screen uses, found by id).
 */
public final class DetailItemSwitchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final Switch detailSwitch;

  private DetailItemSwitchBinding(@NonNull View rootView, @NonNull TextView detailTitle, @NonNull Switch detailSwitch) {
    this.rootView = rootView;
    this.detailTitle = detailTitle;
    this.detailSwitch = detailSwitch;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailItemSwitchBinding bind(@NonNull View rootView) {
    return new DetailItemSwitchBinding(rootView, (TextView) rootView.findViewById(R.id.detail_title),
        (Switch) rootView.findViewById(R.id.detail_switch));
  }
}
