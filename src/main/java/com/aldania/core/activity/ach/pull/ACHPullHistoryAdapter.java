/*
 * Shows a list of ACH pull transfers, one row per transfer, grouped under date headers. Rows for
 * pending transfers can be slid left to reach a cancel control. The adapter keeps at most one open
 * row in openSlideView and closes it on rebind, on a content tap or on a cancel tap. Taps and
 * cancel confirmations are forwarded to the ACHPullHistoryFragment passed in as the item listener.
 * That fragment also receives the cancel result, through the result codes given to the gateway
 * request.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solretix.greendot.R;
import com.aldania.core.data.gateway.ACHTransfer;
import com.aldania.core.data.gdc.enums.ACHPullTransferStatusEnum;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.ach.CancelACHTransferPacket;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;

public final class ACHPullHistoryAdapter extends RecyclerView.Adapter implements LeftSlideView.IonSlidingButtonListener {

    /**
     * Used for inflation, resources and the window service; the constructor takes a
     * FragmentActivity.
     */
    public final Context context;
    /**
     * Rows shown by the list, filled and refreshed by the fragment; bind reads both this list and
     * the fragment's transfers list by position, so the two must hold the same transfers in the
     * same order.
     */
    public final ArrayList<ACHTransfer> items = new ArrayList<>();
    /**
     * Must be the ACHPullHistoryFragment itself, because the click handlers cast it to that type
     * to open details and send cancels.
     */
    public final IonSlidingViewClickListener itemClickListener;
    public final IonSlidingViewClickListener setClickListener;
    /**
     * The row currently slid open, or null when none is; every close path scrolls it back, clears
     * isOpen and then nulls this field.
     */
    public LeftSlideView openSlideView = null;

    public ACHPullHistoryAdapter(FragmentActivity context,
                                 IonSlidingViewClickListener itemClickListener,
                                 IonSlidingViewClickListener setClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.setClickListener = setClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only MyViewHolder instances come from onCreateViewHolder, so the cast holds for this
        // adapter.
        final MyViewHolder myHolder = (MyViewHolder) holder;
        // Close any open slide menu before binding.
        if (openSlideView == null ? false : true) {
            if (openSlideView.isOpen) {
                openSlideView.scrollTo(0, 0);
                openSlideView.isOpen = false;
            }
            openSlideView = null;
        }

        final ACHTransfer item = items.get(position);
        myHolder.titleText.setText
                (LptUtil.formatDate(item.creationdate, "MMM dd, yyyy"));
        String title = item.bankname;
        String account = item.bankaccountnumber;
        // Masks the account to its last four characters, e.g. bank "First Bank" and number
        // "1234567890" give "First Bank ****7890"; the number must have at least four characters
        // or substring throws.
        account = title + " ****" + account.substring(account.length() - 4);
        myHolder.titleTextView.setText(account);
        // Shows the status enum's text by default; the switch below replaces it with a string
        // resource for every listed status except Pending.
        String status = "" + item.transferstatus;
        myHolder.statusText.setText(status);
        // Default icon, which the switch below replaces for each listed status; the default branch
        // hides it.
        myHolder.iconView.setImageResource(R.drawable.ic_ach_pull_pendding);
        String amount = LptUtil.formatMoney(item.amount);
        myHolder.amountText.setText(amount);
        // The paint is shared with the view, so fake bold stays on the amount text after every
        // bind.
        final TextPaint textPaint = myHolder.amountText.getPaint();
        textPaint.setFakeBoldText(true);

        ViewGroup.LayoutParams lp = myHolder.contentLayout.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Sizes the content area to the full display width, so in the slide view the content fills
        // the row and the rest lies beyond the right edge until the row is slid.
        lp.width = displayMetrics.widthPixels;

        //only pending transfers can be slid open to show the cancel button
        if(item.transferstatus == ACHPullTransferStatusEnum.Pending ){
            myHolder.slideView.canLeftSlide = true;
        }else{
            myHolder.slideView.canLeftSlide = false;
        }

        // A header is shown only when the day differs from the previous row's day, e.g. two
        // adjacent transfers on the same date show one header above the first; this compares only
        // neighbours, so equal dates that are not adjacent each get a header.
        if (position > 0 &&
                LptUtil.formatDate(item.creationdate, "MMMM dd, yyyy")
                        .equals(LptUtil.formatDate(items.get(position - 1).creationdate, "MMMM dd, yyyy"))) {
            myHolder.dateTitleLayout.setVisibility(View.GONE);
        } else {
            // show the date title; the spacer above it is hidden for the first item.
            myHolder.dateTitleLayout.setVisibility(View.VISIBLE);
            // The spacer separates a header from the group above it, so the first row has none.
            if (position == 0) {
                myHolder.emptyView.setVisibility(View.GONE);
            } else {
                myHolder.emptyView.setVisibility(View.VISIBLE);
            }
        }

        // Every branch sets both icon visibility and text colours, so a recycled row never keeps
        // the look of its previous status; Failed and Returned share one look.
        switch (item.transferstatus) {
            case Pending:
                myHolder.iconView.setVisibility(View.VISIBLE);
                myHolder.iconView.setImageResource(R.drawable.ic_ach_pull_pendding);
                myHolder.titleTextView.
                        setTextColor(context.getResources().getColor(R.color.text_gray_op99));
                myHolder.amountText.
                        setTextColor(context.getResources().getColor(R.color.text_gray_op99));
                break;
            case Failed:
            case Returned:
                myHolder.iconView.setVisibility(View.VISIBLE);
                myHolder.iconView.setImageResource(R.drawable.ic_ach_pull_history_failed);
                myHolder.statusText.setText(R.string.ach_transfer_history_failed);
                myHolder.titleTextView.
                        setTextColor(context.getResources().getColor(R.color.gobank_dark_grey));
                myHolder.amountText.setTextColor(context.getResources().getColor(R.color.text_red_ach));
                break;
            case Canceled:
                myHolder.iconView.setVisibility(View.VISIBLE);
                myHolder.statusText.setText(R.string.ach_transfer_history_cancelled);
                myHolder.iconView.setImageResource(R.drawable.ic_ach_pull_cancelled);
                myHolder.titleTextView.
                        setTextColor(context.getResources().getColor(R.color.gobank_dark_grey));
                myHolder.amountText.
                        setTextColor(context.getResources().getColor(R.color.text_red_ach));
                break;
            case Sent:
                myHolder.iconView.setVisibility(View.VISIBLE);
                myHolder.iconView.setImageResource(R.drawable.ic_ach_pull_in_progress);
                myHolder.statusText.setText(R.string.ach_transfer_history_in_progress);
                myHolder.titleTextView.
                        setTextColor(context.getResources().getColor(R.color.text_gray_op99));
                myHolder.amountText.
                        setTextColor(context.getResources().getColor(R.color.text_gray_op99));
                break;
            case Successful:
                myHolder.iconView.setVisibility(View.VISIBLE);
                myHolder.iconView.setImageResource(R.drawable.ic_ach_pull_complete);
                myHolder.statusText.setText(R.string.ach_transfer_history_complete);
                myHolder.titleTextView.
                        setTextColor(context.getResources().getColor(R.color.gobank_dark_grey));
                myHolder.amountText.
                        setTextColor(context.getResources().getColor(R.color.text_green_completed));
                break;
            // Only this branch colours statusText, so after it runs a recycled row keeps that
            // status colour.
            default:
                myHolder.iconView.setVisibility(View.INVISIBLE);
                myHolder.titleTextView.
                        setTextColor(context.getResources().getColor(R.color.gobank_dark_grey));
                myHolder.statusText.
                        setTextColor(context.getResources().getColor(R.color.text_gray_op99));
                myHolder.amountText.
                        setTextColor(context.getResources().getColor(R.color.gobank_dark_grey));
                break;
        }

        // A new listener is set on each bind, replacing the one from the holder's previous
        // position.
        myHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap closes an open slide menu instead of opening the transfer.
                if (openSlideView == null ? false : true) {
                    if (openSlideView != null) {
                        if (openSlideView.isOpen) {
                            openSlideView.smoothScrollTo(0, 0);
                            openSlideView.isOpen = false;
                        }
                        openSlideView = null;
                    }
                } else {
                    // Reads the holder's current layout position at tap time rather than the bound
                    // position, which can be stale after later changes to the list.
                    int layoutPosition = myHolder.getLayoutPosition();
                    ACHPullHistoryFragment fragment = (ACHPullHistoryFragment) itemClickListener;
                    AppHelper.logEvent("achPull.action.dbTransferDetailTap", null);
                    Intent intent = new Intent(fragment.getActivity(), ACHPullViewTransferActivity.class);
                    // Request code 233 is what the fragment's onActivityResult checks to reload
                    // the history when the detail screen returns RESULT_OK.
                    intent.putExtra("intent_extra_ach_pull_transfer", (Serializable) fragment.transfers.get(layoutPosition));
                    fragment.startActivityForResult(intent, 233);
                }
            }
        });

        // Replaces any earlier listener so the set button takes taps without acting.
        myHolder.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The set button has no action.
            }
        });

        myHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close any open slide menu.
                if (openSlideView == null ? false : true) {
                    if (openSlideView != null) {
                        if (openSlideView.isOpen) {
                            openSlideView.smoothScrollTo(0, 0);
                            openSlideView.isOpen = false;
                        }
                        openSlideView = null;
                    }
                }
                // The position is taken when cancel is tapped and used again only when the dialog
                // is confirmed, to look up the transfer's reference id in the fragment's list.
                final int layoutPosition = myHolder.getLayoutPosition();
                final ACHPullHistoryFragment fragment = (ACHPullHistoryFragment) itemClickListener;
                AppHelper.logEvent("achPull.action.dbTransferCancelTap", null);
                final CancelDialog dialog = CancelDialog.create(fragment.getActivity(), R.drawable.ic_ach_pull_cancel,
                        fragment.getString(R.string.ach_pull_detail_cancel_content),
                        fragment.getString(R.string.ach_pull_transfer_cancel_btn2),
                        fragment.getString(R.string.ach_pull_detail_cancel_continue));
                // Only the positive button is wired here, so any other way out of the dialog sends
                // nothing.
                dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the dialog before the loading dialog appears; the fragment
                        // dismisses that loading dialog when it receives result 172 or 173.
                        dialog.cancel();
                        AppHelper.logEvent("achPull.action.transferCancelTap", null);
                        fragment.showLoadingDialog(R.string.loading);
                        DataManager manager = GatewayAPIManager.getInstance();
                        String transactionreferenceid = fragment.transfers.get(layoutPosition).transactionreferenceid;
                        synchronized (manager) {
                            // 172 reports success, 173 failure.
                            manager.sendPacket(fragment, new CancelACHTransferPacket(transactionreferenceid), 172, 173);
                        }
                    }
                });
                dialog.showCentered();
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_ach_pull_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void setOpenSlideView(View view) {
        openSlideView = (LeftSlideView) view;
    }

    @Override
    public void closeOtherSlide(LeftSlideView slidingButtonView) {
        if (openSlideView == null ? false : true) {
            if (openSlideView != null && openSlideView != slidingButtonView) {
                if (openSlideView.isOpen) {
                    openSlideView.smoothScrollTo(0, 0);
                    openSlideView.isOpen = false;
                }
                openSlideView = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Declares no methods; it serves only as the type under which the fragment is passed in and
     * later cast back.
     */
    public interface IonSlidingViewClickListener {
    }

    /**
     * Caches the row's child views once per inflated row, so bind does no lookups.
     */
    public final class MyViewHolder extends RecyclerView.ViewHolder {
        public final View emptyView;
        public final LinearLayout dateTitleLayout;
        public final TextView setButton;
        public final TextView titleText;
        public final View deleteLayout;
        public final ViewGroup contentLayout;
        public final LeftSlideView slideView;
        public final TextView titleTextView;
        public final TextView statusText;
        public final ImageView iconView;
        public final LptTextView amountText;

        public MyViewHolder(View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.view_empty);
            dateTitleLayout = itemView.findViewById(R.id.ll_date_title);
            setButton = (TextView) itemView.findViewById(R.id.tv_set);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            deleteLayout = itemView.findViewById(R.id.ll_delete);
            contentLayout = (ViewGroup) itemView.findViewById(R.id.layout_content);
            slideView = (LeftSlideView) itemView.findViewById(R.id.slide_view);
            // Each row reports its slide state to this adapter, which is how openSlideView and
            // closeOtherSlide learn about open rows.
            slideView.setSlidingButtonListener(ACHPullHistoryAdapter.this);
            titleTextView = (TextView) itemView.findViewById(R.id.txt_title);
            statusText = (TextView) itemView.findViewById(R.id.txt_status);
            iconView = (ImageView) itemView.findViewById(R.id.img_icon);
            amountText = (LptTextView) itemView.findViewById(R.id.tv_amount);

        }
    }
}
