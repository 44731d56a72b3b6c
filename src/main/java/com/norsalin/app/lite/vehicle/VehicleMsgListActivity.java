/*
 * Shows the stored messages for one vehicle, newest first, and keeps that list up to date. The
 * vehicle comes from the launching intent or from saved state, and without one the screen closes.
 * Each refresh reads the local database on a Needle background thread for the last daysOff days,
 * then replaces the adapter contents on the UI thread. Server fetches go through the two message
 * loaders, which start from the newest message already listed. The activity is registered as their
 * callback, so each stored batch triggers another database read, and a successful send from the
 * send screen triggers a fetch.
 */
package com.norsalin.app.lite.vehicle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.DispoMessageDataLoader;
import com.norsalin.app.lite.db.MessageCallback;
import com.norsalin.app.lite.db.MessageService;
import com.norsalin.app.lite.db.VehicleMessageDataLoader;
import com.norsalin.app.lite.db.model.generated.Message;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.VehicleMsgParcelable;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AbstractActionBarListActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.UpdateFBData;
import com.norsalin.app.lite.util.ViewRefresher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.commons.lang.StringUtils;

public class VehicleMsgListActivity extends AbstractActionBarListActivity implements AdapterView.OnItemClickListener, MessageCallback, UpdateFBData {

    /**
     * Request code for the send screen; onActivityResult acts only on this code combined with
     * RESULT_OK.
     */
    public static final int NEW_MESSAGE_REQUEST_CODE = 101;

    /**
     * Intent extra key under which a tapped message is passed to VehicleMsgActivity.
     */
    public static final String MESSAGE = "message";

    private static final String TAG = VehicleMsgListActivity.class.getSimpleName();
    /**
     * Thread pool size given to Needle for the "vehicle-msg-list" task type that every database
     * refresh uses.
     */
    private static final int POOL_SIZE = 5;

    private ListView listView;
    private MessageListAdapter adapter;

