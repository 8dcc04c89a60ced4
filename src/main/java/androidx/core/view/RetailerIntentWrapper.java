package androidx.core.view;

import android.content.Intent;

import com.aldania.core.data.gateway.ECashRetailer;
import com.aldania.core.flow.IntentWrapper;

import java.util.List;

/**
 * One of the app's merged callback classes, stored under this package name by the shrinker (not
 * part of androidx.core); type selects the callback. Type 24 fills the barcode screen's intent with
 * the only retailer of the list given as target. Type 23 is the dashboard's notification prompt
 * (BaseActivity.createNotificationDialog); no caller shows what that callback does.
 */
public final class RetailerIntentWrapper implements IntentWrapper {
    public final Object target;
    public final int type;

    public RetailerIntentWrapper(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void configureIntent(Intent intent) {
        ECashRetailer retailer = (ECashRetailer) ((List) target).get(0);
        // The barcode screen reads the key and name as well; its barcode request sends the key.
        intent.putExtra("intent_extra_ecash_retailer_key", retailer.retailerkey);
        intent.putExtra("intent_extra_ecash_retailer_name", retailer.retailername);
        intent.putExtra("intent_extra_ecash_retailer_brand", retailer.brand);
    }
}
