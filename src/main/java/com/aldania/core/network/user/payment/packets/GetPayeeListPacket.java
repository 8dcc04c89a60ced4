/*
 * Fetches the payee list and keeps it in a static long-lived cache as a map keyed by PayeeID. The
 * cache's extract builds that map from each PayeeResponse. Its get never returns null, so the
 * static lookups getAllPayees and getPayee can read the map directly. Both lookups read only the
 * cache, and neither sends a request.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PayeeAddressFields;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PayeeResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;
import java.util.Map;

public class GetPayeeListPacket extends GdcGetPacket {

    public final static GdcCache<HashMap<String, PayeeFields2>, PayeeResponse> cache =
            new GdcCache<HashMap<String, PayeeFields2>, PayeeResponse>(GdcCache.LONG)
            {
                @Override
                public HashMap<String, PayeeFields2> extract(PayeeResponse response) {
                    HashMap<String,PayeeFields2> payees = new HashMap<>();
                    for( PayeeFields2 payee : response.Payees )
                    {
                        PayeeAddressFields addr = payee.Address;
                        // A payee with no address, or with an empty first address line, gets
                        // MerchantNumber -1. This overwrites any value the server sent, and the
                        // response object is changed in place.
                        if( addr == null ||
                            LptUtil.isNullOrEmpty(addr.AddressLine1) )
                        {
                            payee.MerchantNumber = -1;
                        }
                        // When PayeeID values repeat, the later payee replaces the earlier one.
                        payees.put(payee.PayeeID, payee);
                    }
                    return payees;
                }

                @Override
                public HashMap<String, PayeeFields2> get() {
                    // With nothing cached, this returns a new empty map that is not stored, so
                    // anything put into it is lost.
                    return _cached == null ? new HashMap<>() : _cached;
                }

            };

    public GetPayeeListPacket(SessionManager sessionmgr) {
        super(sessionmgr, PayeeResponse.class);
        m_uri = "Payment/Payee/List";
    }

    public static GDArray<PayeeFields2> getAllPayees() {
        Map<String, PayeeFields2> payeeHashMap = cache.get();
        // The values come out in HashMap order, not in the order the server listed them.
        return new GDArray<>(payeeHashMap.values());
    }

    static public PayeeFields2 getPayee(String payeeId) {

        Map<String, PayeeFields2> payeeHashMap = cache.get();

        // Returns null for an unknown ID or when nothing is cached.
        return payeeHashMap.get(payeeId);
    }
}
