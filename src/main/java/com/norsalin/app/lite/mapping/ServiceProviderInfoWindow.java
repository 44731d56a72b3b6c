package com.norsalin.app.lite.mapping;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.model.FBServiceProvider;
import com.norsalin.app.lite.util.AnalyticsLogger;

import org.osmdroid.views.MapView;

/**
 * Info window of a service partner on the fleet map: its title, an address item that starts the navigation
 * ({@link AddressClickListener}) and a homepage item that opens the browser ({@link HomepageClickListener}).
 */
public class ServiceProviderInfoWindow extends AbstractInfoWindow {
    public ServiceProviderInfoWindow(int layoutResId, MapView mapView) {
        super(layoutResId, mapView);
    }

    /**
     * Fills the address and homepage items of the window with the given service partner.
     *
     * @param activity        activity that starts the navigation or the browser
     * @param serviceProvider the service partner shown in the window
     */
    public void setServiceProvider(Activity activity, FBServiceProvider serviceProvider) {
        TextView address = (TextView) getView().findViewById(R.id.serviceprovider_address);
        address.setText(serviceProvider.getStreet() + ", " + serviceProvider.getPostalcode() + " "
                + serviceProvider.getCity());
        address.setOnClickListener(new AddressClickListener(activity, serviceProvider));

        TextView homepage = (TextView) getView().findViewById(R.id.serviceprovider_homepage);
        homepage.setText(serviceProvider.getHomePage());
        homepage.setOnClickListener(new HomepageClickListener(activity, serviceProvider));
    }

    @Override
    protected LinearLayout getLinearLayout() {
        return (LinearLayout) getView().findViewById(R.id.layout_serviceprovider_info);
    }

    @Override
    protected TextView getTextView() {
        return (TextView) getView().findViewById(R.id.serviceprovider_info);
    }

    @Override
    protected void setVisible() {
        super.setVisible();
        AnalyticsLogger.log("Open service partner info window on map");
    }
}
