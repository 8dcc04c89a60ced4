/*
 * Binds a list of scheduled ACH pull transfers to swipeable rows. Each row shows the bank name
 * with the last four account digits, a frequency and day line, start and end dates, an optional
 * memo and the amount. The adapter keeps at most one open row in openSlideView. That row is closed
 * when any row binds, when a row is tapped, and when another row reports through the LeftSlideView
 * listener callbacks. Tapping a row's content opens a detail activity with request code 17, and
 * tapping delete confirms and then sends a delete packet. Both handlers cast clickListener to
 * ACHPullScheduledFragment and read that fragment's adapter.items, so the adapter relies on being
 * created by that fragment.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.data.gateway.GetACHTransactionSchedulesResponse;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.ach.DeleteACHPullScheduledPacket;
import com.aldania.core.util.LptUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import logging.AppLogger;

public final class ACHPullScheduledAdapter extends RecyclerView.Adapter
        implements LeftSlideView.IonSlidingButtonListener {
    /**
     * Used for inflating rows, loading string resources and getting the window service for the
     * screen width.
     */
    public final Context context;
    /**
     * Row data; the fragment clears and refills it on each schedule load, and positions from the
     * holders index straight into it.
     */
    public final ArrayList<GetACHTransactionSchedulesResponse.Schedule> items = new ArrayList<>();

    /**
     * Declares no methods; the click handlers only use the instance by casting it to
     * ACHPullScheduledFragment.
     */
    public interface IonSlidingViewClickListener {
    }

    public final IonSlidingViewClickListener clickListener;

    /**
     * The row currently swiped open, or null; set through setOpenSlideView and cleared each time a
     * row is bound or tapped, or when another row opens.
     */
    public LeftSlideView openSlideView = null;

    public ACHPullScheduledAdapter(FragmentActivity context, IonSlidingViewClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public final class MyViewHolder extends RecyclerView.ViewHolder {
        public final LeftSlideView slideView;
        public final TextView titleView;
        public final TextView statusView;
        public final ViewGroup contentLayout;
        public final TextView amountView;
        public final View deleteView;
        public final TextView explainView;
        public MyViewHolder(View view) {
            super(view);
            TextView setView = view.findViewById(R.id.tv_set);
            deleteView = view.findViewById(R.id.ll_delete);
            contentLayout = view.findViewById(R.id.layout_content);
            slideView = view.findViewById(R.id.slide_view);
            // Every row reports to this one adapter, which is what lets it close the previous open
            // row when a new one slides.
            slideView.setSlidingButtonListener(ACHPullScheduledAdapter.this);
            titleView = view.findViewById(R.id.txt_title);
            statusView = view.findViewById(R.id.txt_status);
            ImageView iconView = view.findViewById(R.id.img_icon);
            explainView = view.findViewById(R.id.txt_explain);
            amountView = view.findViewById(R.id.tv_amount);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_ach_pull_schedeled, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder itemHolder = (MyViewHolder) holder;
        // Any bind closes the tracked open row at once, without animation, and forgets it, so no
        // row stays swiped while the list redraws.
        if (this.openSlideView != null) {
            LeftSlideView openView = this.openSlideView;
            if (openView.isOpen) {
                openView.scrollTo(0, 0);
                openView.isOpen = false;
            }
            this.openSlideView = null;
        }
        GetACHTransactionSchedulesResponse.Schedule schedule = this.items.get(position);
        // Keeps only the last four characters of the account number, e.g. an account ending in
        // 6789 shows as the bank name followed by " ****6789".
        itemHolder.titleView.setText(schedule.externalbankname + " ****"
                + schedule.externalbankaccountnumber.substring(
                        schedule.externalbankaccountnumber.length() - 4));
        // Weekly and biweekly rows keep this day name; one-time and monthly rows overwrite it
        // below.
        String day = ACHPullUtils.getScheduleDayName(schedule.scheduleday);
        String frequency = "";
        // Frequency code "1" is one-time: the day is the weekday of the start date. If parsing
        // fails, the error is logged and day stays "", so the line shows only the frequency.
        if (schedule.frequencytype.equals("1")) {
            frequency = this.context.getString(R.string.ach_schedule_onetime);
            day = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                Date startDate = sdf.parse(schedule.startdate);
                Calendar c = new GregorianCalendar();
                c.setTime(startDate);
                // Calendar numbers the week from 1 for Sunday to 7 for Saturday, which these cases
                // map to English names.
                switch (c.get(Calendar.DAY_OF_WEEK)) {
                    case 1:
                        day = "Sunday";
                        break;
                    case 2:
                        day = "Monday";
                        break;
                    case 3:
                        day = "Tuesday";
                        break;
                    case 4:
                        day = "Wednesday";
                        break;
                    case 5:
                        day = "Thursday";
                        break;
                    case 6:
                        day = "Friday";
                        break;
                    case 7:
                        day = "Saturday";
                        break;
                }
            } catch (Exception e) {
                String errorMessage = e.getMessage();
                AppLogger.logError(errorMessage);
            }

        } else if (schedule.frequencytype.equals("2")) {
            frequency = this.context.getString(R.string.ach_schedule_weekly);
        } else if (schedule.frequencytype.equals("3")) {
            frequency = this.context.getString(R.string.ach_schedule_biweekly);
        } else if (schedule.frequencytype.equals("4")) {
            frequency = this.context.getString(R.string.ach_schedule_monthly);
            // Days 11 to 19 add "th"; otherwise a final 1 adds "st", a final 2 adds "nd", a final 3
            // adds "rd", and anything else adds "th", e.g. 1 gives "1st", 22 gives "22nd", 15 gives "15th".
            day = String.valueOf(schedule.scheduleday);
            int len = day.length();
            String mod10 = day.substring(len - 1, len);
            // The tens digit is checked first, so "11", "12" and "13" become "11th", "12th" and
            // "13th" instead of taking the endings for 1, 2 and 3; a single digit such as "3"
            // skips that check and becomes "3rd".
            if (len > 1 && day.charAt(len - 2) == '1') {
                day = day + "th";
            } else if (mod10.equals("1")) {
                day = day + "st";
            } else if (mod10.equals("2")) {
                day = day + "nd";
            } else if (mod10.equals("3")) {
                day = day + "rd";
            } else {
                day = day + "th";
            }
        }
        // Frequency and day are joined with no separator, so any space between them must come from
        // the frequency string resource.
        String status = (frequency + day + ".\n") +
                this.context.getString(R.string.ach_transfer_schedule_history_start_date,
                        LptUtil.formatDate(schedule.startdate, "MMM dd, yyyy").toString());
        String enddata = "";
        // Only recurring schedules get an end-date line; one-time rows stop after the start date.
        if (!schedule.frequencytype.equals("1")) {
            enddata = schedule.enddate;
            // An end date starting with "9" marks a schedule without an end
            if (enddata.isEmpty() || !enddata.substring(0,1).equals("9")) {
                enddata = this.context.getString(R.string.ach_pull_end_on)
                        + LptUtil.formatDate(enddata, "MMMM dd, yyyy") + ".";
            } else {
                enddata = this.context.getString(R.string.ach_pull_repeat_indefinitely);
            }
            status = status + "\n" + enddata;
        }
        itemHolder.statusView.setText(status);
        if (schedule.memo.isEmpty()) {
            itemHolder.explainView.setVisibility(View.GONE);
        } else {
            itemHolder.explainView.setVisibility(View.VISIBLE);
            itemHolder.explainView.setText(schedule.memo);
        }
        itemHolder.amountView.setText(LptUtil.formatMoney(schedule.amount));
        // The content spans the full screen width
        ViewGroup.LayoutParams lp = itemHolder.contentLayout.getLayoutParams();
        // Width comes from the default display's metrics, so it is the full screen width in
        // pixels, not the width of the RecyclerView.
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display dp = wm.getDefaultDisplay();
        dp.getMetrics(dm);
        int widthPixel = dm.widthPixels;
        lp.width = widthPixel;
        // Sliding is switched back on at every bind, so a recycled row never keeps a disabled
        // state.
        itemHolder.slideView.canSliding = true;
        itemHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any row is open, a content tap only closes that row with an animation;
                // details open only on a tap made when no row is open.
                if (ACHPullScheduledAdapter.this.openSlideView != null) {
                    LeftSlideView openView = ACHPullScheduledAdapter.this.openSlideView;
                    if (openView.isOpen) {
                        openView.smoothScrollTo(0, 0);
                        openView.isOpen = false;
                    }
                    ACHPullScheduledAdapter.this.openSlideView = null;
                } else {
                    // Layout position is read at tap time, so the item looked up matches where the
                    // row sits now rather than where it was first bound.
                    int layoutPosition = itemHolder.getLayoutPosition();
                    ACHPullScheduledFragment fragment =
                            (ACHPullScheduledFragment) ACHPullScheduledAdapter.this.clickListener;
                    AppHelper.logEvent("achPull.action.dbScheduleDetailTap", null);
                    Intent intent = new Intent(fragment.getActivity(), ACHScheduledTransferDetailActivity.class);
                    intent.putExtra("intent_extra_ach_pull_scheduled_transfer_item_data",
                            (Serializable) fragment.adapter.items.get(layoutPosition));
                    // Request code 17 matches the fragment's onActivityResult, which reloads the
                    // schedules when the detail activity returns RESULT_OK.
                    fragment.startActivityForResult(intent, 17);
                }
            }
        });
        itemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike a content tap, closing the open row here does not stop the action;
                    // the confirm dialog is shown either way.
                    if (ACHPullScheduledAdapter.this.openSlideView != null) {
                        LeftSlideView openView = ACHPullScheduledAdapter.this.openSlideView;
                        if (openView.isOpen) {
                            openView.smoothScrollTo(0, 0);
                            openView.isOpen = false;
                        }
                        ACHPullScheduledAdapter.this.openSlideView = null;
                    }
                    // The position is captured when delete is tapped and reused later when the
                    // user confirms.
                    final int layoutPosition = itemHolder.getLayoutPosition();
                    final ACHPullScheduledFragment fragment =
                            (ACHPullScheduledFragment) ACHPullScheduledAdapter.this.clickListener;
                    final CancelDialog dialog = CancelDialog.create(fragment.getActivity(),
                            R.drawable.ic_ach_pull_delete,
                            fragment.getString(R.string.ach_pull_transfer_delete_title),
                            fragment.getString(R.string.ach_pull_transfer_delete_transfer),
                            fragment.getString(R.string.cancel));
                    // Confirming closes the dialog, shows a loader and sends the delete for the
                    // schedule's id. The fragment then receives the result: 192 shows a deleted
                    // toast and reloads the list, and 193 shows an error dialog.
                    dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            fragment.showLoadingDialog(R.string.loading);
                            DataManager dataManager = GatewayAPIManager.getInstance();
                            String scheduleId = fragment.adapter.items.get(layoutPosition).achtransferscheduleid;
                            // Every sendPacket call in these classes synchronizes on the manager
                            // instance in the same way.
                            synchronized (dataManager) {
                                dataManager.sendPacket(fragment,
                                        new DeleteACHPullScheduledPacket(SessionManager.instance, scheduleId),
                                        192, 193);
                            }
                        }
                    });
                    dialog.showCentered();
                }
            });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void setOpenSlideView(View view) {
        this.openSlideView = (LeftSlideView) view;
    }

    @Override
    public void closeOtherSlide(LeftSlideView currentSlideView){
        if (this.openSlideView != null) {
            LeftSlideView openView = this.openSlideView;
            if (openView != currentSlideView) {
                if (openView.isOpen) {
                    openView.smoothScrollTo(0, 0);
                    openView.isOpen = false;
                }
                this.openSlideView = null;
            }
        }
    }
}
