package listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.deposit.ecash.ECashDepositRetailersActivity;
import com.aldania.core.data.gateway.ECashRetailer;

/**
 * A tap on a retailer of the eCash retailer list opens the barcode screen for that retailer.
 */
public final class RetailerItemClickListener implements AdapterView.OnItemClickListener {
    public final ECashDepositRetailersActivity activity;

    public RetailerItemClickListener(ECashDepositRetailersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ECashRetailer retailer = activity.retailers.get(position);
        Intent intent = new Intent(activity, DepositBarcodeActivity.class);
        intent.putExtra("intent_extra_ecash_retailer_brand", retailer.brand);
        activity.startActivity(intent);
    }
}
