/*
 * Abstract binding for the activity_settings layout. It holds typed references to the nested cell
 * bindings, the root LinearLayout and a bindable FBUser, and the concrete subclass implements
 * setUser. All static inflate overloads pass the layout id to ViewDataBinding.inflateInternal,
 * either with DataBindingUtil's default component or with the given one. Both bind overloads
 * resolve an existing view through ViewDataBinding.bind with the same layout id.
 */
package com.norsalin.app.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.model.FBUser;

public abstract class ActivitySettingsBinding extends ViewDataBinding {
  /**
   * Each cell field is the binding of a nested layout; all are final and assigned once by the
   * constructor.
   */
  @NonNull
  public final DetailItemSwitchBinding settingsAutoloadSwitchCell;

  @NonNull
  public final ItemLinkBinding settingsConnectioncheckCell;

  @NonNull
  public final DetailItemStandardVerticalBinding settingsFleetnameCell;

  @NonNull
  public final LinearLayout settingsLayout;

  @NonNull
  public final DetailSectionheadSimpleBinding settingsLoginSectionCell;

  @NonNull
  public final ItemLinkBinding settingsLogoutCell;

  @NonNull
  public final DetailSectionheadSimpleBinding settingsMiscellaneousSectionCell;

  @NonNull
  public final DetailItemTimeChooseBinding settingsPeriodMessagesCell;

  @NonNull
  public final DetailItemTimeChooseBinding settingsPeriodPositionsCell;

  @NonNull
  public final DetailSectionheadSimpleBinding settingsTimeperiodsSectionCell;

  @NonNull
  public final DetailItemTimeChooseBinding settingsUpdatePeriodCell;

  @NonNull
  public final DetailItemStandardVerticalBinding settingsUsernameCell;

  @Bindable
  protected FBUser mUser;

  /**
   * The binding component, root view and local field count go unchanged to ViewDataBinding; the
   * remaining arguments fill the cell fields one to one.
   */
  protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DetailItemSwitchBinding settingsAutoloadSwitchCell,
      ItemLinkBinding settingsConnectioncheckCell,
      DetailItemStandardVerticalBinding settingsFleetnameCell, LinearLayout settingsLayout,
      DetailSectionheadSimpleBinding settingsLoginSectionCell, ItemLinkBinding settingsLogoutCell,
      DetailSectionheadSimpleBinding settingsMiscellaneousSectionCell,
      DetailItemTimeChooseBinding settingsPeriodMessagesCell,
      DetailItemTimeChooseBinding settingsPeriodPositionsCell,
      DetailSectionheadSimpleBinding settingsTimeperiodsSectionCell,
      DetailItemTimeChooseBinding settingsUpdatePeriodCell,
      DetailItemStandardVerticalBinding settingsUsernameCell) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsAutoloadSwitchCell = settingsAutoloadSwitchCell;
    this.settingsConnectioncheckCell = settingsConnectioncheckCell;
    this.settingsFleetnameCell = settingsFleetnameCell;
    this.settingsLayout = settingsLayout;
    this.settingsLoginSectionCell = settingsLoginSectionCell;
    this.settingsLogoutCell = settingsLogoutCell;
    this.settingsMiscellaneousSectionCell = settingsMiscellaneousSectionCell;
    this.settingsPeriodMessagesCell = settingsPeriodMessagesCell;
    this.settingsPeriodPositionsCell = settingsPeriodPositionsCell;
    this.settingsTimeperiodsSectionCell = settingsTimeperiodsSectionCell;
    this.settingsUpdatePeriodCell = settingsUpdatePeriodCell;
    this.settingsUsernameCell = settingsUsernameCell;
  }

  /**
   * Subclasses decide how a user, possibly null, is pushed into the cell views.
   */
  public abstract void setUser(@Nullable FBUser user);

  @Nullable
  public FBUser getUser() {
    return mUser;
  }

  /**
   * Delegates to the four-argument form with DataBindingUtil's default component.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_settings, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_settings under root and attaches it only if attachToRoot is true.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, root, attachToRoot, component);
  }

  /**
   * No parent is used, so the returned views are not attached anywhere.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_settings, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means the caller must add the returned root view to a
    // parent.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_settings, using the default component.
   */
  public static ActivitySettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   *
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because bind resolves the binding class from the activity_settings layout id.
    return (ActivitySettingsBinding)bind(component, view, R.layout.activity_settings);
  }
}
