package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.ACHPullTransferStatusEnum;
import com.aldania.core.data.gdc.enums.ACHTransferTypeEnum;
import java.util.Date;

/**
 * One gateway transfer-history row (lower-case names), not the GDC ACHTransfer. Sorts newest
 * first by mCreationDateTime; rows whose date did not parse go last.
 */
public class ACHTransfer implements Comparable<ACHTransfer>, java.io.Serializable {
    public String transactionreferenceid;
    public String creationdate;
    public Money amount;
    public String bankname;
    public String bankaccountnumber;
    public ACHPullTransferStatusEnum transferstatus;
    public ACHTransferTypeEnum transfertype;

    /**
     * Parsed from creationdate by the history packet; travels with the row as an extra.
     */
    public Date mCreationDateTime;

    @Override
    public int compareTo(ACHTransfer other) {
        if (mCreationDateTime == null) {
            return other.mCreationDateTime == null ? 0 : 1;
        }
        if (other.mCreationDateTime == null) {
            return -1;
        }
        return other.mCreationDateTime.compareTo(mCreationDateTime);
    }
}