    private Menu menu;
    private ViewRefresher refresher;
    private VehicleParcelable vehicle;
    /**
     * Age limit in days for listed messages, and the default start of every server fetch.
     */
    private int daysOff;
    /**
     * Title as read once in onCreate; setTitleResult appends the count to this base, so a title of
     * Messages with four rows shows "Messages (4)" on every refresh instead of stacking suffixes.
     */
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG,"->onCreate");

        setContentView(R.layout.messagelist);
        listView = (ListView) findViewById(android.R.id.list);
        title = getTitle().toString();

        // The saved-state copy is a fallback only when the intent carries no vehicle;
        // onSaveInstanceState writes it under the same key.
        vehicle = getIntent().getParcelableExtra("extra_vehicle");
        if (vehicle == null && savedInstanceState != null) {
            vehicle = savedInstanceState.getParcelable("extra_vehicle");
        }

        // Everything below needs a vehicle id, so without one the activity closes before any
        // adapter or callback is set up.
        if (vehicle == null) {
            finish();
            return;
        }
        initWithFleet();
    }

    private void initWithFleet() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Index into message_interval_array, default 2. A numeric entry is the day count, e.g. "7"
        // gives seven days; a non-numeric entry keeps the default of 3.
        int durationIdx = preferences.getInt("PREF_MSG_INTERVAL_IDX", 2);
        String durationText = getResources().getStringArray(R.array.message_interval_array)[durationIdx];

        daysOff = 3;
        if(StringUtils.isNumeric(durationText)) {
            daysOff = Integer.parseInt(durationText);
        }

        List<Message> messages = new ArrayList<Message>();
        adapter = new MessageListAdapter(this, R.id.posText, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Registration is on the loader classes, not on a loader instance; onDestroy removes it so
        // a destroyed activity is not called back.
        VehicleMessageDataLoader.addCallBack(this);
        DispoMessageDataLoader.addCallBack(this);
        refreshMsgList();

        initActionBar();
    }

    /**
     * Disables the new-message item instead of hiding it; used when the device is offline as the
     * menu is built.
     */
    private void hideActionbar() {
        disableActionBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("extra_vehicle", vehicle);
        super.onSaveInstanceState(outState);
    }

    private void enableActionBar() {
        changeActionBarStatus(true);
    }

    private void disableActionBar() {
        changeActionBarStatus(false);
    }

    /**
     * The menu exists only after onCreateOptionsMenu, so calls before that do nothing.
     */
    private void changeActionBarStatus(boolean pStatus) {
        if (menu != null) {
            menu.findItem(R.id.action_newmsg).setEnabled(pStatus);
        }
    }

    /**
     * Runs on create, on each resume, on each loader callback and after each fetch request; the
     * progress bar shown here is hidden when the background task posts its result.
     */
    private void refreshMsgList() {
        Log.d(TAG,"Now refresh message list async from DB");
        showProgressBar();
        Needle.onBackgroundThread().withTaskType("vehicle-msg-list").withThreadPoolSize(POOL_SIZE)
                .execute(new AsyncDataBackgroundTask());
    }

    /**
     * Replaces the whole list instead of merging, so the adapter mirrors the last database read.
     */
    private void addMessages(List<Message> messages) {
        adapter.clear();
        adapter.addAll(messages);
        setTitleResult();
        Log.d(TAG,"Got " + messages.size() + " messages from DB for vehicle " + vehicle);
    }

    /**
     * Returns an empty list when no vehicle is set. The cutoff is now minus daysOff days, and the
     * result is sorted newest first by MessageDateComparator.
     */
    private List<Message> getDataFromDB() {
        List<Message> messages = new ArrayList<Message>();
        if (vehicle != null) {
            Calendar cal = new GregorianCalendar();
            cal.add(Calendar.DAY_OF_MONTH, -daysOff);
            Log.d(TAG,"Loading data after date: "+cal.getTime());
            messages = MessageService.getMessagesForVehicleAfterDate(vehicle.getInoid(), cal.getTime());
            Collections.sort(messages, new MessageDateComparator());
        }

        return messages;
    }

    /**
     * Loader callback for newly stored data, answered with a fresh database read.
     */
    @Override
    public void dataReceived() {
        refreshMsgList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        this.menu = menu;
        inflater.inflate(R.menu.msglist_activity_newmsg_action, menu);
        inflater.inflate(R.menu.info, menu);

        // Connectivity is checked only while the menu is built; offline, the new-message item
        // starts disabled.
        if (!isOnline()) {
            hideActionbar();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG,"->onOptionsItemSelected: "+ item.getTitle());
        // Java matches case labels regardless of their order, so action_info still opens the
        // information screen; any other id besides home and action_info reaches default and opens
        // the send screen for this vehicle.
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG,"android.R.id.home");
                finish();
                return true;
            default:
                Intent i = new Intent(this, VehicleMsgSendActivity.class);
                i.putExtra("extra_vehicle", vehicle);
                startActivityForResult(i, NEW_MESSAGE_REQUEST_CODE);
                return true;
            case R.id.action_info:
                Intent info = new Intent(this, InformationActivity.class);
                startActivity(info);
                return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful send is followed by a server fetch and a database read; cancelled or failed
        // sends change nothing here.
        if (requestCode == NEW_MESSAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            refreshFBDataNow();
        }
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Online means an active network exists that is both available and connected; no network
        // info counts as offline.
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message msg = adapter.getItem(position);
        Intent i = new Intent(this, VehicleMsgActivity.class);
        i.putExtra(MESSAGE, new VehicleMsgParcelable(msg));
        startActivity(i);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new refresher is made on each start with this activity as its UpdateFBData target;
        // stopRefresh is called in onStop and onDestroy.
        refresher = new ViewRefresher(getApplicationContext(), this);
        refresher.initRefresh();
    }

    @Override
    protected void onStop() {
        if (refresher != null) {
            refresher.stopRefresh();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.log("Enter TM2G message list page");
        refreshMsgList();
    }

    @Override
    protected void onDestroy() {
        if (refresher != null) {
            refresher.stopRefresh();
        }
        VehicleMessageDataLoader.removeCallBack(this);
        DispoMessageDataLoader.removeCallBack(this);
        super.onDestroy();
    }

    @Override
    public void refreshFBDataNow() {
        Log.d(TAG,"<->refreshFBDataNow");
        // Fetches are requested first, taking their start dates from the current list; the
        // following database read shows what is stored so far, and loader callbacks trigger
        // further reads.
        checkDateAndLoadRest();
        refreshMsgList();
    }

    private void checkDateAndLoadRest() {
        Log.d(TAG,"Load TM2G messages from SOAP");
        loadAndCheckVehicleMessages();
        loadAndCheckDispoMessages();
    }

    /**
     * Starts at the daysOff cutoff and walks the list in sorted order; the first vehicle message
     * whose server time is not before the cutoff moves the start to that time. Example: cutoff
     * three days ago, first vehicle message stored yesterday, so the fetch starts at yesterday's
     * server time; with no such message the whole period is fetched.
     */
    private void loadAndCheckVehicleMessages() {
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.DAY_OF_MONTH, -daysOff);
        for (int i = 0; i < adapter.getCount(); i++) {
            Message pm = adapter.getMessageFromList(i);
            if(pm.getVehicleMessage()) {
                Date serverTime = pm.getServerTimestamp();
                if (serverTime.getTime() >= cal.getTimeInMillis()) {
                    cal.setTimeInMillis(serverTime.getTime());
                    break;
                }
            }
        }

        VehicleMessageDataLoader msgLoader = new VehicleMessageDataLoader(this);
        msgLoader.loadMessages(vehicle.getInoid(), cal.getTime());
    }

    /**
     * Ignores vehicle messages and looks only at the first other message: its server time becomes
     * the start if not before the cutoff, otherwise the cutoff stays, and the loop ends either
     * way.
     */
    private void loadAndCheckDispoMessages() {
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.DAY_OF_MONTH, -daysOff);
        for (int i = 0; i < adapter.getCount(); i++) {
            Message pm = adapter.getMessageFromList(i);
            if(pm.getVehicleMessage()) {
                continue;
            }
            Date serverTime = pm.getServerTimestamp();
            if (serverTime.getTime() >= cal.getTimeInMillis()) {
                cal.setTimeInMillis(serverTime.getTime());
            }
            break;
        }

        DispoMessageDataLoader msgLoader = new DispoMessageDataLoader(this);
        msgLoader.loadMessages(vehicle.getInoid(), cal.getTime());
    }

    private void setTitleResult() {
        setTitle(title + " (" + adapter.getCount() + ")");
    }

    private void setListVisible(boolean b) {
        listView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * doWork runs on a Needle background thread; thenDoUiRelatedWork gets its result on the UI
     * thread, where the adapter may be changed.
     */
    class AsyncDataBackgroundTask extends UiRelatedTask<List<Message>> {

        @Override
        protected List<Message> doWork() {
            Log.d(TAG,"->loading from DB");
            List<Message> data = getDataFromDB();
            Log.d(TAG,"<-loading from DB - itemcount: "+data.size());
            return data;
        }

        @Override
        protected void thenDoUiRelatedWork(List<Message> data) {
            Log.d(TAG,"->Post add messages "+data.size());
            addMessages(data);
            hideProgressBar();
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Orders messages newest first, dating a vehicle message by its vehicle timestamp and any
     * other by its server timestamp.
     */
    private static final class MessageDateComparator implements Comparator<Message>, Serializable {
        private static final long serialVersionUID = -3525244569425897671L;

        @Override
        public int compare(Message msg1, Message msg2) {
            Date d1 = msg1.getVehicleMessage() ? msg1.getVehicleTimestamp() : msg1.getServerTimestamp();
            Date d2 = msg2.getVehicleMessage() ? msg2.getVehicleTimestamp() : msg2.getServerTimestamp();

            // Arguments are swapped to reverse the order, so a later date compares lower and sorts
            // first.
            return nullSafeDateComparator(d2, d1);
        }

        /**
         * A null date counts as earlier than any date and two nulls are equal; through the swap in
         * compare, undated messages end up last.
         */
        public int nullSafeDateComparator(final Date d1, final Date d2) {
            if (d1 == null ^ d2 == null) {
                return (d1 == null) ? -1 : 1;
            }

            if (d1 == null && d2 == null) {
                return 0;
            }

            return d1.compareTo(d2);
        }
    }

}
