package io.grpc.internal;

import java.util.HashMap;

/**
 * The app's table of route names (deep links, shortcuts, pushes), stored under this package name
 * by the shrinker. Not part of any RPC library. The field b maps each route to whether it needs a
 * logged-in session: login and the ATM map open without one; the routes the dashboard opens after
 * login need one.
 */
public final class AtomicLongCounter {
    public final int a;
    public final HashMap<String, Boolean> b = new HashMap<>();

    /** kind is kept as given; every caller builds the route table with 1. */
    public AtomicLongCounter(int kind) {
        this.a = kind;
        for (String route : new String[] {"login", "map", "atm_locator"}) {
            b.put(route, Boolean.FALSE);
        }
        for (String route : new String[] {
                "settings", "support", "bank_transfer", "dd", "dd_learnmore", "cbr", "eca_accept",
                "address_edit", "contact_info", "email_edit", "email_verify", "home", "legal_agreements",
                "mobile_inbox", "mmf_waiver", "notifications", "p2p", "paper_check_intro", "paper_check",
                "paper_check_agreement", "paper_check_pre_auth", "paper_check_stop_payment",
                "paper_check_cancel_order", "reload_at_register", "wmt_rapid_reload", "billpay",
                "billpay_add_biller", "money_out_menu", "phone_edit", "phone_verify", "mrdc", "mrdc_intro",
                "mrdc_agreement", "money_in_menu", "white_label_bank_transfer", "manage_card",
                "security_settings", "transactions", "security_settings_trusted_devices", "plaid-oauth",
                "ach-transfer", "vault", "vault_tutorial", "overdraft-view", "family_account"}) {
            b.put(route, Boolean.TRUE);
        }
    }

    /** Whether route is a known route name. */
    public boolean b(String route) {
        return route != null && b.containsKey(route);
    }
}
