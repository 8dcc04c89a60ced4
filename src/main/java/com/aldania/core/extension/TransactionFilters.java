/*
 * Builds reusable transaction predicates for filtering lists, and each factory returns a new
 * instance. Most compare MerchantCategoryType with one constant through
 * MerchantCategoryTypeFilter. The Money Vault factories pair a MerchantCategory substring with the
 * credit or debit direction, and gas combines two category types. The status factories read the
 * check-deposit TransactionStage when present and otherwise fall back to the Type string. The date
 * windows delegate to RecentDaysFilter.
 */
package com.aldania.core.extension;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.data.gdc.enums.TransactionStageEnum;
import com.aldania.core.util.LptUtil;

public final class TransactionFilters {

    public static Pred<TransactionFields> airlines() {
        MerchantCategoryTypeEnum categoryType = MerchantCategoryTypeEnum.Airlines;
        return new MerchantCategoryTypeFilter(categoryType);
    }

    public static Pred<TransactionFields> automobilesVehicles() {
        MerchantCategoryTypeEnum categoryType = MerchantCategoryTypeEnum.AutomobilesVehicles;
        return new MerchantCategoryTypeFilter(categoryType);
    }

    public static Pred<TransactionFields> automobileRentals() {
        MerchantCategoryTypeEnum categoryType = MerchantCategoryTypeEnum.AutomobileRentals;
        return new MerchantCategoryTypeFilter(categoryType);
    }

    /**
     * Matches transfers whose MerchantCategory contains "from Money Vault" and that are credits.
     * The text match is wrapped in a SinglePredicate and combined with the credit check in an
     * AndPredicate.
     */
    public static Pred<TransactionFields> fromMoneyVault() {
        MerchantNameContainsFilter nameFilter = new MerchantNameContainsFilter("from Money Vault");
        Long lptValue = LptUtil.cachedValue;
        SinglePredicate singlePredicate = new SinglePredicate(nameFilter);
        Pred creditFilter = new Pred<TransactionFields>() {
            @Override
            public final boolean test(TransactionFields fields) {
                return fields.IsCredit;
            }
        };
        // Casting through the raw Pred type lets the combined predicate be returned as
        // Pred<TransactionFields> without generic type checking.
        return (Pred<TransactionFields>) (Pred) new AndPredicate(singlePredicate, creditFilter);
    }

    /**
     * Mirrors fromMoneyVault with the text "to Money Vault" and a debit check (IsCredit false).
     */
    public static Pred<TransactionFields> toMoneyVault() {
        MerchantNameContainsFilter nameFilter = new MerchantNameContainsFilter("to Money Vault");
        Long lptValue = LptUtil.cachedValue;
        SinglePredicate singlePredicate = new SinglePredicate(nameFilter);
        Pred debitFilter = new Pred<TransactionFields>() {
            @Override
            public final boolean test(TransactionFields fields) {
                return !fields.IsCredit;
            }
        };
        return (Pred<TransactionFields>) (Pred) new AndPredicate(singlePredicate, debitFilter);
    }

    public static Pred<TransactionFields> amusementEntertainment() {
        MerchantCategoryTypeEnum categoryType = MerchantCategoryTypeEnum.AmusementEntertainment;
        return new MerchantCategoryTypeFilter(categoryType);
    }

    public static Pred<TransactionFields> fastFood() {
        MerchantCategoryTypeEnum categoryType = MerchantCategoryTypeEnum.FastFood;
        return new MerchantCategoryTypeFilter(categoryType);
    }

    /**
     * Either of the two fuel category types satisfies this filter, so pay-at-the-pump purchases
     * count as gas too.
     */
    public static Pred<TransactionFields> gasAndPayAtPump() {
        MerchantCategoryTypeEnum gasType = MerchantCategoryTypeEnum.GasFuel;
        MerchantCategoryTypeFilter gasFilter = new MerchantCategoryTypeFilter(gasType);
        MerchantCategoryTypeEnum pumpType = MerchantCategoryTypeEnum.PayAtThePumpGasFuel;
        MerchantCategoryTypeFilter pumpFilter = new MerchantCategoryTypeFilter(pumpType);
        // Both operands are checked for null before they are handed to OrPredicate.
        LptUtil.checkNotNull(gasFilter, "p1 is null");
        LptUtil.checkNotNull(pumpFilter, "p2 is null");
        return (Pred<TransactionFields>) (Pred) new OrPredicate(gasFilter, pumpFilter);
    }

    public static Pred<TransactionFields> groceryStores() {
        MerchantCategoryTypeEnum categoryType = MerchantCategoryTypeEnum.GroceryStores;
        return new MerchantCategoryTypeFilter(categoryType);
    }

    public static Pred<TransactionFields> hotelsMotels() {
        MerchantCategoryTypeEnum categoryType = MerchantCategoryTypeEnum.HotelsMotels;
        return new MerchantCategoryTypeFilter(categoryType);
    }

    public static Pred<TransactionFields> pharmacies() {
        MerchantCategoryTypeEnum categoryType = MerchantCategoryTypeEnum.PharmaciesDrugStores;
        return new MerchantCategoryTypeFilter(categoryType);
    }

    public static Pred<TransactionFields> retailStores() {
        MerchantCategoryTypeEnum categoryType = MerchantCategoryTypeEnum.RetailStores;
        return new MerchantCategoryTypeFilter(categoryType);
    }

