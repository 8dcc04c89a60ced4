/*
 * Reuses the common intro screen and swaps in the agreement icon and detail text.
 */
package com.aldania.core.activity.everify;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;

/**
 * Feature-flow step that introduces the electronic communications agreement before
 * ECAAgreementActivity; continuing resumes the flow.
 */
public class ECAVerifyInfoActivity extends CommonIntroActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((ImageView) this.findViewById(R.id.img_e_verify)).setImageResource(R.drawable.ic_envelope_eca);
        TextView txtEVerifyDetail = (TextView) this.findViewById(R.id.txt_e_verify_detail);
        // The detail view is looked up defensively; if the layout lacks it, only the icon changes.
        if (null != txtEVerifyDetail)
        {
            txtEVerifyDetail.setText(R.string.eca_setting_detail_text);
        }
    }
}
