package util;

/**
 * Reads the cash reward type key of a reward info response: 1 is the standard cash back
 * program, 2 the unlimited one, 0 (or no key) none.
 */
public final class CashRewardTypes {

    private static final int UNLIMITED_REWARD_KEY = 2;

    private CashRewardTypes() {
    }

    /** Whether the key is the unlimited cash back program's. */
    public static boolean isUnlimitedReward(int cashRewardTypeKey) {
        return cashRewardTypeKey == UNLIMITED_REWARD_KEY;
    }

    /** Whether a cash reward type key is present at all. */
    public static boolean hasCashRewardType(int cashRewardTypeKey) {
        return cashRewardTypeKey != 0;
    }
}
