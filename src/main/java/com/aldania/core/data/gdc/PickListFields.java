/*
 * Wraps a GDArray of PickListItemFields, as held by StandardizedAddressFields.PickList.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class PickListFields {
    public GDArray<PickListItemFields> PickListItems;
}
