/*
 * Fetches the registration summary and rewrites its next monthly fee date from the gateway's
 * timestamp form into an MM/dd/yyyy string before publishing the parsed response.
 */
package com.aldania.core.network.gateway.registration;

import app.analytics.AppHelper;

import com.aldania.core.data.gateway.RegistrationSummaryResponse;
import com.aldania.core.util.LptUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class GetRegistrationSummaryPacket extends RegistrationV2BasePacket
{
	public GetRegistrationSummaryPacket()
	{
		m_uri = "onboard/v1/registration/summary";
	}

	@Override
	public synchronized void setResponse(String response)
	{
		super.setResponse(response);
		RegistrationSummaryResponse summaryResponse = createGdcGatewayResponse(response, RegistrationSummaryResponse.class);

		String nextMonthlyFeeDate = summaryResponse.nextmonthlyfeedate;
		try
		{
			// The calendar uses the same America/Los_Angeles zone as the parse, so its day fields
			// match the parsed timestamp.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
			calendar.setTime(LptUtil.parseDate(nextMonthlyFeeDate, "yyyy-MM-dd'T'HH:mm:ss", "America/Los_Angeles"));
			nextMonthlyFeeDate = LptUtil.formatDate(calendar, "MM/dd/yyyy");
			summaryResponse.nextmonthlyfeedate = nextMonthlyFeeDate;
		} catch (Exception e)
		{
			// If parsing fails, the field keeps its original unformatted value and the response is
			// still published below.
			e.printStackTrace();
			AppHelper.logException("Parsed monthly fee date failed:" + summaryResponse.nextmonthlyfeedate, e);
		}

		setGdcResponse(summaryResponse);
	}


}
