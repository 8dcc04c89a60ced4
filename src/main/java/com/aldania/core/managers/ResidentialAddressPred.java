/*
 * One of the pending steps of a WaitForAllAsyncResults. When the device token arrives, it asks
 * GatewayAPIManager for a session token, copies maintenance flags into UserDataManager on success,
 * and records 42 or 43 in the shared results. The inline failure paths store the code and a null
 * response, then decrement pendingCount under the results lock. Whichever step brings the count to
 * zero notifies the listener with the stored code and response, so this step and the remote config
 * fetch may finish in either order.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.extension.Pred;

/**
 * Matches residential addresses for getResidentialAddress.
 */
final class ResidentialAddressPred implements Pred<AddressFields> {

    public ResidentialAddressPred() { }

    @Override
    public boolean test(AddressFields item) {
        // Compares the type by identity with the Residential constant; a null AddressType fails
        // the test, and a null item throws NullPointerException.
        return item.AddressType == AddressTypeEnum.Residential;
    }
}
