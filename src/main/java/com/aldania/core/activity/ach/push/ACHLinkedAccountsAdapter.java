/*
 * Binds linked external bank accounts to list rows, showing the nickname, bank name, a masked
 * account number and one action button. The button's text, style and click behaviour follow the
 * account's status. Some clicks open the transfer or verification screen directly with the account
 * parcel; others only report a numeric id to the optional OnElementClickedListener. Whether a
 * transfer click opens a screen depends on the inbound and outbound flags together with
 * transferBlocked, which is read once from the user's features when the adapter is built.
 */
package com.aldania.core.activity.ach.push;

import app.analytics.AppHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.extension.BaseHeaderAdapter;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import dialogs.ChoiceDialogs;

public final class ACHLinkedAccountsAdapter extends BaseHeaderAdapter<ExternalAccount>
{
    public final Context context;
    /**
     * Both flags default to false. While both stay false, every row in the transfer branch gets
     * the disabled style and reports id 4 instead of opening the transfer screen.
     */
    public boolean inboundEnabled = false;
    public boolean outboundEnabled = false;
    /**
     * Set only in the constructor, so a later change to the feature does not reach rows bound
     * afterwards.
     */
    public boolean transferBlocked = false;
    /**
     * May be null, in which case clicks that only report an id do nothing.
     */
    public OnElementClickedListener listener;

    public ACHLinkedAccountsAdapter(final Context ctx)
    {
        super();
        context = ctx;
        // Transfers are blocked when the Card.Activate feature is off.
        transferBlocked = !CoreServices.getUserDataManager().isFeatureEnabled("Card.Activate");
    }

    public final class RowDetailHolder
    {
        public final TextView nickname;
        public final TextView bankName;
        public final TextView actionButton;
        public final TextView accountNumber;

        public RowDetailHolder(final View view)
        {
            this.nickname = (TextView) view.findViewById(R.id.ach_nickname_txt);
            this.bankName = (TextView) view.findViewById(R.id.ach_bank_name_txt);
            this.actionButton = (TextView) view.findViewById(R.id.ach_action_btn);
            this.accountNumber = (TextView) view.findViewById(R.id.ach_account_number_txt);
        }
    }

    @Override
    public Object createViewHolder(final View view)
    {
        return new RowDetailHolder(view);
    }

    @Override
    public View inflateRowView(final LayoutInflater layoutInflater, final ViewGroup parent)
    {
        // With attachToRoot false, the parent only supplies layout parameters and the list
        // attaches the view itself.
        return layoutInflater.inflate(R.layout.item_ach_account, parent, false);
    }

    @Override
    public void bindRowView(final int rowPosition, final Object holder)
    {
        final RowDetailHolder viewHolder = (RowDetailHolder) holder;
        // The row at this position must be a detail row whose value is an ExternalAccount, or the
        // casts fail.
        final RowDetail row = (RowDetail) this.rows.get(rowPosition);
        final ExternalAccount details = (ExternalAccount) row.value;

        // Visibility is set in both branches, so the result does not depend on what an earlier
        // bind left on the same holder.
        if (LptUtil.isNullOrEmpty(details.NickName))
            viewHolder.nickname.setVisibility(View.GONE);
        else
        {
            viewHolder.nickname.setVisibility(View.VISIBLE);
            viewHolder.nickname.setText(details.NickName);
        }
        viewHolder.bankName.setText(details.BankName);
        viewHolder.accountNumber.setText(ChoiceDialogs.maskAccountNumber(details.AccountNumber));

        // Action button depends on the account status ordinal
        switch (details.AccountStatus.ordinal())
        {
            // Branches follow enum declaration order, so reordering the AccountStatus constants
            // changes which branch each status takes.
            case 5:
            case 4:
            {
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.actionButton.setText(R.string.ach_action_verify);
                styleActionButton(viewHolder.actionButton, false);
                viewHolder.actionButton.setOnClickListener(v ->
                {
                    if (null != listener)
                    {
                        // Reports 2 for a failed verification, 3 for an expired one and 5 for any
                        // other status that reaches this branch.
                        final int id;
                        switch (details.AccountStatus)
                        {
                            case VerificationFailed:
                                id = 2;
                                break;
                            case VerificationExpired:
                                id = 3;
                                break;
                            default:
                                id = 5;
                                break;
                        }
                        listener.onElementClicked(id);
                    }
                });
                break;
            }
            case 2:
                // When transfers are blocked the row shows no action at all, not even a disabled
                // one.
                if (transferBlocked)
                {
                    viewHolder.actionButton.setVisibility(View.GONE);
                    break;
                }
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.actionButton.setText(R.string.ach_action_transfer);
                // At least one direction must be allowed by both the account and the adapter. For
                // example, inbound allowed with inboundEnabled false, and outbound not allowed,
                // gives the disabled style and id 4.
                if ((details.AllowInboundTransfer && inboundEnabled)
                        || (details.AllowOutboundTransfer && outboundEnabled))
                {
                    styleActionButton(viewHolder.actionButton, true);
                    viewHolder.actionButton.setOnClickListener(v ->
                    {
                        AppHelper.logEvent("transfers.action.achTransferClicked", null);
                        final Intent intent = new Intent(context, ACHTransferActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The account goes into the extra under the same key
                        // ACHAccountInfoActivity reads, cast to Parcelable for putExtra.
                        intent.putExtra("ach_account_parcel", (Parcelable) row.value);
                        context.startActivity(intent);
                    });
                }
                else
                {
                    styleActionButton(viewHolder.actionButton, false);
                    viewHolder.actionButton.setOnClickListener(v ->
                    {
                        if (null != listener) listener.onElementClicked(4);
                    });
                }
                break;
            case 3:
            {
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.actionButton.setText(R.string.ach_action_verify);
                styleActionButton(viewHolder.actionButton, true);
                viewHolder.actionButton.setOnClickListener(v ->
                {
                    AppHelper.logEvent("transfers.action.verifyACHLinkedAccountClicked",null);
                    final Intent intent = new Intent(context, VerifyACHAccountActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ach_account_parcel", (Parcelable) row.value);
                    context.startActivity(intent);
                });
                break;
            }
            default:
                // Any status without a branch gets no action button.
                viewHolder.actionButton.setVisibility(View.GONE);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    public void styleActionButton(final TextView btn, final boolean enabled)
    {
        if (enabled)
        {
            btn.setBackgroundResource(R.drawable.btn_hollow_blue);
            btn.setTextColor(context.getResources().getColor(R.color.primary_color));
            // The tag records the chosen style on the view alongside its look.
            btn.setTag("Enabled");
        }
        else
        {
            btn.setBackgroundResource(R.drawable.btn_hollow_disabled);
            btn.setTextColor(context.getResources().getColor(R.color.gobank_mid_grey));
            btn.setTag("Disabled");
        }
    }

    /**
     * Receives the id chosen in bindRowView: 2, 3 or 5 from the verify branch, and 4 from a
     * disabled transfer button.
     */
    public interface OnElementClickedListener
    {
        void onElementClicked(int id);
    }
}
