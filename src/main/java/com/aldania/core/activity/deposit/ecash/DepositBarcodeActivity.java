/*
 * Shows the barcode screen for one eCash deposit retailer chosen on an earlier screen. onCreate
 * reads the retailer key, name and brand string from the launching intent, turns the brand into a
 * logo and instruction text, and registers this activity as a listener on the gateway DataManager.
 * When onConnected runs, it either asks for fine-location permission or calls requestBarcode, and
 * the permission result also leads to requestBarcode. requestBarcode sends the retailer key plus
 * any known latitude and longitude, and replies come back through onServiceResult to
 * ApiResponseHandler on the UI thread. onDestroy removes the listener that onCreate added.
 */
package com.aldania.core.activity.deposit.ecash;

import app.analytics.AppHelper;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.map2.PlaceMap2BaseActivity;
import com.aldania.core.data.gateway.ECashBarcodeRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.deposit.DepositBarcodePacket;

import dialogs.ChoiceDialogs;

import app.click.ActionClickListener;

import app.title.ButtonActionListener;

import app.ui.ApiResponseHandler;

public class DepositBarcodeActivity extends PlaceMap2BaseActivity {
    /**
     * Starting value of the local brand index in onCreate. It is only read inside the non-null
     * brand branch, where every case of the first switch overwrites it.
     */
    public static final int BRAND_NONE = 0;

    /**
     * These view references are bound in onCreate and stay null until then, so setBrandLogo and
     * the listeners must not run before onCreate has bound the views.
     */
    public ImageView logoImage;
    public ImageView barcodeImage;

    public TextView barcodeText;
    public TextView expireText;
    public View refreshLayout;

    public TextView instructionsText;
    public View mapButton;

    // set by intent
    public int retailerKey;
    /**
     * Overwritten in onCreate by getStringExtra, which gives null when the launching intent lacks
     * that extra, so this field can end up null.
     */
    public String retailerName = "";

    /**
     * onConnected calls requestBarcode only while this flag is false.
     */
    public boolean barcodeRequested = false;
    /**
     * The current value becomes the secondary message of dialog 4301 at the moment that dialog is
     * built.
     */
    public String barcodeNumber = "";
    /**
     * Cached location that onConnected fills and requestBarcode fills lazily. Null means no fix is
     * known, and then the request carries empty coordinate strings.
     */
    public Location lastLocation = null;

    @Override
    public final Dialog createDialog(int iId) {
        switch (iId) {
            case 1904:
                return HoloDialog.showMessageResDialog(this, R.string.generic_error_msg);
            case 4301:
                int noValue = HoloDialog.NO_VALUE;
                HoloDialog dlg = HoloDialog.showOkButtonDialog(this, getString(R.string.ecash_barcode_expire_dialog_title), null);
                dlg.setMessageBold(true);
                // getDimension already returns pixels, so passing COMPLEX_UNIT_PX applies the size
                // unscaled. The default sp unit would scale it a second time.
                float fontSize = dlg.context.getResources().getDimension(R.dimen.text_size_little_medium);
                dlg.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                dlg.setSecondaryMessage(barcodeNumber);
                return dlg;
            case 4302:
                return HoloDialog.showMessageResDialog(this, R.string.ecash_barcode_out_of_limit_error_msg);
            default:
                return null;
        }
    }

    /**
     * Sends one barcode request to the gateway. The location is included only when fine-location
     * permission is granted and a location can be found. Otherwise latitude and longitude go out
     * as empty strings.
     */
    public final void requestBarcode()  {
        String lat = "";
        String lon = "";
        int permissionCheck = ContextCompat.checkSelfPermission(DepositBarcodeActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // Reuses the location cached by onConnected and only falls back to a new lookup when
            // nothing is cached yet.
            if(lastLocation == null) {
                lastLocation = getLastKnownLocation();
            }
            if(lastLocation != null) {
                // String concatenation turns each double into its Double.toString form, for
                // example 40.5 becomes "40.5".
                lat = lastLocation.getLatitude() + "";
                lon = lastLocation.getLongitude() + "";
            }
        }
        showProgressDialog(R.string.loading);
        DataManager dM = GatewayAPIManager.getInstance();
        // The retailer key is sent as a decimal string, so key 42 becomes "42". The ids 178 and
        // 179 are passed through to the manager unchanged.
        dM.register(
                this,
                new DepositBarcodePacket(new ECashBarcodeRequest(
                        retailerKey + "",
                        "0",
                        lat, lon)),
                178,
                179);
    }

