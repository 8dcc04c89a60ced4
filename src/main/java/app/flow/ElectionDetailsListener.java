/*
 * Turns a network reply for an election-details post into a service notification. When the reply
 * arrives, it reads the GdcResponse from the packet given at construction.
 * AccountDataManager.notifyListener then passes that response to the stored ILptServiceListener,
 * with code 0x8B on success and 0x8C otherwise.
 */
package app.flow;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.account.packets.ECASignElectionDetailsPostPacket;
import com.aldania.core.util.LptUtil;

public final class ElectionDetailsListener implements ILptNetworkListener {
    
    public final AccountDataManager accountDataManager;
    public final ECASignElectionDetailsPostPacket electionPacket;
    public final ILptServiceListener listener;

    public ElectionDetailsListener(AccountDataManager accountDataManager, ECASignElectionDetailsPostPacket electionPacket, ILptServiceListener listener) {
        this.accountDataManager = accountDataManager;
        this.electionPacket = electionPacket;
        this.listener = listener;
    }

    @Override
    public void onNetworkResponse(int requestCode, NetworkPacket packet) {
        AccountDataManager mgr = this.accountDataManager;
        
        // Check return values
        ECASignElectionDetailsPostPacket p = this.electionPacket;
        // The response comes from the packet captured in the constructor, so that packet must be
        // the one whose reply this call reports.
        GdcResponse resp = p.getGdcResponse();
        
        if (LptUtil.isSuccess(resp)) {
            // Success
            mgr.notifyListener(this.listener, 0x8B, resp); // 139
        } else {
            // Failure
            mgr.notifyListener(this.listener, 0x8C, resp); // 140
        }
    }
}
