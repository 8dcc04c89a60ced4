/*
 * Holds one account's data: identifiers, dates, product and status values, balances, capabilities,
 * cards and features, plus credit ratings and reasons. The nested balance, capability and status
 * classes are inner classes, so each instance is bound to an enclosing AccountFields; this is why
 * copyBalanceFields can build new BalanceFields directly. Date accessors hand out copies, while
 * most other accessors return the stored objects. getPrimaryCard picks one card from Card by
 * status, and matchCreditRatingAndReason checks the two credit lists independently.
 */
package com.aldania.core.data.gdc;

import app.analytics.AppHelper;

import androidx.annotation.NonNull;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.AccountTypeEnum;
import com.aldania.core.data.gdc.enums.CardAccountStatusEnum;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.data.gdc.enums.CardStatusEnum;
import com.aldania.core.data.gdc.enums.FundingStatusEnum;
import com.aldania.core.data.gdc.enums.ProductTypeEnum;
import com.aldania.core.data.gdc.enums.VaultStatusEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.util.LptUtil;

import java.util.Date;

public class AccountFields {
    /**
     * The public fields give the stored objects, while the same-named methods return fresh copies
     * through copyBalanceFields, or null when the field is null.
     */
    public class AccountBalanceFields {
        public BalanceFields AdjustedBalance;
        public BalanceFields AvailableBalance;
        public BalanceFields PostedBalance;

        public BalanceFields AdjustedBalance() {
            return copyBalanceFields(this.AdjustedBalance);
        }

        public BalanceFields AvailableBalance() {
            return copyBalanceFields(this.AvailableBalance);
        }

        public BalanceFields PostedBalance() {
            return copyBalanceFields(this.PostedBalance);
        }
    }

    public final class AccountCapability {
        public final String Name;
        public final Boolean IsAllowed;

        /**
         * Copies the name and flag from source; a null source throws a NullPointerException when
         * its accessors are called.
         */
        public AccountCapability(AccountCapability source) {
            this.Name = source.Name();
            this.IsAllowed = source.IsAllowed();
        }

        public Boolean IsAllowed() {
            return this.IsAllowed;
        }

        public String Name() {
            return this.Name;
        }
    }

    public final class AccountStatusFields {
        public CardAccountStatusEnum CardAccountStatus;
        public CardAccountStatusReasonEnum CardAccountStatusReason;

        public CardAccountStatusEnum CardAccountStatus() {
            return this.CardAccountStatus;
        }

        public CardAccountStatusReasonEnum CardAccountStatusReason() {
            return this.CardAccountStatusReason;
        }
    }

    public class BalanceFields {
        public Money Amount;
        public Date AsOf;

        public BalanceFields() {
        }

        /**
         * The new instance shares the source's Money object but gets its own Date, because AsOf()
         * already returns a copy.
         */
        public BalanceFields(BalanceFields source) {
            this.Amount = source.Amount();
            this.AsOf = source.AsOf();
        }

        public Money Amount() {
            return this.Amount;
        }

        public Date AsOf() {
            // Returning a copy means a caller that changes the returned Date cannot alter the
            // stored timestamp.
            return AccountFields.copyDate(AsOf);
        }
    }

    public static final String PRODUCT_GOBANK_ID = "5468";
    public static final String PRODUCT_GOBANK_SIMULATOR_ID = "6468";
    public static final String PRODUCT_WALMART_ID = "7232";

    public int DependentAccountCount;
    public FundingStatusEnum FundingStatus;
    public String AccountId;
    public String AccountName;
    public AccountTypeEnum AccountType;
    public Date ClosedDate;
    public Date OpenedDate;
    public String ProductId;
    public ProductTypeEnum ProductType = ProductTypeEnum.DEFAULT;
    public GDArray<String> CreditRatings;
    public GDArray<String> CreditRatingReasons;
    public Date LastReportLostStolenRecentlyOrdered;
    public VaultStatusEnum VaultStatus;
    public AccountBalanceFields Balances;
    public AccountStatusFields Status;
    public GDArray<AccountCapability> Capabilities;
    public CashRewardInfo CashRewardInfo;
    public PrizeSavingsData PrizeSaving;
    public TotalFeesDetails TotalFeesDetails;
    public String ECashFee;
    public GDArray<CardFields> Card;
    public GDArray<Feature> Features;

    public Money SevenDayBudgetSummary;
    public Money TotalPendingDeposits;
    public Date BillCycleStartDate;
    public Date BillCycleEndDate;

    public boolean PersoCardActivationPopFlag;

    public boolean HasPartnerInducedSubscription;

