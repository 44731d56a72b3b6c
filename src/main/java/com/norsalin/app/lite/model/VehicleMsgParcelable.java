/*
 * Flattens a stored message record into eleven strings so it can travel in an Android Parcel and
 * be rebuilt on the other side. The record constructor turns each Date into its epoch-millisecond
 * count as text. writeToParcel and the Parcel constructor must keep the same eleven positions in
 * the same order, because fields are matched purely by index. The getters return the stored
 * strings unchanged.
 */
package com.norsalin.app.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.app.lite.db.model.generated.Message;

import java.util.Date;

public class VehicleMsgParcelable extends FBParcelable
{
   /**
    * Android looks up this public static field by name to recreate instances from a Parcel.
    */
   public static final Parcelable.Creator<VehicleMsgParcelable> CREATOR = new VehicleMsgParcelableCreator();

   private final String id;

   private final String confirmation;

   private final String vehicleId;

   private final String vehicleMessage;

   private final String driverId;

   private final String messageType;

   /**
    * The four timestamp fields are not final because each is assigned only when its source Date is
    * non-null; otherwise it stays null.
    */
   private String updatetime;

   private String serverTimestamp;

   private String vehicleTimestamp;

   private String clientTimestamp;

   private final String freetextMsg;

   @Override
   public void writeToParcel(final Parcel dest, final int flags)
   {
      // Position order is clientTimestamp, confirmation, driverId, freetextMsg, id, messageType,
      // serverTimestamp, updatetime, vehicleId, vehicleTimestamp, vehicleMessage. Adding or
      // reordering an entry needs the same change in the Parcel constructor and its array size.
      // Null entries are allowed.
      dest.writeStringArray(new String[] { (clientTimestamp == null ? null : clientTimestamp),
                                          confirmation,
                                          driverId,
                                          freetextMsg,
                                          id,
                                          messageType,
                                          (serverTimestamp == null ? null : serverTimestamp),
                                          (updatetime == null ? null : updatetime),
                                          vehicleId,
                                          vehicleTimestamp,
                                          vehicleMessage });
   }


   /**
    * Requires getId() and getVehicleMessage() to be non-null, since toString() is called on both;
    * any of the four timestamp dates may be null.
    */
   public VehicleMsgParcelable(final Message message)
   {
      final Date clientTs = message.getClientTimestamp();
      if (clientTs != null)
      {
         // Stores milliseconds since the epoch as decimal text; for example, a Date whose
         // getTime() is 1500 becomes "1500".
         clientTimestamp = String.valueOf(clientTs.getTime());
      }
      confirmation = message.getConfirmation();
      driverId = message.getDriverId();
      freetextMsg = message.getFreetextMsg();
      id = message.getId().toString();
      messageType = message.getMessageType();
      final Date serverTS = message.getServerTimestamp();
      if (serverTS != null)
      {
         serverTimestamp = String.valueOf(serverTS.getTime());
      }

      final Date updateTime = message.getUpdatetime();
      if (updateTime != null)
      {
         updatetime = String.valueOf(updateTime.getTime());
      }

      vehicleId = message.getVehicleId();
      final Date vehicleTS = message.getVehicleTimestamp();
      if (vehicleTS != null)
      {
         vehicleTimestamp = String.valueOf(vehicleTS.getTime());
      }
      vehicleMessage = message.getVehicleMessage().toString();
   }


   public VehicleMsgParcelable(final Parcel src)
   {
      // The array length must equal the eleven entries that writeToParcel writes, because
      // Parcel.readStringArray rejects a length mismatch.
      final String[] data = new String[11];
      src.readStringArray(data);
      clientTimestamp = data[0];
      confirmation = data[1];
      driverId = data[2];
      freetextMsg = data[3];
      id = data[4];
      messageType = data[5];
      serverTimestamp = data[6];
      updatetime = data[7];
      vehicleId = data[8];
      vehicleTimestamp = data[9];
      vehicleMessage = data[10];
   }

   public String getClientTimestamp()
   {
      return clientTimestamp;
   }

   public String getConfirmation()
   {
      return confirmation;
   }

   public String getDriverId()
   {
      return driverId;
   }

   public String getFreetextMsg()
   {
      return freetextMsg;
   }

   public String getId()
   {
      return id;
   }

   public String getMessageType()
   {
      return messageType;
   }

   public String getServerTimestamp()
   {
      return serverTimestamp;
   }

   public String getUpdatetime()
   {
      return updatetime;
   }

   public String getVehicleId()
   {
      return vehicleId;
   }

   public String getVehicleTimestamp()
   {
      return vehicleTimestamp;
   }

   public String getVehicleMessage()
   {
      return vehicleMessage;
   }

   /**
    * Creates Objects from a Parcel.
    */
   private static final class VehicleMsgParcelableCreator implements
         Parcelable.Creator<VehicleMsgParcelable>
   {
      @Override
      public VehicleMsgParcelable createFromParcel(final Parcel source)
      {
         // Delegates to the Parcel constructor, which reads the array back in writeToParcel's
         // order.
         return new VehicleMsgParcelable(source);
      }

      @Override
      public VehicleMsgParcelable[] newArray(final int size)
      {
         return new VehicleMsgParcelable[size];
      }
   }

   /**
    * @return The creator of this parcelable.
    */
   public static Parcelable.Creator<VehicleMsgParcelable> getCreator()
   {
      // Returns the same instance as the CREATOR field.
      return CREATOR;
   }
}