    public static Pred<TransactionFields> serviceProviders() {
        MerchantCategoryTypeEnum categoryType = MerchantCategoryTypeEnum.ServiceProviders;
        return new MerchantCategoryTypeFilter(categoryType);
    }

    public static Pred<TransactionFields> utilities() {
        MerchantCategoryTypeEnum categoryType = MerchantCategoryTypeEnum.Utilities;
        return new MerchantCategoryTypeFilter(categoryType);
    }

    /**
     * Matches transactions that did not go through: returned, declined, rejected, expired or
     * canceled.
     */
    public static Pred<TransactionFields> returnedOrDeclined() {
        return new Pred<TransactionFields>() {
            @Override
            public final boolean test(TransactionFields fields) {
                TransactionStageEnum stage;
                // The stage is assigned only when the reference type is CheckDeposit, because the
                // || short-circuits. Any other transaction, or a check deposit without a stage, is
                // judged by its Type string, case-insensitively.
                if (fields.TransactionReferenceType != TransactionReferenceType.CheckDeposit || (stage = fields.TransactionStage) == null) {
                    return fields.Type.equalsIgnoreCase("Declined")
                            || fields.Type.equalsIgnoreCase("Rejected")
                            || fields.Type.equalsIgnoreCase("Returned")
                            || fields.Type.equalsIgnoreCase("Expired");
                } else {
                    // A check deposit with a stage is judged only by that stage. For example,
                    // stage OnHold gives false even if Type reads "Declined".
                    return stage == TransactionStageEnum.Rejected
                            || stage == TransactionStageEnum.Returned
                            || stage == TransactionStageEnum.Canceled;
                }
            }
        };
    }

    public static Pred<TransactionFields> cashWithdrawal() {
        return new MerchantNameContainsFilter("Cash Withdrawal");
    }

    public static Pred<TransactionFields> billPay() {
        return new MerchantNameContainsFilter("Bill Pay");
    }

    /**
     * Matches outgoing person-to-person payments, identified either by reference type or by a
     * category label.
     */
    public static Pred<TransactionFields> p2pMoneySent() {
        return new Pred<TransactionFields>() {
            @Override
            public final boolean test(TransactionFields fields) {
                TransactionReferenceType type = fields.TransactionReferenceType;
                // A PersonTransfer reference type is enough on its own. Any other or null type
                // needs MerchantCategory to contain "P2P Money Sent".
                if (type == null || type != TransactionReferenceType.PersonTransfer) {
                    String merchantCategory = fields.MerchantCategory;
                    if (merchantCategory == null || !merchantCategory.contains("P2P Money Sent")) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /**
     * The bound is inclusive: an Amount equal to new Money(minimumAmount) passes, because
     * compareTo returns 0.
     */
    public static Pred<TransactionFields> amountAtLeast(final int minimumAmount) {
        return new Pred<TransactionFields>() {
            @Override
            public final boolean test(TransactionFields fields) {
                return fields.Amount.compareTo(new Money(minimumAmount)) >= 0;
            }
        };
    }

    public static Pred<TransactionFields> isActiveCheckDeposit() {
        return new Pred<TransactionFields>() {
            @Override
            public final boolean test(TransactionFields fields) {
                // A check deposit with a stage is active when Received, OnHold or PendingFunded,
                // whatever its Type says.
                if (fields.TransactionReferenceType == TransactionReferenceType.CheckDeposit) {
                    TransactionStageEnum stage = fields.TransactionStage;
                    if (stage != null) {
                        return stage == TransactionStageEnum.Received
                                || stage == TransactionStageEnum.OnHold
                                || stage == TransactionStageEnum.PendingFunded;
                    }
                }
                // Non-deposit transactions, and deposits without a stage, also reach this test.
                // They pass unless Type names a finished state. For example, a card transaction
                // with Type "posted" fails, because the match ignores case.
                return !fields.Type.equalsIgnoreCase("Declined")
                        && !fields.Type.equalsIgnoreCase("Rejected")
                        && !fields.Type.equalsIgnoreCase("Returned")
                        && !fields.Type.equalsIgnoreCase("Expired")
                        && !fields.Type.equalsIgnoreCase("Posted");
            }
        };
    }

    public static Pred<TransactionFields> isPostedCheckDeposit() {
        return new Pred<TransactionFields>() {
            @Override
            public final boolean test(TransactionFields fields) {
                // A check deposit with a stage counts as posted only at PostedFunded. Everything
                // else falls back to a case-insensitive "Posted" Type.
                if (fields.TransactionReferenceType == TransactionReferenceType.CheckDeposit) {
                    TransactionStageEnum stage = fields.TransactionStage;
                    if (stage != null) {
                        return stage == TransactionStageEnum.PostedFunded;
                    }
                }
                return fields.Type.equalsIgnoreCase("Posted");
            }
        };
    }

    /**
     * The three windows differ only in the day count handed to RecentDaysFilter.
     */
    public static Pred<TransactionFields> withinLast30Days() {
        return new RecentDaysFilter(30);
    }

    public static Pred<TransactionFields> withinLast365Days() {
        return new RecentDaysFilter(365);
    }

    public static Pred<TransactionFields> withinLast7Days() {
        return new RecentDaysFilter(7);
    }
}
