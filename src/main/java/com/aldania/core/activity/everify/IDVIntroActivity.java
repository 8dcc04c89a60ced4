/*
 * Reuses the common intro screen and swaps in the ID verification image and description; the
 * description is set only when the layout has that text view, because findViewById returns null
 * otherwise.
 */
package com.aldania.core.activity.everify;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;

public class IDVIntroActivity extends CommonIntroActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((ImageView) this.findViewById(R.id.img_e_verify)).setImageResource(R.drawable.ic_mrdc_landing);
        TextView txtEVerifyDetail = (TextView) this.findViewById(R.id.txt_e_verify_detail);
        if (null != txtEVerifyDetail)
        {
            txtEVerifyDetail.setText(R.string.idv_intro_description);
        }
    }
}
