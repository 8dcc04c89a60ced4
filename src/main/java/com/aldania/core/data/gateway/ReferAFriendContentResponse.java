package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

/** The refer-a-friend page: its URL and the call-to-action texts shown around it. */
public class ReferAFriendContentResponse extends GdcGatewayResponse {
    public String pageurl;
    public CallsToAction callsToAction;

    public String getPageurl() {
        return pageurl;
    }

    public CallsToAction getCallsToAction() {
        return callsToAction;
    }

    public static class CallsToAction {
        public Page page;

        public Page getPage() {
            return page;
        }
    }

    public static class Page {
        public String title;

        public String getTitle() {
            return title;
        }
    }
}
