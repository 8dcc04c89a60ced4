package com.aldania.core.activity.everify;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;

/**
 * Feature-flow step shown before a feature's own agreement screen (ACH pull, P2P, bill pay,
 * MRDC, paper checks, money vault); continuing resumes the flow.
 */
public class FeatureAgreementIntroActivity extends CommonIntroActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((ImageView) this.findViewById(R.id.img_e_verify)).setImageResource(R.drawable.ic_mrdc_landing);
        TextView txtEVerifyDetail = (TextView) this.findViewById(R.id.txt_e_verify_detail);
        if (null != txtEVerifyDetail)
        {
            txtEVerifyDetail.setText(R.string.title_feature_agreement);
        }
    }
}
