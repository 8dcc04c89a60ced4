/*
 * Progress toward one fee-waiver criterion: the current progress against a threshold in the given
 * unit, when it was met, and when the waiver ends.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.FeeWaiverCriteriaEnum;
import com.aldania.core.data.gdc.enums.FeeWaiverUnitEnum;

import java.util.Date;

public class FeeWaiver {
    public FeeWaiverCriteriaEnum Name;
    public FeeWaiverUnitEnum ValueUnitType;
    public double Progress;
    public double Threshold;
    public Date CompletionDate;
    public Date WaiverEndDate;
}
