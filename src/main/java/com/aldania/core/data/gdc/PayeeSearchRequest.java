/*
 * Search request with a search term, a search type string and a cap on the result count.
 */
package com.aldania.core.data.gdc;

public class PayeeSearchRequest {
    public String SearchTerm;
    public String SearchType;
    public int MaxCount;
}
