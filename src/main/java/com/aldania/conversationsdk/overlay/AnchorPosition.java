package com.aldania.conversationsdk.overlay;

/***
 * the position of floating view on screen.
 */
public enum AnchorPosition {
    /**
     * Layout code treats RIGHT_BOTTOM and null as the fallback corner.
     */
    LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
}
