/*
 * Offers to order a checkbook for the written check fee and checks the account before going on. A
 * lost or stolen card account, or a balance below the fee, shows a blocking dialog; otherwise the
 * user moves to address confirmation. userDataManager is set in onCreate, and every click and
 * dialog reads the fee through it, so it must be set before any of them runs.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositFirstActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.math.BigDecimal;

public class OrderActivity extends BaseActivity {

    public UserDataManager userDataManager;

    @Override
    public final Dialog createDialog(int id) {
        switch (id) {
            case 1909: {
                final HoloDialog holoDialog = new HoloDialog(this);
                holoDialog.setMessage(getString(R.string.paper_checks_insufficient_funds_order, LptUtil.formatMoney(userDataManager.getWrittenCheckFee())));
                holoDialog.setNegativeButton(R.string.cancel, LptUtil.createDismissListener(holoDialog));
                holoDialog.setPositiveButton(R.string.dashboard_money_vault_add_funds, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel() also fires any cancel listener on the dialog before it is
                        // dismissed.
                        holoDialog.cancel();
                        if (!userDataManager.needsFundingSetup())
                            launchActivity(DepositFirstActivity.class);
                        else
                            launchActivity(DepositMainActivity.class);
                    }
                });

                return holoDialog;
            }
            case 1908:
                return HoloDialog.showMessageResDialog(this, R.string.paper_checks_lost_stolen);
        }
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_paper_checks_order);
        this.userDataManager = CoreServices.getUserDataManager();
        titleBar.setTitle(R.string.paper_checks);
        //draw a dotted line
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        Bitmap bitmap = BitmapFactory.decodeResource(contentView.getResources(), R.drawable.ic_dotted_line);
        BitmapDrawable dottedLine = new BitmapDrawable(bitmap);
        dottedLine.setTileModeX(Shader.TileMode.REPEAT);
        contentView.findViewById(R.id.img_dotted_line1).setBackground(dottedLine);
        LptButton btn = (LptButton)findViewById(R.id.yes_please_btn);
        // The label carries the formatted fee and is left as laid out when the button is missing.
        if (btn != null) {
            btn.setText(getString(R.string.paper_checks_order_amount, LptUtil.formatMoney(this.userDataManager.getWrittenCheckFee())));
        }
    }

    public void onConfirmClick(View v) {
        launchActivity(AddressConfirmActivity.class);
        // finish() keeps this screen off the back stack after address confirmation opens.
        finish();
    }

    public void onOrderChecksClick(View v) {
        AccountFields account = userDataManager.getPrepaidAccount2();

        CardAccountStatusReasonEnum accountStatus = account.AccountStatus().CardAccountStatusReason();
        BigDecimal balance = account.getAvailableBalance();

        // Lost or stolen is checked before balance. compareTo returning -1 means the balance is
        // below the fee: a balance of 3.00 against a fee of 5.00 shows 1909, and 5.00 against 5.00
        // passes. A null balance also shows 1909.
        if (accountStatus == CardAccountStatusReasonEnum.LostStolen)
            showDialogById(1908);
        else if (balance == null || balance.compareTo(userDataManager.getWrittenCheckFee()) == -1)
            showDialogById(1909);
        else
            this.onConfirmClick(v);
    }
}
