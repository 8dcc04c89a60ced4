/*
 * User responses for MRDC: Accept at ordinal 0, Decline at 1.
 */
package com.aldania.core.data.gdc.enums;

public enum MrdcUserActionType {
    Accept,
    Decline
}
