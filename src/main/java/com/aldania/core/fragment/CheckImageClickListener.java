/*
 * Opens the check image screen for one written check when one of its thumbnails is clicked,
 * showing the front or back image depending on which view was tapped. It logs an analytics event
 * first, then starts the activity from the adapter's fragment with the image type, the check
 * number and a paper-check flag as extras.
 */
package com.aldania.core.fragment;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.analytics.AppHelper;

import com.aldania.core.activity.dashboard.DashBoardTransactionCheckImageActivity;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;

public final class CheckImageClickListener implements View.OnClickListener
{
    public final TransactionListFragment.TransactionListAdapter adapter;

    public final TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder holder;

    public final WrittenCheck check;

    @Override
    public final void onClick(View view)
    {
        // Front is the default, so any view other than the holder's back image, including the
        // front image, requests the front side.
        FundingImageTypeEnum imageType = FundingImageTypeEnum.Front;
        view.equals(holder.frontImage);
        if (view.equals(holder.backImage))
        {
            imageType = FundingImageTypeEnum.Back;
        }

        AppHelper.logEvent("transaction.action.checkImageClicked", null);

        final Fragment fragment = adapter.fragment;
        final Intent intent = new Intent(fragment.getActivity(), DashBoardTransactionCheckImageActivity.class);
        intent.putExtra("check_image_type", imageType.value());
        // The check number is sent as the image reference id, so the viewer locates the image by
        // that number.
        intent.putExtra("image_reference_id", check.CheckNumber);
        intent.putExtra("paper_check_image", true);
        fragment.startActivity(intent);
    }

    public CheckImageClickListener(TransactionListFragment.TransactionListAdapter adapter, TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder holder, WrittenCheck check)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.check = check;
    }
}
