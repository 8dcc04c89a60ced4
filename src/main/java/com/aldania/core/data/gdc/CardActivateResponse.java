/*
 * Reply saying through the IsActive flag whether the card ended up active.
 */
package com.aldania.core.data.gdc;

public class CardActivateResponse extends GdcResponse {
    public boolean IsActive;
}
