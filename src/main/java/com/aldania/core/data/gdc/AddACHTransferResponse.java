/*
 * Response extending GdcResponse with a single package-private transfer field.
 */
package com.aldania.core.data.gdc;

public class AddACHTransferResponse extends GdcResponse {
    /**
     * 銀行轉帳資訊
     */
    ACHTransfer Transfer;
}
