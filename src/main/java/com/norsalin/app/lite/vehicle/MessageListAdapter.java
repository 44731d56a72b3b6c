/*
 * Binds Message rows of an ArrayAdapter to the messageitem layout, showing a shortened free text,
 * a formatted UTC timestamp and an icon. Messages flagged as vehicle messages use the vehicle
 * timestamp and vehicle icon; all others use the server timestamp and driver icon. Each inflated
 * row keeps a ViewHolder in its tag, so its child views are looked up only once.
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
import com.norsalin.app.lite.db.model.generated.Message;
import com.norsalin.app.lite.util.ConverterUtil;

import java.util.List;

public class MessageListAdapter extends ArrayAdapter<Message> {

    /**
     * Maximum characters of free text shown per row; longer texts are cut, not ellipsized.
     */
    public static final int LENGTH_THRESHOLD = 30;
    private final LayoutInflater inflator;

    /**
     * Caches the three child views of one row; stored as that row view's tag.
     */
    static class ViewHolder {
        public TextView msgText;
        public TextView msgTimestamp;
        public ImageView icon;
    }

    public MessageListAdapter(final Context context, final int textViewResourceId, final List<Message> objects) {
        super(context, textViewResourceId, objects);
        inflator = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // attached; otherwise the holder set at inflation is read back.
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

        final Message message = getItem(position);

        final String finalText = getFinalText(message);
        holder.msgText.setText(finalText);

        // Stays "-" when the chosen timestamp is null.
        String formattedDate = "-";

        // The message's origin picks both the timestamp source and the icon.
        if (message.getVehicleMessage()) {

            if (message.getVehicleTimestamp() != null) {
                formattedDate = ConverterUtil.formatUtcDate(message.getVehicleTimestamp());
            }
            holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_list_vehicle));
        } else {

            if (message.getServerTimestamp() != null) {
                formattedDate = ConverterUtil.formatUtcDate(message.getServerTimestamp());
            }
            holder.icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ico_list_driver));
        }

        holder.msgTimestamp.setText(formattedDate);

        return convertView;
    }

    /**
     * Returns "-" for null text, the first 30 characters when the text is longer than
     * LENGTH_THRESHOLD, else the text unchanged: a 45-character text shows its first 30, a
     * 30-character text shows whole.
     */
    private String getFinalText(final Message message) {
        String finalText;

        final String text = message.getFreetextMsg();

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
     * Same as getItem; the position must lie within the adapter's list.
     */
    public Message getMessageFromList(final int position) {
        return getItem(position);
    }
}
