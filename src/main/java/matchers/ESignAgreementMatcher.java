package matchers;

import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.Pred;

/** Picks the eSign (electronic communications) agreement out of the account's agreements. */
public final class ESignAgreementMatcher implements Pred<Object> {

    @Override
    public boolean test(Object input) {
        return input instanceof AccountAgreementFields
                && ((AccountAgreementFields) input).AgreementType == AgreementTypeEnum.eSign;
    }
}