    /**
     * Returns the live Balances object, not a copy, unlike the balance accessors inside it.
     */
    public AccountBalanceFields AccountBalance() {
        return this.Balances;
    }

    public String AccountId() {
        return this.AccountId;
    }

    public String AccountName() {
        return this.AccountName;
    }

    public AccountStatusFields AccountStatus() {
        return this.Status;
    }

    public AccountTypeEnum AccountType() {
        return this.AccountType;
    }

    public GDArray<AccountCapability> Capabilities() {
        return this.Capabilities;
    }

    public GDArray<CardFields> Card() {
        return this.Card;
    }

    public CashRewardInfo CashRewardInfo() {
        return this.CashRewardInfo;
    }

    public Date ClosedDate() {
        return copyDate(this.ClosedDate);
    }

    public GDArray<Feature> Features() {
        return this.Features;
    }

    public FundingStatusEnum FundingStatus() {
        return this.FundingStatus;
    }

    public Date OpenedDate() {
        return copyDate(this.OpenedDate);
    }

    public String ProductId() {
        return this.ProductId;
    }

    public Money SevenDayBudgetSummary() {
        return this.SevenDayBudgetSummary;
    }

    public Money TotalPendingDeposits() {
        return this.TotalPendingDeposits;
    }

    public VaultStatusEnum VaultStatus() {
        return this.VaultStatus;
    }

    /**
     * Gets the primary card of the account.
     *
     * @return the primary card of the account
     */
    public CardFields getPrimaryCard() {
        CardFields result = null;
        // An Active card always wins; a Canceled card replaces none or a Pending one;
        // a Pending card is only taken when nothing was picked yet.
        for (CardFields card : Card) {
            // Because && binds tighter than ||, this reads as: Active, or else Canceled while
            // result is still null or Pending.
            if (card.Status() == CardStatusEnum.Active
                || (result == null || result.Status() == CardStatusEnum.Pending) && card.Status() == CardStatusEnum.Canceled) {
                result = card;
                continue;
            }
            if (result == null && card.Status() == CardStatusEnum.Pending) {
                result = card;
                continue;
            }
        }
        // Falls back to the first card when no card is Active, Canceled or Pending.
        if (result == null)
            result = Card.get(0);
        // The method still returns null after logging, so callers must handle a null primary card.
        if (result == null) {
            AppHelper.logException("mPrimaryCard is null",
                new NullPointerException("ERROR_NO_PRIMARY_CARD"));
        }
        return result;
    }

    /**
     * 確認是否包含傳入的 Rating 及 Reason
     * @param rating Rating
     * @param reason Reason
     * @return boolean | true: 成功, 包含傳入的 Rating 及 Reason
     */
    public boolean matchCreditRatingAndReason(@NonNull String rating, @NonNull String reason) {
        // Both targets start empty and stay empty when a list is null or lacks the value, which
        // makes the method return false. Each value is searched for in its own list, with no
        // pairing by index: with CreditRatings [R1, R2] and CreditRatingReasons [X], (R2, X)
        // returns true while (R2, Y) returns false.
        String targetRating = "", targetReason = "";
        if(CreditRatings != null)
            for(String tempRating : CreditRatings)
                if (rating.equals(tempRating)) {
                    targetRating = tempRating;
                    break;
                }
        if(CreditRatingReasons != null)
            for(String tempReason : CreditRatingReasons)
                if (reason.equals(tempReason)) {
                    targetReason = tempReason;
                    break;
                }
        // 最後再驗證兩者是否都不為空字串
        return !LptUtil.isNullOrEmpty(targetRating) && !LptUtil.isNullOrEmpty(targetReason);
    }

    /**
     * Builds a new Date with the same millisecond time so callers never share the stored Date;
     * null passes through as null.
     */
    private static Date copyDate(Date source) {
        Date result = source;
        if (source != null) {
            return new Date(source.getTime());
        }
        return result;
    }

    private BalanceFields copyBalanceFields(BalanceFields source) {
        BalanceFields result = source;
        if (source != null) {
            return new BalanceFields(source);
        }
        return result;
    }

    /**
     * Only AvailableBalance is null-checked, so Balances must already be set; the returned Money
     * is the stored object.
     */
    public Money getAvailableBalance() {
        if (this.Balances.AvailableBalance != null) {
            return this.Balances.AvailableBalance.Amount();
        }
        return null;
    }

    /**
     * @return Bill Cycle Start Date
     */
    public Date getBillCycleStartDate() {
        // Returns the stored Date itself, unlike ClosedDate() and OpenedDate(), which return
        // copies.
        return BillCycleStartDate;
    }
    /**
     * @return Bill Cycle End Date
     */
    public Date getBillCycleEndDate() {
        return BillCycleEndDate;
    }
}
