/*
 * Single callback for FBFleet.getFleetData, passing true only when a fleet response was parsed.
 */
package com.norsalin.app.lite.model;

public interface FleetListener
{
    void fleetResponseReceived(final boolean loginInfoAvailable);
}
