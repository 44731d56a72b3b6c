/*
 * Orders messages newest first, using the vehicle timestamp for vehicle messages and the client
 * timestamp for all others.
 */
package com.norsalin.app.lite.util;

import com.norsalin.app.lite.db.model.generated.Message;

import java.util.Comparator;
import java.util.Date;

public class MessageDateComparator implements Comparator<Message> {

    @Override
    public int compare(Message msg1, Message msg2) {

        Date date1 = null;
        Date date2 = null;

        if (msg1.getVehicleMessage())
            date1 = msg1.getVehicleTimestamp();
        else
            date1 = msg1.getClientTimestamp();

        if (msg2.getVehicleMessage())
            date2 = msg2.getVehicleTimestamp();
        else
            date2 = msg2.getClientTimestamp();

        // The comparison is reversed, so a later date sorts first. A message without a date sorts
        // after any dated one, and two undated messages compare equal.
        if(date1 != null && date2 != null)
            return date2.compareTo(date1);
        if(date1 != null || date2 != null)
            return (date1 == null) ? 1 : -1;

        return 0;
    }
}
