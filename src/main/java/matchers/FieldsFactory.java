package matchers;

import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.Pred;

/**
 * Matches the eSign agreement in a list of account agreements.
 */
public final class FieldsFactory implements Pred<AccountAgreementFields> {
    @Override
    public boolean test(AccountAgreementFields fields) {
        return fields != null && fields.AgreementType == AgreementTypeEnum.eSign;
    }
}
