/*
 * Lists the retailers available for an eCash deposit. onCreate takes the retailer list from a
 * serialized extra on the launching intent, wraps it in ECashDepositRetailersAdapter for the
 * ListView, and hands row clicks to RetailerItemClickListener together with this activity.
 */
package com.aldania.core.activity.deposit.ecash;

import listeners.RetailerItemClickListener;

import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.ECashRetailer;

import java.util.ArrayList;

public class ECashDepositRetailersActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0x0;

    public ListView retailerList;
    public ArrayList<ECashRetailer> retailers = new ArrayList<>();
    public ECashDepositRetailersAdapter retailerAdapter;

    @SuppressWarnings("unchecked")
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecash_deposit_retailers);

        titleBar.setTitleResourceWithDone(R.string.ecash_deposit_title, false, true);

        retailerList = (ListView) findViewById(R.id.list_retailer);

        // This replaces the empty list the field starts with. The cast is unchecked, which the
        // annotation on onCreate suppresses, and the adapter gets this same list object.
        retailers = (ArrayList<ECashRetailer>) getIntent().getSerializableExtra("intent_extra_ecash_retailer_list");

        retailerAdapter = new ECashDepositRetailersAdapter(retailers);
        retailerList.setAdapter(retailerAdapter);

        retailerList.setOnItemClickListener(new RetailerItemClickListener(this));
    }
}
