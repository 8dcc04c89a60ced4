package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class GetExternalAccountsResponse extends GdcResponse {
    public HeaderFields Header;
    /** 0 and 2 allow linking an account, 3 blocks bank transfers. */
    public int BankTransferUserStatus;
    public ArrayList<ExternalAccount> ExternalBankAccounts;
}
