/*
 * One limit of a feature, identified by a string, with its Money value.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class FeatureLimit {
    public String Identifier;
    public Money Value;
}
