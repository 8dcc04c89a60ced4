/*
 * Mutable set of four token strings for portfolio, retail partner, product and product definition.
 */
package com.aldania.core.data.gdc;

public class ProductInformation {
    public String PortfolioToken;
    public String RetailPartnerToken;
    public String ProductToken;
    public String ProductDefinitionToken;
}
