/*
 * Supplies one ListView row per ECashRetailer. Each row shows a logo chosen from the retailer's
 * brand string, and either a formatted fee or a text saying there is no fee. The adapter keeps the
 * caller's list object rather than a copy, so getCount, getItem and getView always read the list
 * as it currently stands.
 */
package com.aldania.core.activity.deposit.ecash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.data.gateway.ECashRetailer;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public final class ECashDepositRetailersAdapter extends BaseAdapter
{

    /**
     * This is the same list the caller passed in. Positions given to getItem and getView index
     * straight into it.
     */
    public final ArrayList<ECashRetailer> retailers;

    public ECashDepositRetailersAdapter(ArrayList<ECashRetailer> retailers) {
        this.retailers = retailers;
    }

    @Override
    public final int getCount() {
        return retailers.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the ECashRetailer at that position. A position outside the list throws from
        // ArrayList.get.
        return retailers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart and callers have to go by
        // position.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        convertView = inflater.inflate(R.layout.item_ecash_retailer, parent, false);
        ECashRetailer retailer = retailers.get(position);

        ImageView retailerLogo = convertView.findViewById(R.id.retailer_logo);
        TextView retailerFee = convertView.findViewById(R.id.txt_retailer_fee);

        // The brand keys are the same exact, case-sensitive strings that DepositBarcodeActivity
        // matches. A brand that matches no case keeps the image set in item_ecash_retailer.
        // Switching on a String requires brand to be non-null, because a null brand throws
        // NullPointerException.
        switch(retailer.brand) {
            case "Bakers":
                retailerLogo.setImageResource(R.drawable.logo_bakers);
                break;
            case "CityMarket":
                retailerLogo.setImageResource(R.drawable.logo_city_market);
                break;
            case "cvs":
                retailerLogo.setImageResource(R.drawable.logo_cvs_pharmacy);
                break;
            case "Dillons":
                retailerLogo.setImageResource(R.drawable.logo_dillons);
                break;
            case "dollargen":
                retailerLogo.setImageResource(R.drawable.logo_dollar_general);
                break;
            case "duane":
                retailerLogo.setImageResource(R.drawable.logo_duane_reade);
                break;
            case "familydollar":
                retailerLogo.setImageResource(R.drawable.logo_family_dollar);
                break;
            case "Food4Less":
                retailerLogo.setImageResource(R.drawable.logo_food_4_less);
                break;
            case "FoodsCo":
                retailerLogo.setImageResource(R.drawable.logo_foods_co);
                break;
            case "FredMeyer":
                retailerLogo.setImageResource(R.drawable.logo_fred_meyer);
                break;
            case "Frys":
                retailerLogo.setImageResource(R.drawable.logo_frys);
                break;
            case "Gerbes":
                retailerLogo.setImageResource(R.drawable.logo_gerbes);
                break;
            case "Hannaford":
                retailerLogo.setImageResource(R.drawable.logo_retailer_hannaford);
                break;
            case "HEB":
                retailerLogo.setImageResource(R.drawable.logo_h_e_b);
                break;
            case "JayC":
                retailerLogo.setImageResource(R.drawable.logo_jayc);
                break;
            case "KingSoopers":
                retailerLogo.setImageResource(R.drawable.logo_king_soopers);
                break;
            case "Kroger":
                retailerLogo.setImageResource(R.drawable.logo_kroger);
                break;
            case "KumNGo":
                retailerLogo.setImageResource(R.drawable.logo_kum_go);
                break;
            case "KwikTrip":
                retailerLogo.setImageResource(R.drawable.logo_kwik_trip);
                break;
            case "Loves":
                retailerLogo.setImageResource(R.drawable.logo_retailer_loves);
                break;
            case "Marianos":
                retailerLogo.setImageResource(R.drawable.logo_marianos);
                break;
            case "MetroMarket":
                retailerLogo.setImageResource(R.drawable.logo_metro_market);
                break;
            case "PayLess":
                retailerLogo.setImageResource(R.drawable.logo_pay_less);
                break;
            case "PicknSave":
                retailerLogo.setImageResource(R.drawable.logo_pick_n_save);
                break;
            case "Pilot":
                retailerLogo.setImageResource(R.drawable.logo_pilot);
                break;
            case "QFC":
                retailerLogo.setImageResource(R.drawable.logo_qfc);
                break;
            case "Ralphs":
                retailerLogo.setImageResource(R.drawable.logo_ralphs);
                break;
            case "riteaid":
                retailerLogo.setImageResource(R.drawable.logo_rite_aid);
                break;
            case "RoyalFarms":
                retailerLogo.setImageResource(R.drawable.logo_retailer_royal_farms);
                break;
            case "Ruler":
                retailerLogo.setImageResource(R.drawable.logo_retailer_ruler);
                break;
            case "seveneleven":
                retailerLogo.setImageResource(R.drawable.logo_seven_eleven);
                break;
            case "Sheetz":
                retailerLogo.setImageResource(R.drawable.logo_sheetz);
                break;
            case "Smiths":
                retailerLogo.setImageResource(R.drawable.logo_smiths);
                break;
            case "Speedway":
                retailerLogo.setImageResource(R.drawable.logo_speedway);
                break;
            case "Tops":
                retailerLogo.setImageResource(R.drawable.logo_retailer_tops);
                break;
            case "walgreens":
                retailerLogo.setImageResource(R.drawable.logo_walgreens);
                break;
            case "walmart":
                retailerLogo.setImageResource(R.drawable.logo_walmart);
                break;
            case "Weis":
                retailerLogo.setImageResource(R.drawable.logo_retailer_weis);
                break;
            case "WinnDixie":
                retailerLogo.setImageResource(R.drawable.logo_retailer_winn_dixie);
                break;
            // Other retailer brands get no logo
        }

        // Only a positive amount in pennies shows a fee. For example, a fee of 150 pennies takes
        // the formatted branch, while 0 or a negative value shows the no-fee text.
        if(retailer.fee.toPennies() > 0) {
            // LptUtil.formatMoney turns the fee into text, which is then placed into the
            // ecash_fee_format string resource.
            retailerFee.setText(convertView.getResources().getString(R.string.ecash_fee_format, LptUtil.formatMoney(retailer.fee)));
        } else {
            retailerFee.setText(R.string.ecash_retailer_no_fee);
        }

        return convertView;
    }
}
