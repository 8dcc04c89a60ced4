package com.aldania.conversationsdk.bottomsheet;

/**
 * Height mode read by BaseBottomSheetDialog.getSheetHeight; FULL_SCREEN is the default.
 */
public enum SheetSize {
  /**
   * BottomSheet full the screen.
   */
   FULL_SCREEN,

   /**
    * BottomSheet was half the screen.
    */
   HALF_SCREEN,

   /**
    * BottomSheet is wrap the height of content.
    */
   WRAP_SCREEN
}
