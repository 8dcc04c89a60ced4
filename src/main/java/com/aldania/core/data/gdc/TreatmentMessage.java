/*
 * Holds a GDArray of message strings.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class TreatmentMessage {
    public GDArray<String> Messages;
}
