/*
 * Shows the user's notifications in a list and opens a related screen when one is tapped. Each
 * onResume registers this activity as a listener, expires the notifications cache and asks the
 * data manager to fetch. onServiceResult then reads the list from the cache on the UI thread, and
 * refreshList shows either the empty view or the bound list. openNotificationTarget is reached
 * from a row click and from a tap on a row's body. It maps the numeric type to a screen and saves
 * the scroll state so refreshList can restore it. On pause, if signed in, every listed
 * notification is marked read on the server and in the cache.
 */
package com.aldania.core.activity.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AppHelper;
import logging.AppLogger;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.activity.payment.P2PHistoryListActivity;
import com.aldania.core.activity.settings.CardManageActivity;
import com.aldania.core.activity.settings.SecuritySettingsActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationActivity;
import com.aldania.core.data.gdc.MarkAsReadRequest;
import com.aldania.core.data.gdc.NotificationData;
import com.aldania.core.data.gdc.NotificationFields;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.notification.packet.GetNotificationsPacket;
import com.aldania.core.network.notification.packet.MarkAsReadPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class DashBoardNotificationListActivity extends BaseListActivity {
    public NotificationDataManager notificationDataManager;
    /**
     * Rows currently shown. This is null until a fetch result arrives and is reset to null on
     * every resume; the adapter and refreshList treat null the same as an empty list.
     */
    public ArrayList<NotificationFields> notifications;
    public NotificationListAdapter adapter;
    public LayoutInflater inflater;
    public ListView notificationListView;
    public View loadingView;
    public View emptyView;
    /**
     * Scroll position captured just before a notification's screen is opened, reapplied by
     * refreshList when the list is shown again. It stays null until the first such tap.
     */
    public Parcelable listState = null;
    /**
     * Set once when the activity is created and used as "today" when rows format their timestamps,
     * so a screen left open past midnight still compares against its creation day.
     */
    public final Calendar calendar = Calendar.getInstance();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dashboard_notification_list);
        inflater = LayoutInflater.from(this);
        titleBar.setTitle(R.string.notifications);
        // The shared empty-results layout is reused with a notification-specific image and
        // message.
        emptyView = findViewById(R.id.layout_search_no_result);
        ImageView emptyImage = emptyView.findViewById(R.id.img_empty);
        emptyImage.setImageResource(R.drawable.ic_empty_notifications);
        TextView emptyMessage = emptyView.findViewById(R.id.txt_msg);
        emptyMessage.setText(R.string.no_notification_results);
        loadingView = findViewById(R.id.layout_search_loading);
        // ensureListView fills the inherited listView, which is kept under its own name for the
        // rest of the screen.
        ensureListView();
        notificationListView = listView;
        notificationDataManager = CoreServices.instance.notificationDataManager;
        // The adapter is created here but is bound only in refreshList, once there is data to
        // show.
        adapter = new NotificationListAdapter(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removing the listener first keeps a fetch that finishes after pause from reaching this
        // screen's views.
        notificationDataManager.removeListener(this);
        if (SessionManager.instance.signedIn) {
            // Read-marking needs a signed-in session and covers only what was on screen; a null or
            // empty list sends no request.
            if (!LptUtil.isNullOrEmpty(notifications)) {
                ArrayList<String> ids = new ArrayList<>();
                for (NotificationFields notificationFields : notifications) {
                    ids.add(notificationFields.NotificationId);
                }
                // Every displayed id goes into one request, so three rows give a three-id list.
                // The packet is sent with null where onResume passes this activity.
                MarkAsReadRequest request = new MarkAsReadRequest(ids, true);
                notificationDataManager.sendPacket(
                        null,
                        new MarkAsReadPacket(notificationDataManager.sessionManager, request),
                        3,
                        4
                );
            }
            // The cached entries are also flagged read locally so the cache matches what was sent.
            // Null entries are skipped.
            NotificationData data = GetNotificationsPacket.cache.get();
            if (data != null && !LptUtil.isNullOrEmpty(data.mNotifications)) {
                for (NotificationFields notificationFields : data.mNotifications) {
                    if (notificationFields != null) {
                        notificationFields.IsRead = true;
                    }
                }
                // A new NotificationData wraps the same entries and total, and update replaces the
                // cached value with it.
                NotificationData newData = new NotificationData(0, data.mNotifications,
                        data.mTotalNotifications);
                GetNotificationsPacket.cache.update(newData);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registering before the fetch is started lets the result reach onServiceResult.
        notificationDataManager.addListener(this);
        // Only the loading view is visible until a result arrives.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        notificationListView.setVisibility(View.GONE);
        // Clearing the list means a failed fetch ends on the empty view rather than on stale rows.
        notifications = null;
        GdcCache cache = GetNotificationsPacket.cache;
        // The cache is expired before the request so its stored list is marked out of date for
        // this fetch.
        cache.expire();
        notificationDataManager.fetchCached(
                this,
                new GetNotificationsPacket(notificationDataManager.sessionManager),
                1,
                2,
                cache
        );
    }

    /**
     * Takes the activity explicitly and is called from the UI-thread runnable. A null or empty
     * list shows the empty view. Otherwise the list is shown, bound, given the click handler and
     * no divider, and any saved scroll state is reapplied.
     */
    public static void refreshList(DashBoardNotificationListActivity activity) {
        if (LptUtil.isNullOrEmpty(activity.notifications)) {
            activity.notificationListView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
            activity.notificationListView.setVisibility(View.VISIBLE);
            activity.bindAdapter(activity.adapter);
            activity.notificationListView.setOnItemClickListener(activity.onItemClickListener);
            activity.notificationListView.setDivider(null);
            // listState is set only by openNotificationTarget, so a restore happens only after
            // returning from a notification's screen.
            if (activity.listState != null)
                activity.notificationListView.onRestoreInstanceState(activity.listState);
        }
    }

    /**
     * getItemId returns the position, so id is the row index here. The size check guards against a
     * click on a row that the current list no longer covers, and a null entry opens nothing.
     */
    public final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (notifications.size() > id) {
                NotificationFields notification = notifications.get((int) id);
                if (notification != null)
                    openNotificationTarget(DashBoardNotificationListActivity.this, notification.NotificationTypeId);
            }
        }
    };

    /**
     * Chooses a screen from the type id. A null id opens the transaction list, and a non-numeric
     * id or unlisted number opens the dashboard. Types 1, 10, 23 and 24 open nothing. For example,
     * "43" opens statement history and "99" falls through to the dashboard. "12" opens card
     * management only when the account has it enabled, and otherwise nothing.
     */
    public static void openNotificationTarget(DashBoardNotificationListActivity activity,
                                              String notificationTypeId) {
        // Screen opened for the notification type; null means there is none
        Class<?> screenClass;
        if (notificationTypeId == null) {
            screenClass = DashBoardTransactionListActivity.class;
        } else {
            try {
                switch (Integer.parseInt(notificationTypeId)) {
                    case 1:
                    case 10:
                    case 23:
                    case 24:
                        screenClass = null;
                        break;
                    case 12:
                        // Card management is checked at tap time. Without it, type 12 behaves like
                        // the types that open nothing.
                        screenClass = CoreServices.getUserDataManager().getAccountDataManager().isCardManagementEnabled()
                                ? CardManageActivity.class : null;
                        break;
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 25:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 42:
                    case 45:
                    case 46:
                    case 85:
                    case 86:
                    case 88:
                        screenClass = DashBoardTransactionListActivity.class;
                        break;
                    case 9:
                    case 11:
                    case 13:
                    case 14:
                    case 91:
                        screenClass = SettingsPersonalInformationActivity.class;
                        break;
                    case 15:
                        screenClass = SecuritySettingsActivity.class;
                        break;
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 44:
                    case 50:
                    case 82:
                    case 83:
                    case 89:
                        screenClass = SettingsHomeActivity.class;
                        break;
                    case 27:
                    case 29:
                    case 30:
                    case 32:
                    case 34:
                    case 41:
                        screenClass = P2PHistoryListActivity.class;
                        break;
                    case 43:
                        screenClass = DashboardStatementHistoryActivity.class;
                        break;
                    default:
                        screenClass = DashboardActivity.class;
                        break;
                }
            } catch (NumberFormatException e) {
                // A non-numeric id falls back to the dashboard instead of failing the tap.
                screenClass = DashboardActivity.class;
            }
        }
        if (screenClass != null) {
            // Scroll state is saved only when a screen actually opens, so refreshList can return
            // the user to the same place.
            activity.listState = activity.notificationListView.onSaveInstanceState();
            AppHelper.logEvent("notification.action.itemClicked", null);
            Intent intent = new Intent(activity, screenClass);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the back stack, the
            // activities above it are closed and it comes to the front. No second copy is stacked
            // on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            // Types with no screen are only logged; otherwise the tap is ignored.
            AppLogger.log("No screen to start for the notification");
        }
    }

    @Override
    public final void onServiceResult(final int type, final int result, final Object payload) {
        // View updates are posted with runOnUiThread, which runs them on the main thread whatever
        // thread delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading view is hidden for every result, even for types this screen does not
                // act on.
                loadingView.setVisibility(View.GONE);
                // Only type 13 is handled. Result 1 reads the freshly cached list. Result 2
                // refreshes while notifications is still null from onResume, which shows the empty
                // view. Any other result leaves all three views hidden.
                if (type == 13) {
                    if (result == 1) {
                        notifications = GetNotificationsPacket.cache.get().mNotifications;
                        refreshList(DashBoardNotificationListActivity.this);
                    } else if (result == 2) {
                        refreshList(DashBoardNotificationListActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Reads the outer activity's notifications directly. The weak reference is used as a check
     * that the host is still reachable; when it is cleared, the adapter reports zero rows and null
     * items.
     */
    public final class NotificationListAdapter extends BaseAdapter {
        public final WeakReference<DashBoardNotificationListActivity> activityRef;

        public NotificationListAdapter(DashBoardNotificationListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public int getCount() {
            return activityRef.get() != null && DashBoardNotificationListActivity.this.notifications != null
                    ? DashBoardNotificationListActivity.this.notifications.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return activityRef.get() != null && DashBoardNotificationListActivity.this.notifications != null
                    ? DashBoardNotificationListActivity.this.notifications.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which the click listener relies on to index
            // notifications.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemDetailViewHolder holder;
            // A new row is inflated and its child views are looked up once. Recycled rows then
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = DashBoardNotificationListActivity.this.inflater.inflate(R.layout.item_notification_detail_row,
                        parent, false);
                holder = new ItemDetailViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemDetailViewHolder) convertView.getTag();
            }
            final DashBoardNotificationListActivity hostActivity = activityRef.get();
            // With no host or no data, the row is hidden instead of bound.
            if (hostActivity == null || LptUtil.isNullOrEmpty(DashBoardNotificationListActivity.this.notifications)) {
                convertView.setVisibility(View.GONE);
            } else {
                int icon;
                NotificationFields notificationFields = DashBoardNotificationListActivity.this.notifications.get(position);
                Calendar timestamp = Calendar.getInstance();
                timestamp.setTime(notificationFields.TimeStamp);
                String date;
                // A same-day timestamp shows as "Today" plus 12-hour time, such as "Today 09:05
                // PM". An older one gets full weekday, short month, day and year before the time.
                if (LptUtil.isSameDay(timestamp, hostActivity.calendar)) {
                    date = "Today " + LptUtil.formatDate(notificationFields.TimeStamp, "hh:mm a");
                } else {
                    date = LptUtil.formatDate(notificationFields.TimeStamp, "EEEE MMM dd, yyyy hh:mm a");
                }
                holder.dateView.setText(date);
                // A null or empty title hides its view, so a recycled row does not keep an earlier
                // title.
                if (LptUtil.isNullOrEmpty(notificationFields.Title)) {
                    holder.titleView.setVisibility(View.GONE);
                } else {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(Html.fromHtml(notificationFields.Title));
                }
                Spanned body = Html.fromHtml(notificationFields.Body);
                holder.summaryView.setText(body);
                // LinkMovementMethod makes links inside the HTML body respond to taps.
                holder.summaryView.setMovementMethod(LinkMovementMethod.getInstance());

                final String notificationTypeId = notificationFields.NotificationTypeId;
                // A tap on the body opens the same target a row click would, using the type id
                // captured for this row.
                holder.summaryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNotificationTarget(hostActivity, notificationTypeId);
                    }
                });
                // The unread marker is set both ways every time because rows are recycled.
                if (notificationFields.IsRead) {
                    holder.unreadView.setVisibility(View.GONE);
                } else {
                    holder.unreadView.setVisibility(View.VISIBLE);
                }
                // Icon for the notification type
                if (notificationTypeId == null) {
                    icon = R.drawable.ic_nt_info;
                } else {
                    try {
                        // The icon is chosen independently of the target screen. For example, "7"
                        // shows the dollar-sign icon but opens the transaction list, and "16" gets
                        // the happy-face icon but opens the dashboard.
                        switch (Integer.parseInt(notificationTypeId)) {
                            case 1:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 48:
                                icon = R.drawable.ic_nt_shield;
                                break;
                            case 2:
                            case 3:
                            case 7:
                            case 23:
                            case 24:
                            case 25:
                            case 28:
                            case 33:
                            case 35:
                            case 38:
                            case 39:
                            case 42:
                            case 46:
                            case 49:
                            case 50:
                            case 103:
                            case 104:
                            case 230:
                            case 241:
                                icon = R.drawable.ic_nt_dollar_sign;
                                break;
                            case 4:
                                icon = R.drawable.ic_nt_bolt;
                                break;
                            case 6:
                                icon = R.drawable.ic_nt_cash;
                                break;
                            case 16:
                                icon = R.drawable.ic_nt_happy_face;
                                break;
                            case 17:
                                icon = R.drawable.ic_nt_card;
                                break;
                            case 18:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 30:
                            case 31:
                            case 34:
                            case 36:
                            case 37:
                            case 40:
                            case 41:
                            case 44:
                            case 45:
                            case 82:
                            case 83:
                            case 87:
                            case 105:
                            case 106:
                            case 107:
                            case 124:
                            case 125:
                            case 126:
                            case 132:
                            case 133:
                            case 165:
                                icon = R.drawable.ic_nt_alert;
                                break;
                            case 26:
                                icon = R.drawable.ic_nt_money_in;
                                break;
                            case 27:
                            case 29:
                            case 32:
                                icon = R.drawable.ic_nt_money_out;
                                break;
                            case 43:
                                icon = R.drawable.ic_nt_document;
                                break;
                            default:
                                icon = R.drawable.ic_nt_info;
                                break;
                        }
                    } catch (NumberFormatException e) {
                        icon = R.drawable.ic_nt_info;
                    }
                }
                holder.iconView.setImageResource(icon);
            }
            return convertView;
        }

        /**
         * Holds a row's child views, found once when the row is inflated.
         */
        public final class ItemDetailViewHolder {
            public final TextView dateView;
            public final TextView titleView;
            public final TextView summaryView;
            public final View unreadView;
            public final ImageView iconView;

            public ItemDetailViewHolder(View view) {
                dateView = view.findViewById(R.id.txt_notification_date);
                titleView = view.findViewById(R.id.txt_title);
                summaryView = view.findViewById(R.id.txt_summary);
                unreadView = view.findViewById(R.id.unread_image);
                iconView = view.findViewById(R.id.img_icon);
            }
        }
    }
}
