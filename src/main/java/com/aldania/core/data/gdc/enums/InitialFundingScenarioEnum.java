/*
 * Eight initial funding cases, split by card kind (standard, custom, custom promotion) and by the
 * amount against zero and nine.
 */
package com.aldania.core.data.gdc.enums;

public enum InitialFundingScenarioEnum {
    StandardCardWithZeroAmount,
    StandardCardWithGreaterThanZeroAmount,
    CustomCardWithZeroAmount,
    CustomCardWithLessThanNineAmount,
    CustomCardWithGreaterThanNineAmount,
    CustomCardPromotionWithZeroAmount,
    CustomCardPromotionWithLessThanNineAmount,
    CustomCardPromotionWithGreaterThanNineAmount
}
