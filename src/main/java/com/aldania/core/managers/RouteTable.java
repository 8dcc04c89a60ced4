package com.aldania.core.managers;

import java.util.HashMap;

/**
 * The app's route table: route name to whether the route needs a signed-in session. Used by
 * ActivityRoutingManager for deep links, shortcuts and push routes.
 */
public final class RouteTable {

    /** Routes that open without a session. */
    private static final String[] OPEN_ROUTES = {"login", "map", "atm_locator"};

    /** Routes that need a session; they are opened by the dashboard after login. */
    private static final String[] SESSION_ROUTES = {"settings", "support", "bank_transfer", "dd", "dd_learnmore", "cbr",
            "eca_accept", "address_edit", "contact_info", "email_edit", "email_verify", "home", "legal_agreements",
            "mobile_inbox", "mmf_waiver", "notifications", "p2p", "paper_check_intro", "paper_check",
            "paper_check_agreement", "paper_check_pre_auth", "paper_check_stop_payment", "paper_check_cancel_order",
            "reload_at_register", "wmt_rapid_reload", "billpay", "billpay_add_biller", "money_out_menu", "phone_edit",
            "phone_verify", "mrdc", "mrdc_intro", "mrdc_agreement", "money_in_menu", "white_label_bank_transfer",
            "manage_card", "security_settings", "transactions", "security_settings_trusted_devices", "plaid-oauth",
            "ach-transfer", "vault", "vault_tutorial", "overdraft-view", "family_account"};

    /** Route name to "needs a session". */
    public final HashMap<String, Boolean> sessionRequired = new HashMap<>();

    /** The table version; 1 is the only one. */
    public final int version;

    public RouteTable(int version) {
        this.version = version;
        for (String route : OPEN_ROUTES) {
            sessionRequired.put(route, Boolean.FALSE);
        }
        for (String route : SESSION_ROUTES) {
            sessionRequired.put(route, Boolean.TRUE);
        }
    }

    /** Whether the route is known; a null route is not. */
    public boolean isKnownRoute(String route) {
        return route != null && sessionRequired.containsKey(route);
    }
}
