package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import java.io.Serializable;
import java.util.ArrayList;

public class GetACHTransactionSchedulesResponse extends GdcGatewayResponse {
    public ArrayList<Schedule> schedules;

    /**
     * frequencytype is a code: "1" once, "2" weekly, "3" every two weeks, "4" monthly. An enddate
     * ending in 9999 means no end. Travels as a Serializable extra.
     */
    public static class Schedule implements Serializable {
        public String achtransferscheduleid;
        public Money amount;
        public String frequencytype;
        public int scheduleday;
        public String startdate;
        public String enddate;
        public String memo;
        public String externalbankname;
        public String externalbankaccountnumber;
    }
}
