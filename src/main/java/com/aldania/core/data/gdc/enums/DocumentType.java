/*
 * Document type values, with DriverLicense as the only declared constant.
 */
package com.aldania.core.data.gdc.enums;

public enum DocumentType {
    DriverLicense
}
