/*
 * One answer choice of a quiz question: its ID and text.
 */
package com.aldania.core.data.gdc;

public class OOWChoicesFields {
    public String Id;
    public String Text;
}
