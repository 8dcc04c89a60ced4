/*
 * Reply type extending GdcResponse that holds LoginRecoveryUrlField entries in WorkflowUrls.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class LoginRecoveryUrlsResponse extends GdcResponse {
    public GDArray<LoginRecoveryUrlField> WorkflowUrls;
}
