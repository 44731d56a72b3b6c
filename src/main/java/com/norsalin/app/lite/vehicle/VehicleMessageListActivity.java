/*
 * Shows the stored messages for one vehicle, limited to a recent window of days read from user
 * preferences, with the newest first. A Needle background task reads the local database and then
 * replaces the adapter contents on the UI thread. Remote reloads go through TmMessageDataLoader.
 * This activity is registered as its callback, so dataReceived runs the database read again.
 * Tapping a row opens that message's detail screen. A menu item opens the send screen, and a
 * successful send triggers a remote reload from the newest message still inside the window.
 */
package com.norsalin.app.lite.vehicle;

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
import com.norsalin.app.lite.db.TmMessageCallback;
import com.norsalin.app.lite.db.TmMessageDataLoader;
import com.norsalin.app.lite.db.TmMessageService;
import com.norsalin.app.lite.db.model.generated.TmMessage;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.VehicleMessageParcelable;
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

/**
 * An activity representing a list of Messages.
 */
public class VehicleMessageListActivity extends AbstractActionBarListActivity implements AdapterView.OnItemClickListener,
        TmMessageCallback, UpdateFBData {
    /**
     * Size of the thread pool used for the "vehicle-message-list" background task type.
     */
    private static final int POOL_SIZE = 5;
    public static final String MESSAGE = "newMessageFormat";
    /**
     * Request code for the send screen; onActivityResult matches it to react only to results from
     * that screen.
     */
    public static final int NEW_MESSAGE_REQUEST_CODE = 101;
    private static final String TAG = VehicleMessageListActivity.class.getSimpleName();

    private String title;

    private VehicleParcelable vehicle;

    private ListView listView;
    private TmMessageListAdapter adapter;
    private Menu menu;

    private ViewRefresher refresher;

    /**
     * Number of days back from now that messages are shown and reloaded. It is set in
     * initWithFleet and used by getDataFromDB and loadAndCheckVehicleMessages.
     */
    private int daysOff;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "->onCreate");
        setContentView(R.layout.messagelist);

        listView = (ListView) findViewById(android.R.id.list);
        title = getTitle().toString();

        // The vehicle comes from the launching intent first and from saved state second. Without
        // one the activity finishes and returns before initWithFleet, so the adapter and loader
        // callback are never set up.
        vehicle = getIntent().getParcelableExtra("extra_vehicle");
        if (vehicle == null && savedInstanceState != null) {
            vehicle = savedInstanceState.getParcelable("extra_vehicle");
        }
        if (vehicle == null) {
            finish();
            return;
        }

        initWithFleet();
    }

    private void initWithFleet() {
        // Read message interval from user preferences
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored preference is an index into message_interval_array, not a day count; index 2
        // is used when nothing is stored.
        int messageIntervalIdx = sharedPreferences.getInt("PREF_MSG_INTERVAL_IDX", 2); // 2 as default

        String[] messageIntervalValues = getResources().getStringArray(R.array.message_interval_array);
        String messageInterval = messageIntervalValues[messageIntervalIdx];
        // Falls back to 3 days whenever the selected array entry is not numeric.
        daysOff = 3;
        if (StringUtils.isNumeric(messageInterval)) {
            daysOff = Integer.parseInt(messageInterval);
        }

        adapter = new TmMessageListAdapter(this, R.id.posText, new ArrayList<TmMessage>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Registration is static on the loader class and is undone in onDestroy. Without that, the
        // loader would keep a reference to a finished activity.
        TmMessageDataLoader.addCallBack(this); // be informed of data refresh event
        refreshMsgList();
        initActionBar();
    }

    private void hideActionbar() {
        disableActionBar();
    }

    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.putParcelable("extra_vehicle", vehicle);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void enableActionBar() {
        changeActionBarStatus(true);
    }

    private void disableActionBar() {
        changeActionBarStatus(false);
    }

    private void changeActionBarStatus(boolean enabled) {
        if (menu != null) {
            final MenuItem newMsgItem = menu.findItem(R.id.action_newmsg);
            newMsgItem.setEnabled(enabled);
        }
    }

    /**
     * Each call shows the progress bar and queues a new database read. The UI update in
     * addMessages hides the bar again, so overlapping calls each replace the list in turn.
     */
    private void refreshMsgList() {
        Log.d(TAG, "Now refresh message list async from DB");
        showProgressBar();
        Needle.onBackgroundThread()
                .withTaskType("vehicle-message-list")
                .withThreadPoolSize(POOL_SIZE)
                .execute(new AsyncDataBackgroundTask());
    }

    /**
     * Clears the adapter first so repeated refreshes never duplicate rows, then updates the title
     * count from the new size.
     */
    private void addMessages(List<TmMessage> itemList) {
        adapter.clear();
        adapter.addAll(itemList);
        setTitleResult();
        Log.d(TAG, "Got " + itemList.size() + " messages from DB for vehicle " + vehicle);
        hideProgressBar();// set list visible when data is loaded
    }

    /**
     * Example: with daysOff 3, the cutoff is the current time minus 3 calendar days. Only messages
     * for this vehicle's inoid after that moment are read. With no vehicle, an empty list is
     * returned.
     */
    private List<TmMessage> getDataFromDB() {
        List<TmMessage> messages = new ArrayList<>();
        if (vehicle != null) {
            final GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.add(Calendar.DAY_OF_MONTH, -daysOff); // get only messages in acceptable interval
            Date fromDate = gregorianCalendar.getTime();
            Log.d(TAG, "Loading data after date: " + fromDate);
            messages = TmMessageService.getMessagesForVehicleAfterDate(vehicle.getInoid(), fromDate);
            // The comparator orders messages newest first. loadAndCheckVehicleMessages relies on
            // this order when it scans the adapter.
            Collections.sort(messages, new TmMessageDateComparator());
        }
        return messages;
    }

    /**
     * Callback method from {@link TmMessageCallback}
     * indicating that messages were loaded and that we can
     * proceed.
     */
    @Override
    public void dataReceived() {
        // Invoked after the remote loader has stored new messages, so the list is re-read from the
        // database.
        refreshMsgList();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu theMenu) {
        final MenuInflater menuInflater = getMenuInflater();
        // Kept so changeActionBarStatus can find the new-message item after the menu is built.
        menu = theMenu; // we need to store this in order
        // to disable/enable actionbar later on
        menuInflater.inflate(R.menu.msglist_activity_newmsg_action, menu);
        menuInflater.inflate(R.menu.info, menu);
        // When offline at menu creation, the new-message item is disabled. It is not re-enabled
        // anywhere shown here.
        if (!isOnline()) {
            hideActionbar();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Log.d(TAG, "->onOptionsItemSelected: " + item.getTitle());
        switch (item.getItemId()) {
            case R.id.action_info:
                final Intent infoIntent = new Intent(this, InformationActivity.class);
                startActivity(infoIntent);
                return true;
            case android.R.id.home:
                Log.d(TAG, "android.R.id.home");
                finish();
                return true;
            // Every item other than info and home, including the new-message action, opens the
            // send screen for this vehicle.
            default:
                final Intent intent = new Intent(this, VehicleMessageSendActivity.class);
                intent.putExtra("extra_vehicle", vehicle);
                startActivityForResult(intent, NEW_MESSAGE_REQUEST_CODE); // with a request code, we receive success/failure when send finishes
                return true;
        }
    }

    /**
     * Called when the message sent activity has returned. If result is OK, will load data again
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The send screen sets RESULT_OK only after a successful send, so any other result (such
        // as back navigation) causes no reload.
        if (requestCode == NEW_MESSAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) { // Message was sent
                refreshFBDataNow(); // Reload data
            }
        }
    }


    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Requires an active network that is both available and connected; no active network
        // counts as offline.
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    @Override
    public void onItemClick(final AdapterView<?> aAdapter, final View view, final int position,
                            final long id) {
        final TmMessage message = adapter.getItem(position);
        final Intent intent = new Intent(this, VehicleMessageActivity.class);
        intent.putExtra(MESSAGE, new VehicleMessageParcelable(message));
        startActivity(intent);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A new refresher is created on each start and stopped in onStop, so at most one is
        // running while the activity is visible. It receives this activity as its UpdateFBData
        // target.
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
        AnalyticsLogger.log("Enter TM2G/TM3G message list page");
        // Re-reads the database on every return to the screen, which picks up messages stored
        // while another screen was in front.
        refreshMsgList();
    }

    @Override
    protected void onDestroy() {
        if (refresher != null) {
            refresher.stopRefresh();
        }
        TmMessageDataLoader.removeCallBack(this);
        super.onDestroy();
    }

    /**
     * Starts a remote load, then immediately re-reads the database so the list reflects whatever
     * is already stored before the remote data arrives.
     */
    @Override
    public void refreshFBDataNow() {
        Log.d(TAG, "<->refreshFBDataNow");
        checkDateAndLoadRest();
        refreshMsgList();
    }

    private void checkDateAndLoadRest() { // Check if messages need to be loaded
        Log.d(TAG, "Load from SOAP");
        loadAndCheckVehicleMessages();
    }

    /**
     * Picks the start date for the remote load. Because the adapter is sorted newest first, the
     * loop only ever matches index 0 when that message is inside the window. Example: daysOff 3
     * and the newest message is 1 day old gives a load starting at that message's sent time. An
     * empty list, or a newest message older than 3 days, gives now minus 3 days.
     */
    private void loadAndCheckVehicleMessages() {
        final GregorianCalendar gregorianCalendar1 = new GregorianCalendar();
        gregorianCalendar1.add(Calendar.DAY_OF_MONTH, -daysOff);
        for (int i = 0; i < adapter.getCount(); i++) {
            Date sentTime = adapter.getMessageFromList(i).getSentTime();
            if (sentTime.getTime() >= gregorianCalendar1.getTimeInMillis()) { // Only load messages that have '-daysOff' days of timespan
                gregorianCalendar1.setTimeInMillis(sentTime.getTime());
                break;
            }
        }

        final TmMessageDataLoader messageDataLoader = new TmMessageDataLoader(this);
        messageDataLoader.loadMessages(vehicle.getInoid(), gregorianCalendar1.getTime());
    }

    private void setTitleResult() {
        // Example: title "Messages" with 4 rows becomes "Messages (4)"; the base title is captured
        // once in onCreate, so counts never stack.
        setTitle(title + " (" + adapter.getCount() + ")");
    }

    private void setListVisible(boolean value) {
        listView.setVisibility((value) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * doWork runs on a Needle background thread and only reads the database. thenDoUiRelatedWork
     * runs on the UI thread and is the only place the adapter is touched.
     */
    class AsyncDataBackgroundTask extends UiRelatedTask<List<TmMessage>> {

        @Override
        protected List<TmMessage> doWork() {
            Log.d(TAG, "->loading from DB");
            final List<TmMessage> dataFromDB = getDataFromDB();
            Log.d(TAG, "<-loading from DB - itemcount: " + dataFromDB.size());
            return dataFromDB;
        }

        @Override
        protected void thenDoUiRelatedWork(List<TmMessage> result) {
            Log.d(TAG, "->Post add messages " + result.size());
            addMessages(result);
        }
    }

    /**
     * Sorts by sent time descending by passing the right-hand date first. Messages without a sent
     * time sort after all dated ones.
     */
    private final static class TmMessageDateComparator implements
            Comparator<TmMessage>, Serializable {

        private static final long serialVersionUID = -3525244569425897671L;

        @Override
        public int compare(final TmMessage lhs, final TmMessage rhs) {
            final Date date = lhs.getSentTime();
            final Date date2 = rhs.getSentTime();
            return nullSafeDateComparator(date2, date);
        }

        private int nullSafeDateComparator(final Date o1, final Date o2) {
            // Exactly one date is null here. The null one is treated as smaller, which after the
            // argument swap puts null-dated messages last.
            if (o1 == null ^ o2 == null) {
                return (o1 == null) ? -1 : 1;
            }

            if (o1 == null && o2 == null) {
                return 0;
            }
            return o1.compareTo(o2);
        }
    }
}
