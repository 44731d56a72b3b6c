/*
 * Binds TmMessage rows to the shared messageitem layout as the other message adapter does, but
 * takes its text from getMessage and always uses the sent time as timestamp. The vehicle-origin
 * flag only chooses between the vehicle and the driver icon. Row views are reused through a
 * ViewHolder kept in each view's tag.
 */
package com.norsalin.app.lite.vehicle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.model.generated.TmMessage;
import com.norsalin.app.lite.util.ConverterUtil;

import java.util.List;

public class TmMessageListAdapter extends ArrayAdapter<TmMessage> {

    /**
     * Cut-off length for the shown message text.
     */
    public static final int LENGTH_THRESHOLD = 30;
    private final LayoutInflater inflator;

    /**
     * Holds one row's child views so a reused row needs no findViewById calls.
     */
    static class ViewHolder {
        public TextView msgText;
        public TextView msgTimestamp;
        public ImageView icon;
    }

    public TmMessageListAdapter(final Context context, final int textViewResourceId, final List<TmMessage> objects) {
        super(context, textViewResourceId, objects);
        inflator = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        // Inflates only when nothing can be recycled; the holder tag set here is read back when
        // the row is reused.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.messageitem, parent, false);
            holder = new ViewHolder();
            holder.msgText = (TextView) convertView.findViewById(R.id.msgText);
            holder.msgTimestamp = (TextView) convertView.findViewById(R.id.msgTimestamp);
            holder.icon = (ImageView) convertView.findViewById(R.id.icoListMessages);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TmMessage message = getItem(position);

        final String finalText = getFinalText(message);
        holder.msgText.setText(finalText);

        // "-" is shown when the message has no sent time.
        String formattedDate = "-";
        if (message.getSentTime() != null) {
            formattedDate = ConverterUtil.formatUtcDate(message.getSentTime());
        }

        // Affects the icon only; the timestamp here does not depend on origin.
        if (message.getFromVehicle()) {
            holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_list_vehicle));
        } else {
            holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_list_driver));
        }

        holder.msgTimestamp.setText(formattedDate);

        return convertView;
    }

    /**
     * Null text becomes "-"; texts over 30 characters keep only their first 30, so a 31-character
     * text loses its last character.
     */
    private String getFinalText(final TmMessage message) {
        String finalText;

        final String text = message.getMessage();

        if (text != null) {

            if (text.length() > LENGTH_THRESHOLD) {
                finalText = text.substring(0, LENGTH_THRESHOLD);
            } else {
                finalText = text;
            }
        } else {
            finalText = "-";
        }
        return finalText;
    }

    /**
     * Exposes getItem to callers holding the adapter.
     */
    public TmMessage getMessageFromList(final int position) {
        return getItem(position);
    }
}
