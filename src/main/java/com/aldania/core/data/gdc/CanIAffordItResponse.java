package com.aldania.core.data.gdc;

public class CanIAffordItResponse extends GdcResponse {
}
