/*
 * Turns a tap on a row of the eCash retailer list into a barcode screen. The row's position picks
 * a retailer from the activity's list, an analytics event is logged, and the retailer's key, name
 * and brand go to DepositBarcodeActivity as intent extras.
 */
package listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.analytics.AppHelper;

import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.deposit.ecash.ECashDepositRetailersActivity;
import com.aldania.core.data.gateway.ECashRetailer;

/** A retailer picked from the eCash list: its barcode screen opens for that retailer. */
public final class RetailerItemClickListener implements AdapterView.OnItemClickListener {

    public final ECashDepositRetailersActivity activity;

    public RetailerItemClickListener(ECashDepositRetailersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's positions are used as indexes into activity.retailers, so that list must
        // be in the order the rows are shown.
        ECashRetailer retailer = activity.retailers.get(position);
        AppHelper.logEvent("deposit.action.eCashRetailerTapped", null);
        Intent intent = new Intent(activity, DepositBarcodeActivity.class);
        intent.putExtra("intent_extra_ecash_retailer_key", retailer.retailerkey);
        intent.putExtra("intent_extra_ecash_retailer_name", retailer.retailername);
        intent.putExtra("intent_extra_ecash_retailer_brand", retailer.brand);
        activity.startActivity(intent);
    }
}
