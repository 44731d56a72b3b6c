/*
 * Binds a user's name and fleet name into two text cells of the settings layout, driven by a
 * dirty-flag word that setUser and invalidateAll raise and executeBindings reads and clears. The
 * constructor hands the parent class the root view and the binding of each included cell, found by
 * id, then marks everything dirty so the first pass fills the cells. Flag 0x1 marks a new user and
 * 0x2 a full refresh, and both lead to the same text update. The flag word is read and written
 * under the object's lock, while the user reference is assigned outside it.
 */
package com.norsalin.app.lite.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.norsalin.app.lite.BR;
import com.norsalin.app.lite.R;
import com.norsalin.app.lite.model.FBUser;

/**
 * Binding of layout activity_settings (written by hand in place of the data-binding compiler's output; the views
 * are found by id). Binds user.name and user.fleetName into the username and fleet name cells.
 */
public class ActivitySettingsBindingImpl extends ActivitySettingsBinding {
  // flag 0x1: user, flag 0x2: invalidate all
  private long mDirtyFlags = -1;

  public ActivitySettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        DetailItemSwitchBinding.bind(root.findViewById(R.id.settings_autoload_switch_cell)),
        ItemLinkBinding.bind(root.findViewById(R.id.settings_connectioncheck_cell)),
        DetailItemStandardVerticalBinding.bind(root.findViewById(R.id.settings_fleetname_cell)),
        (LinearLayout) root.findViewById(R.id.settings_layout),
        DetailSectionheadSimpleBinding.bind(root.findViewById(R.id.settings_login_section_cell)),
        ItemLinkBinding.bind(root.findViewById(R.id.settings_logout_cell)),
        DetailSectionheadSimpleBinding.bind(root.findViewById(R.id.settings_miscellaneous_section_cell)),
        DetailItemTimeChooseBinding.bind(root.findViewById(R.id.settings_period_messages_cell)),
        DetailItemTimeChooseBinding.bind(root.findViewById(R.id.settings_period_positions_cell)),
        DetailSectionheadSimpleBinding.bind(root.findViewById(R.id.settings_timeperiods_section_cell)),
        DetailItemTimeChooseBinding.bind(root.findViewById(R.id.settings_update_period_cell)),
        DetailItemStandardVerticalBinding.bind(root.findViewById(R.id.settings_username_cell)));
    setRootTag(root);
    // Sets the full-refresh flag and asks for a rebind, so the cells are filled even if setUser is
    // never called; with no user both cells get null text.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Plain assignment drops any pending 0x1, which loses nothing because executeBindings treats
      // either flag the same way.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True from construction until executeBindings zeroes the flags, and again after each
      // setUser or invalidateAll.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any other id returns false so the caller knows the variable does not belong to this layout;
    // a non-FBUser object under the user id fails the cast.
    if (BR.user == variableId) {
      setUser((FBUser) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setUser(@Nullable FBUser user) {
    this.mUser = user;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Announces the change under the user id, then schedules the rebind that actually writes the
    // cells.
    notifyPropertyChanged(BR.user);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // no observable fields
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Snapshot and reset happen under one lock, so a setUser arriving during the text updates
      // below raises a fresh flag for another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    FBUser user = mUser;
    String userName = null;
    String userFleetName = null;

    // The mask 0x3 covers both flags: after only setUser the flags are 0x1, 0x1 & 0x3 = 1, so the
    // cells update; with flags 0 nothing is touched.
    if ((dirtyFlags & 0x3L) != 0) {
      // A null user leaves both strings null, which clears the two cells.
      if (user != null) {
        userName = user.getName();
        userFleetName = user.getFleetName();
      }
      settingsUsernameCell.detailValue.setText(userName);
      settingsFleetnameCell.detailValue.setText(userFleetName);
    }
  }
}
