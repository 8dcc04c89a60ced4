/*
 * One written check: its number, memo, int status code and cleared and pre-authorized dates.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class WrittenCheck {
    public String CheckNumber;
    public String Memo;
    public int Status;
    public Date ClearedDate;
    public Date PreAuthorizedDate;
}
