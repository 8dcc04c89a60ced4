/*
 * Carries a transfer's status, decline reason, key and source and destination balances in
 * package-private fields; TransferKey is an Integer and may be null.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.DeclineReasonEnum;
import com.aldania.core.data.gdc.enums.TransferStatusEnum;

public class TransferFundsResponse extends GdcResponse {
	DeclineReasonEnum DeclineReason;
	Money DestinationBalance;
	Money SourceBalance;
	TransferStatusEnum TransferStatus;
	Integer TransferKey;
}
