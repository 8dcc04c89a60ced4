/*
 * One statement entry: its ID, its content type and the start and end dates it covers.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class StatementItem {
    public String StatementId;
    public String ContentType;
    public Date StartDate;
    public Date EndDate;
}
