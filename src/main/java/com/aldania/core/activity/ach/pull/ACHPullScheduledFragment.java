/*
 * Shows the user's scheduled ACH pull transfers and a button that starts scheduling a new one.
 * onCreateView wires the views, sets the empty state and registers the fragment as a gateway
 * listener, which onDestroy removes. onViewCreated then creates the adapter and requests the
 * schedules. Results arrive in onServiceResult and are handled on the UI thread by request code:
 * 184 refills the list, 185 shows the empty view, 192 toasts and reloads after a delete, and 193
 * shows an error dialog. The list also reloads when the detail activity returns RESULT_OK for
 * request 17.
 */
package com.aldania.core.activity.ach.pull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.data.gateway.GetACHTransactionSchedulesResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.toast.CustomToast;
import com.aldania.core.fragment.BaseV4Fragment;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.ach.GetACHPullScheduledPacket;
import com.aldania.core.network.gateway.ach.GetACHTransactionHistoryPacket;
import com.aldania.core.util.LptUtil;

public class ACHPullScheduledFragment extends BaseV4Fragment implements
        ACHPullScheduledAdapter.IonSlidingViewClickListener,
        ILptServiceListener {
    /**
     * Public because the adapter's click handlers reach the row data through
     * fragment.adapter.items.
     */
    public ACHPullScheduledAdapter adapter;
    public View emptyView;
    public RecyclerView recyclerView;
    public LptButton button;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 is the detail activity started by the adapter. On RESULT_OK the list reloads
        // with the same 184/185 codes as the first load.
        if (Activity.RESULT_OK == resultCode && 17 == requestCode) {
            showLoadingDialog(R.string.loading);
            DataManager dataManager = GatewayAPIManager.getInstance();
            synchronized (dataManager) {
                dataManager.sendPacket(this,
                        new GetACHPullScheduledPacket(),
                        184,
                        185);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ach_pull_history, null);
        recyclerView = view.findViewById(R.id.recyclerview);
        button = view.findViewById(R.id.btn_bottom);
        emptyView = view.findViewById(R.id.ll_empty);
        ImageView iconView = view.findViewById(R.id.iv_empty);
        TextView descView = view.findViewById(R.id.tv_empty);
        button.setText(R.string.ach_transfer_schedule_transfer);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(
                        "achPull.action.dbScheduleATransferTap",
                        null);
                Intent intent = new Intent(getContext(), ACHPullTransferAmountActivity.class);
                intent.putExtra("intent_extra_ach_tap_transfer_money_type",
                        getString(R.string.ach_pull_transfer_tap_schedule_type));
                startActivity(intent);
            }
        });
        // A static flag on GetACHTransactionHistoryPacket, read once here, picks the empty-state
        // icon and text and decides whether the schedule button is enabled.
        if (GetACHTransactionHistoryPacket.hascompletedtransfer) {
            iconView.setImageResource(R.drawable.logo_ach_pull_scheduled_empty);
            descView.setText(R.string.ach_transfer_scheduled_empty);
            button.setEnabled(true);
        } else {
            iconView.setImageResource(R.drawable.logo_ach_pull_scheduled_deny);
            descView.setText(R.string.ach_transfer_scheduled_deny);
            button.setEnabled(false);
        }
        // Pairs with removeListener in onDestroy; between the two calls, gateway results reach
        // onServiceResult.
        GatewayAPIManager.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        GatewayAPIManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter exists only from here on. The first load is sent after it is attached, so
        // case 184 always has an adapter to fill.
        adapter = new ACHPullScheduledAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        showLoadingDialog(R.string.loading);
        DataManager dataManager = GatewayAPIManager.getInstance();
        synchronized (dataManager) {
            dataManager.sendPacket(this,
                    new GetACHPullScheduledPacket(),
                    184,
                    185);
        }
    }

    public Dialog createErrorDialog(final int errorCode) {
        return HoloDialog.showMessageResDialog(getActivity(), R.string.generic_optional_error);
    }

    @Override
    public void onServiceResult(final int status, final int reqType, final Object results) {
        // Checked again inside the runnable, because the fragment can be detached between posting
        // and running.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // The loader is dismissed for every result before the status test, so a result
                // with any status other than 201 just closes it and changes nothing else.
                dismissProgress();
                if (status != 201) {
                    return;
                }
                switch(reqType){
                    case 184:
                        GetACHTransactionSchedulesResponse response = (GetACHTransactionSchedulesResponse)results;
                        // Clearing first makes each load replace the list. Null or empty schedules
                        // leave it empty and show the empty view.
                        adapter.items.clear();
                        if (!LptUtil.isNullOrEmpty(response.schedules)) {
                            emptyView.setVisibility(View.GONE);
                            adapter.items.addAll(response.schedules);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 192:
                        dismissProgress();
                        CustomToast.makeCustomToast(getActivity(), getResources().getString(R.string.ach_pull_transfer_scheduled_transfer_deleted), getResources().getDrawable(R.drawable.ic_ach_pull_delete)).show();
                        // After a successful delete, the list is fetched again so the removed
                        // schedule drops out.
                        showLoadingDialog(R.string.loading);
                        DataManager dataManager = GatewayAPIManager.getInstance();
                        synchronized (dataManager) {
                            dataManager.sendPacket(ACHPullScheduledFragment.this,
                                    new GetACHPullScheduledPacket(),
                                    184,
                                    185);
                        }
                        break;
                    case 193:
                        // Any dialog already held in the inherited field is dismissed before it is
                        // replaced, so only one error dialog shows at a time.
                        if(!ACHPullScheduledFragment.this.isRemoving()) {
                            ACHPullScheduledFragment fragment = ACHPullScheduledFragment.this;
                            Dialog dialog = fragment.dialog;
                            if (dialog != null && dialog.isShowing()) {
                                fragment.dialog.dismiss();
                            }
                            fragment.dialog = fragment.createErrorDialog(1904);
                            fragment.dialog.show();
                        }
                        break;
                    case 185:
                        // Shows the empty view but leaves the current list items in place.
                        emptyView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }
}