    /**
     * A height of -1 keeps the layout's own logo height. A positive height is treated as dp and
     * converted to pixels through ChoiceDialogs.dpToPx, so 25 means 25 dp. Zero or any other
     * negative value sets the image but leaves the height unchanged. In every case the
     * instructions text is replaced by infoTextResourceID.
     */
    public final void setBrandLogo(int resourceID, int imageHeight, int infoTextResourceID) {
        if (imageHeight == -1) {
            logoImage.setImageResource(resourceID);
        } else {
            logoImage.setImageResource(resourceID);
            if (imageHeight > 0) {
                // This cast only works while the logo's parent in activity_deposit_barcode is a
                // LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoImage.getLayoutParams();
                params.height = ChoiceDialogs.dpToPx(logoImage.getContext(),imageHeight);
                logoImage.setLayoutParams(params);
            }
        }
        String infoText = getResources().getString(infoTextResourceID);
        instructionsText.setText(infoText);
    }

    @Override
    public final void onServiceResult(int apiId, int responseCode, Object responseObj)  {
        super.onServiceResult(apiId, responseCode, responseObj);
        runOnUiThread(new ApiResponseHandler(this, apiId, responseCode, responseObj, 1));
    }

    @Override
    public final void onConnected(Bundle bundle) {
        // The cached location is refreshed on every connection, before the permission check, so a
        // later requestBarcode uses this fix instead of looking one up itself.
        lastLocation = getLastKnownLocation();
        int permissionCheck = ContextCompat.checkSelfPermission(DepositBarcodeActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            if (!barcodeRequested) {
                requestBarcode();
            }
        } else {
            // Request code 1501 is the value that onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1501);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Make sure it's our original GPS request
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not examined here. requestBarcode checks the permission again itself, so
        // a denial still sends the request, just with empty coordinates.
        if (requestCode == 1501) {
            requestBarcode();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_barcode);

        logoImage = (ImageView) findViewById(R.id.iv_logo);
        barcodeImage = (ImageView) findViewById(R.id.iv_barcode);
        barcodeText =  (TextView) findViewById(R.id.tv_barcode);
        expireText = (TextView) findViewById(R.id.tv_expire);
        refreshLayout = findViewById(R.id.ll_refresh);
        instructionsText = (TextView) findViewById(R.id.tv_instructions);
        mapButton = findViewById(R.id.rl_to_map);

        DataManager dM = GatewayAPIManager.getInstance();
        // Registering here, before any request can start, ensures replies to requestBarcode reach
        // onServiceResult. onDestroy undoes this registration.
        dM.addListener(this);

        Intent intent = getIntent();
        // If the extra is missing, the key falls back to 0, and requestBarcode then sends "0".
        retailerKey = intent.getIntExtra("intent_extra_ecash_retailer_key", 0);
        retailerName = getIntent().getStringExtra("intent_extra_ecash_retailer_name");
        String retailerBrand = getIntent().getStringExtra("intent_extra_ecash_retailer_brand");

        int brand = BRAND_NONE;
        titleBar.setTitleResourceWithDone(R.string.ecash_barcode_page_title, false, true);

        // A null brand skips both switches, so the logo and the instruction text keep whatever the
        // layout defines.
        if(retailerBrand != null) {
            // First step: map the brand string to an index. Matching is exact and case-sensitive,
            // so a key written with different casing falls to the default case with -1.
            switch (retailerBrand) {
                case "Speedway":
                    brand = 0;
                    break;
                case "Kroger":
                    brand = 1;
                    break;
                case "KumNGo":
                    brand = 2;
                    break;
                case "Hannaford":
                    brand = 3;
                    break;
                case "Ralphs":
                    brand = 4;
                    break;
                case "Sheetz":
                    brand = 5;
                    break;
                case "Smiths":
                    brand = 6;
                    break;
                case "KwikTrip":
                    brand = 7;
                    break;
                case "Dillons":
                    brand = 8;
                    break;
                case "familydollar":
                    brand = 9;
                    break;
                case "HEB":
                    brand = 10;
                    break;
                case "QFC":
                    brand = 11;
                    break;
                case "cvs":
                    brand = 12;
                    break;
                case "Frys":
                    brand = 13;
                    break;
                case "JayC":
                    brand = 14;
                    break;
                case "Tops":
                    brand = 15;
                    break;
                case "Weis":
                    brand = 16;
                    break;
                case "dollargen":
                    brand = 17;
                    break;
                case "Loves":
                    brand = 18;
                    break;
                case "seveneleven":
                    brand = 19;
                    break;
                case "Pilot":
                    brand = 20;
                    break;
                case "Ruler":
                    brand = 21;
                    break;
                case "duane":
                    brand = 22;
                    break;
                case "Marianos":
                    brand = 23;
                    break;
                case "MetroMarket":
                    brand = 24;
                    break;
                case "PicknSave":
                    brand = 25;
                    break;
                case "Food4Less":
                    brand = 26;
                    break;
                case "PayLess":
                    brand = 27;
                    break;
                case "FoodsCo":
                    brand = 28;
                    break;
                case "KingSoopers":
                    brand = 29;
                    break;
                case "walmart":
                    brand = 30;
                    break;
                case "riteaid":
                    brand = 31;
                    break;
                case "walgreens":
                    brand = 32;
                    break;
                case "FredMeyer":
                    brand = 33;
                    break;
                case "CityMarket":
                    brand = 34;
                    break;
                case "RoyalFarms":
                    brand = 35;
                    break;
                case "Bakers":
                    brand = 36;
                    break;
                case "WinnDixie":
                    brand = 37;
                    break;
                case "Gerbes":
                    brand = 38;
                    break;
                // Other retailer brands get no logo
                default:
                    brand = -1;
                    break;
            }

            // logo, logo height, info text
            switch (brand) {
                // Second step: turn the index into setBrandLogo arguments. The index -1 matches no
                // case and changes nothing. Indexes 12, 22, 30, 31 and 32 pass -1 to keep the
                // layout height, and every other case asks for 25 dp. Only index 30 uses a
                // different instruction string.
                case 36:
                    setBrandLogo(R.drawable.logo_bakers, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 34:
                    setBrandLogo(R.drawable.logo_city_market, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 12:
                    setBrandLogo(R.drawable.logo_cvs_pharmacy, -1, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 8:
                    setBrandLogo(R.drawable.logo_dillons, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 17:
                    setBrandLogo(R.drawable.logo_dollar_general, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 22:
                    setBrandLogo(R.drawable.logo_duane_reade, -1, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 9:
                    setBrandLogo(R.drawable.logo_family_dollar, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 26:
                    setBrandLogo(R.drawable.logo_food_4_less, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 28:
                    setBrandLogo(R.drawable.logo_foods_co, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 33:
                    setBrandLogo(R.drawable.logo_fred_meyer, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 13:
                    setBrandLogo(R.drawable.logo_frys, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 38:
                    setBrandLogo(R.drawable.logo_gerbes, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 3:
                    setBrandLogo(R.drawable.logo_retailer_hannaford, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 10:
                    setBrandLogo(R.drawable.logo_h_e_b, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 14:
                    setBrandLogo(R.drawable.logo_jayc, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 29:
                    setBrandLogo(R.drawable.logo_king_soopers, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 1:
                    setBrandLogo(R.drawable.logo_kroger, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 2:
                    setBrandLogo(R.drawable.logo_kum_go, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 7:
                    setBrandLogo(R.drawable.logo_kwik_trip, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 18:
                    setBrandLogo(R.drawable.logo_retailer_loves, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 23:
                    setBrandLogo(R.drawable.logo_marianos, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 24:
                    setBrandLogo(R.drawable.logo_metro_market, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 27:
                    setBrandLogo(R.drawable.logo_pay_less, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 25:
                    setBrandLogo(R.drawable.logo_pick_n_save, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 20:
                    setBrandLogo(R.drawable.logo_pilot, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 11:
                    setBrandLogo(R.drawable.logo_qfc, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 4:
                    setBrandLogo(R.drawable.logo_ralphs, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 31:
                    setBrandLogo(R.drawable.logo_rite_aid, -1, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 35:
                    setBrandLogo(R.drawable.logo_retailer_royal_farms, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 21:
                    setBrandLogo(R.drawable.logo_retailer_ruler, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 19:
                    setBrandLogo(R.drawable.logo_seven_eleven, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 5:
                    setBrandLogo(R.drawable.logo_sheetz, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 6:
                    setBrandLogo(R.drawable.logo_smiths, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 0:
                    setBrandLogo(R.drawable.logo_speedway, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 15:
                    setBrandLogo(R.drawable.logo_retailer_tops, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 32:
                    setBrandLogo(R.drawable.logo_walgreens, -1, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 30:
                    setBrandLogo(R.drawable.logo_walmart, -1, R.string.ecash_barcode_instructions_walmart);
                    break;
                case 16:
                    setBrandLogo(R.drawable.logo_retailer_weis, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
                case 37:
                    setBrandLogo(R.drawable.logo_retailer_winn_dixie, 25, R.string.ecash_barcode_instructions_cvs);
                    break;
            }
        }

        // The map button and the refresh row get shared listener classes, each with this activity
        // and its own action id, 10 or 12.
        mapButton.setOnClickListener(new ButtonActionListener(this, 10));
        refreshLayout.setOnClickListener(new ActionClickListener(this, 12));
        // The event is logged on every onCreate, so recreating the activity logs it again.
        AppHelper.logEvent("deposit.state.eCashBarcodeShown", null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DataManager dM = GatewayAPIManager.getInstance();
        // Removes the listener that onCreate registered, so the manager stops calling back into a
        // destroyed activity.
        dM.removeListener(this);
    }
}
