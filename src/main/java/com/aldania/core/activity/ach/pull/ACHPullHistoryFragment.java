/*
 * Hosts the ACH pull history list, fetches the transfer list from GatewayAPIManager and updates
 * the adapter from the replies. The fragment registers as a gateway listener when its view is
 * created and unregisters in onDestroy. Every reply arrives in onServiceResult and is handled on
 * the UI thread: service 201 with code 170 or 171 for the loaded history, and 172 or 173 for the
 * cancel request the adapter sends. The list is fetched again when the view is created, after a
 * successful cancel and when the detail screen started with request code 233 returns RESULT_OK.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretix.greendot.R;
import com.aldania.core.data.gateway.ACHTransfer;
import com.aldania.core.data.gateway.GetACHTransactionHistoryResponse;
import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;
import com.aldania.core.extension.toast.CustomToast;
import com.aldania.core.fragment.BaseV4Fragment;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.util.LptUtil;

import app.analytics.AppHelper;

import java.util.ArrayList;

public class ACHPullHistoryFragment extends BaseV4Fragment implements ACHPullHistoryAdapter.IonSlidingViewClickListener, ILptServiceListener {
    /**
     * Holds the same transfers in the same order as the adapter's items, because adapter click
     * handlers index this list by row position.
     */
    public ArrayList<ACHTransfer> transfers = new ArrayList<>();
    public RecyclerView recyclerView;
    public ACHPullHistoryAdapter adapter;
    public View emptyView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 233 is the request code the adapter uses to open a transfer's detail, so only a
        // RESULT_OK return from that screen triggers a reload.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            showLoadingDialog(R.string.loading);
            GatewayAPIManager.getInstance().getAchTransactionHistory(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ach_pull_history, null);
        recyclerView = view.findViewById(R.id.recyclerview);
        emptyView = view.findViewById(R.id.ll_empty);
        Button mTransferMoneyButton = view.findViewById(R.id.btn_bottom);
        mTransferMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent("achPull.action.dbTransferMoneyTap", null);
                Intent intent = new Intent(getContext(), ACHPullTransferAmountActivity.class);
                intent.putExtra("intent_extra_ach_tap_transfer_money_type", getString(R.string.ach_pull_transfer_tap_history_type));
                startActivity(intent);
            }
        });
        // Registered here and removed in onDestroy, so replies are still received while the
        // fragment is stopped; onServiceResult guards against detached states.
        GatewayAPIManager.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        GatewayAPIManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any row left slid open, e.g. after returning from the detail or amount screen.
        if (adapter != null) {
            if (adapter.openSlideView != null) {
                if (adapter.openSlideView.isOpen) {
                    adapter.openSlideView.smoothScrollTo(0, 0);
                    adapter.openSlideView.isOpen = false;
                }
                adapter.openSlideView = null;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed as both listeners; the adapter casts the item listener back to
        // this class.
        adapter = new ACHPullHistoryAdapter(getActivity(), this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        showLoadingDialog(R.string.loading);
        // The loading dialog is dismissed in onServiceResult when the reply arrives.
        GatewayAPIManager.getInstance().getAchTransactionHistory(this);
    }

    @Override
    public void onServiceResult(final int serviceID, final int result, final Object object) {
        // Checked again inside the runnable because the fragment can detach between posting and
        // running it.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Runs for every reply before serviceID is checked, so any service result closes
                // the loading dialog.
                dismissProgress();
                if (serviceID == 201) {
                    switch (result) {
                        // transfer history loaded
                        case 170:
                            GetACHTransactionHistoryResponse response = (GetACHTransactionHistoryResponse) object;

                            // A null or empty list only shows the empty view; the adapter's items
                            // are left unchanged in that case.
                            if (LptUtil.isNullOrEmpty(response.transfers)) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                adapter.items.clear();
                                adapter.items.addAll(response.transfers);
                                // Keeps the response list itself while the adapter gets a copy of
                                // its entries, so both hold the same order for position lookups.
                                transfers = response.transfers;
                                adapter.notifyDataSetChanged();
                            }

                            break;
                        // transfer history failed
                        case 171:
                            emptyView.setVisibility(View.VISIBLE);

                            break;
                        // transfer cancelled
                        case 172:
                            AppHelper.logEvent("achPull.state.cancelTransSuccess", null);
                            dismissProgress();
                            CustomToast.makeCustomToast(getActivity(), getResources().getString(R.string.ach_pull_transfer_cancel_success_msg1), getResources().getDrawable(R.drawable.ic_ach_pull_cancel)).show();
                            // Reloads the list so the cancelled transfer shows its new status; no
                            // loading dialog is shown for this reload.
                            GatewayAPIManager.getInstance().getAchTransactionHistory(ACHPullHistoryFragment.this);
                            break;
                        // cancelling failed
                        case 173:
                            dismissProgress();
                            FragmentActivity activity = getActivity();
                            String message = getString(R.string.ach_pull_detail_cancel_false);
                            String buttonText = getString(R.string.ok);
                            GDVerticalButtonBaseDialog dialog = new CancelDialog(activity);
                            // Reuses the cancel dialog type as a one-button error notice with an
                            // empty title and an empty first button label.
                            dialog.populate(dialog, R.drawable.ic_ach_error, "", message, "", buttonText);
                            dialog.showCentered();
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }
}
