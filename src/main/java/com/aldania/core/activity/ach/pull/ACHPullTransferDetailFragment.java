/*
 * Fragment that inflates a transfer-detail layout and fills its rows from an ACHTransferDetailData
 * through showTransferDetails. Rows are found through the host activity's view tree, so the
 * fragment must be attached and its view added before the method is called. Which rows are hidden
 * depends on whether the transfer is a push, the exact frequency and repeat strings, and whether a
 * memo is present.
 */
package com.aldania.core.activity.ach.pull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solretix.greendot.R;
import com.aldania.core.data.ach.ACHTransferDetailData;
import com.aldania.core.extension.ACHPullScheduledTransferDetailItem;

public class ACHPullTransferDetailFragment extends Fragment
{
    @Nullable
    @Override
    public final View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_ach_pull_transfer_detail, container, false);
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is detached. Rows are only
     * ever hidden here, never shown again, so a second call on the same views keeps rows hidden by
     * an earlier call.
     */
    public final void showTransferDetails(ACHTransferDetailData data, boolean isPush)
    {
        ACHPullScheduledTransferDetailItem amountText = requireActivity()
                .findViewById(R.id.detail_item_ach_pull_transfer_amount);
        // The amount row appears only for push transfers; the raw amount string is shown with "$"
        // in front and no further formatting.
        if(!isPush) {
            amountText.setVisibility(View.GONE);
        } else {
            amountText.setInfoDesc("$" + data.getAmount());
        }

        TextView fromNameText = requireActivity().findViewById(R.id.text_item_ach_pull_transfer_bank);
        TextView fromCardText = requireActivity().findViewById(R.id.text_item_ach_pull_transfer_card);
        fromNameText.setText(data.getFromName());
        fromCardText.setText(data.getFromCard());

        ACHPullScheduledTransferDetailItem toText = requireActivity()
                .findViewById(R.id.detail_item_ach_pull_transfer_to);
        toText.setInfoDesc(data.getTo());

        ACHPullScheduledTransferDetailItem frequencyText = requireActivity()
                .findViewById(R.id.detail_item_ach_pull_transfer_frequency);
        frequencyText.setInfoDesc(data.getFrequency());

        ACHPullScheduledTransferDetailItem startDateText = requireActivity()
                .findViewById(R.id.detail_item_ach_pull_transfer_start_date);
        startDateText.setInfoDesc(data.getStartdate());

        ACHPullScheduledTransferDetailItem dayText = requireActivity()
                .findViewById(R.id.detail_item_ach_pull_transfer_day);
        // Case-sensitive exact match, so only these two values show the day row. A null frequency
        // throws NullPointerException here.
        if(data.getFrequency().equals("Every Two Weeks") || data.getFrequency().equals("Every Week")) {
            dayText.setInfoDesc(data.getTransferDay());
        } else {
            dayText.setVisibility(View.GONE);
        }

        ACHPullScheduledTransferDetailItem repeatText = requireActivity()
                .findViewById(R.id.detail_item_ach_pull_transfer_repeat);
        // One-time transfers hide the repeat row. Otherwise "Indefinitely" is shown under the
        // repeat title, and any other repeat value shows the end date under the end-date title.
        if(data.getFrequency().equals("One Time")) {
            repeatText.setVisibility(View.GONE);
        } else {
            if(data.getRepeat().equals("Indefinitely")) {
                repeatText.setInfoTitle(getString(R.string.ach_pull_transfer_item_repeat));
                repeatText.setInfoDesc(data.getRepeat());
            } else {
                repeatText.setInfoTitle(getString(R.string.ach_pull_transfer_item_end_date));
                repeatText.setInfoDesc(data.getEnddate());
            }
        }

        ACHPullScheduledTransferDetailItem nameText = requireActivity()
                .findViewById(R.id.detail_item_ach_pull_transfer_name);
        // A null or empty memo hides the name row instead of showing a blank value.
        if(data.getMemo() != null && !data.getMemo().isEmpty())
        {
            nameText.setInfoDesc(data.getMemo());
        }
        else
        {
            nameText.setVisibility(View.GONE);
        }
    }
}
