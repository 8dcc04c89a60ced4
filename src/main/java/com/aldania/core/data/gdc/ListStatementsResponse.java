/*
 * Reply listing StatementItem entries in an ArrayList beside the status codes.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class ListStatementsResponse extends GdcResponse {
    public ArrayList<StatementItem> Statements;
}
