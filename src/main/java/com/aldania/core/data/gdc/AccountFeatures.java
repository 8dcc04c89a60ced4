/*
 * Defines the feature names exchanged with the server as string constants, and clientImplemented
 * decides whether this client supports a given name. The switch sorts every declared constant into
 * either a supported group or an unsupported group. Any other string, including one that differs
 * only in letter case, falls to the default branch, is logged as an error and is treated as
 * unsupported. A null name returns false before the switch runs and logs nothing.
 */
package com.aldania.core.data.gdc;

import logging.AppLogger;

public class AccountFeatures {
    // 與伺服器端溝通字串
    public static final String Overdraft = "Overdraft";
    public static final String Budget = "Budget";
    public static final String FamilyAccount = "FamilyAccount";
    public static final String Vault = "Vault";
    public static final String Vault_Transfer = "Vault.Transfer";
    public static final String Vault_PrizeSavings = "Vault.PrizeSavings";
    public static final String WrittenCheck = "WrittenCheck";
    public static final String WrittenCheck_Order = "WrittenCheck.Order";
    public static final String WrittenCheck_PreAuthorize = "WrittenCheck.PreAuthorize";
    public static final String Membership_Waiver = "Membership.Waiver";
    public static final String Membership_Monthly = "Membership.Monthly";
    public static final String Membership_Initial = "Membership.Initial";
    /**
     * The value is spelled "Reward.Cashback" with a lowercase b, and matching is case-sensitive,
     * so the server string must match this exact text.
     */
    public static final String Reward_CashBack = "Reward.Cashback";
    public static final String Card_VirtualCard = "Card.VirtualCard";
    public static final String Card_Initial = "Card.Initial";
    public static final String Card_LockCard = "Card.LockCard";
    public static final String Card_ReportLostStolen = "Card.ReportLostStolen";
    public static final String Card_ReportNotReceived = "Card.ReportNotReceived";
    public static final String Card_OrderCustom = "Card.OrderCustom";
    public static final String Card_Activate = "Card.Activate";
    public static final String Card_AllowTypeChange = "Card.AllowTypeChange";
    public static final String Card_AllowTracking = "Card.AllowTracking";
    public static final String Card_SetATMPIN = "Card.SetATMPIN";
    public static final String Funding_Initial = "Funding.Initial";
    public static final String Funding_ECash = "Funding.eCash";
    public static final String Funding_CheckDeposit = "Funding.CheckDeposit";
    public static final String Transfer_Outbound = "Transfer.Outbound";
    public static final String Transfer_Inbound = "Transfer.Inbound";
    public static final String Transfer_ACHPull = "Transfer.ACHPull";
    public static final String Transfer_LinkAccounts = "Transfer.LinkAccounts";
    public static final String Transfer_BetaAccess = "Transfer.BetaAccess";
    public static final String Transfer_BankTransfer = "Transfer.BankTransfer";
    /**
     * Unlike most names here, this value has no dotted prefix; it is compared as the whole string
     * "AllowReferAFriend".
     */
    public static final String Refer_A_Friend = "AllowReferAFriend";
    public static final String Account_PhoneUpdate = "Account.PhoneUpdate";
    public static final String Account_EmailUpdate = "Account.EmailUpdate";
    public static final String Account_AddressUpdate = "Account.AddressUpdate";
    public static final String Account_AlertSettings = "Account.AlertSettings";
    public static final String Payment_BillPay = "Payment.BillPay";
    public static final String Payment_P2PSend = "Payment.P2PSend";
    public static final String Statement_History = "Statement.History";
    public static final String Transaction_Dispute = "Transaction.Dispute";
    public static final String AllowAccountClosure = "AllowAccountClosure";
    public static final String AllowCashPickUp = "AllowCashPickUp";
    public static final String TwilioChat = "TwilioChat";

    /**
     * 該功能是否受到客戶端支援
     * If the client implemented build the functionality, returns True, otherwise return False.
     *
     * @param cfAccount 功能名稱
     * @return 有無支援該功能
     */
    public static boolean clientImplemented(String cfAccount) {
        // Guards the switch, because switching on a null String throws a NullPointerException in
        // Java.
        if (cfAccount == null)
            return false;
        boolean implemented = false;
        // Java compares String case labels with equals, so each label must be a distinct value;
        // two constants sharing the same text would stop this switch from compiling.
        switch (cfAccount) {
            case Overdraft:
            case Payment_BillPay:
            case Funding_ECash:
            case Funding_CheckDeposit:
            case Statement_History:
            case Membership_Waiver:
            case WrittenCheck:
            case WrittenCheck_Order:
            case WrittenCheck_PreAuthorize:
            case Vault:
            case Vault_Transfer:
            case Transfer_ACHPull:
            case AllowCashPickUp:
            case AllowAccountClosure:
            case Payment_P2PSend:
            case Card_VirtualCard:
            case Card_LockCard:
            case Card_AllowTracking:
            case Card_ReportLostStolen:
            case Card_SetATMPIN:
            case Account_EmailUpdate:
            case Account_AddressUpdate:
            case Account_PhoneUpdate:
            case Account_AlertSettings:
            case Reward_CashBack:
            case TwilioChat:
            case Transfer_BankTransfer:
                // Names in this group are the ones the client supports; for example,
                // clientImplemented("Vault.Transfer") returns true.
                implemented = true;
                break;
            case Refer_A_Friend:
            case FamilyAccount:
            case Budget:
            case Transfer_BetaAccess:
            case Funding_Initial:
            case Vault_PrizeSavings:
            case Card_Initial:
            case Card_ReportNotReceived:
            case Card_OrderCustom:
            case Card_Activate:
            case Card_AllowTypeChange:
            case Transfer_Outbound:
            case Transfer_Inbound:
            case Membership_Initial:
            case Membership_Monthly:
            case Transfer_LinkAccounts:
            case Transaction_Dispute:
                // These names are listed even though the result equals the initial false, so that
                // known but unsupported features skip the error log in the default branch. A new
                // constant must be added to one of the two groups, or every call with it logs an
                // error.
                implemented = false;
                break;
            default:
                // Logs the unknown name and leaves implemented false, so
                // clientImplemented("Vault.Unknown") returns false after logging it.
                AppLogger.logError("AccountFeature " + cfAccount + " is missing in clientImplemented()");
                break;
        }
        return implemented;
    }

}
