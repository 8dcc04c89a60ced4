/*
 * Reads a scheduled payment's memo, dates and repeat schedule out of the response's
 * PaymentDetails. Each getter checks for a one-time payment first and, where it uses recurring
 * data, reads only the first entry of the recurring list. A missing PaymentDetails gives an empty
 * memo or null.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.managers.CalendarManager;
import com.aldania.core.util.LptUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduledPaymentDetailsResponse extends GdcResponse {
	public PaymentDetailsFields PaymentDetails;
	/**
	 * One-time memo wins; otherwise the first recurring entry's memo; otherwise an empty string,
	 * never null from this method itself.
	 */
	public String getMemo()
	{
		if(PaymentDetails != null)
		{
			OneTimePaymentFields oneTimePayment = PaymentDetails.OneTimePayment;
			if(oneTimePayment != null)
			{
				return oneTimePayment.Memo;
			}
			else
			{
				List<RecurringPaymentFields> lstRPF = PaymentDetails.RecurringPayment;
				if(!LptUtil.isNullOrEmpty(lstRPF))
				{
					RecurringPaymentFields rpf = lstRPF.get(0);
					return rpf.Memo;
				}
			}
		}
		return "";
	}
	
	/**
	 * For a one-time payment, counts calendar days forward from baseDate until businessDayLength
	 * days accepted by calMgr have passed; with a Friday base, length 2, and weekends not business
	 * days, the cursor steps Sat, Sun, Mon (1), Tue (2), so four days are added and Tuesday is
	 * returned. A length of 0 or less returns baseDate's time unchanged.
	 */
	public Date getPaymentDeliveryDate(CalendarManager calMgr, Date baseDate, int businessDayLength)
	{
		if(PaymentDetails != null)
		{
			OneTimePaymentFields oneTimePayment = PaymentDetails.OneTimePayment;
			if(oneTimePayment != null)
			{
				Calendar calBaseDate = Calendar.getInstance();
				calBaseDate.setTime(baseDate);
				// Separate clones let the cursor walk ahead while the result moves once by the
				// final total.
				Calendar calResult = (Calendar) calBaseDate.clone();
				Calendar calCursor = (Calendar) calBaseDate.clone();
				// Advance day by day until the requested number of business days has passed
				int businessDays = 0;
				int totalDays = 0;
				while(businessDays < businessDayLength)
				{
					calCursor.add(Calendar.DATE, 1);
					if(calMgr.isBusinessDay(calCursor))
					{
						businessDays++;
					}
					totalDays++;
				}
				calResult.add(Calendar.DATE, totalDays);
				return calResult.getTime();
			}
			else
			{
				// For recurring payments the date is not computed; the first entry's
				// NextAdjustedDate is returned as is.
				List<RecurringPaymentFields> lstRPF = PaymentDetails.RecurringPayment;
				if(!LptUtil.isNullOrEmpty(lstRPF))
				{
					RecurringPaymentFields rpf = lstRPF.get(0);
					return rpf.NextAdjustedDate;
				}
			}
		}
		return null;
	}
	
	/**
	 * Only a one-time payment yields a send date; every other path returns null.
	 */
	public Date getPaymentSendDate()
	{
		if(PaymentDetails != null)
		{
			OneTimePaymentFields oneTimePayment = PaymentDetails.OneTimePayment;
			if(oneTimePayment != null)
			{
				return oneTimePayment.PaymentDate;
			}
			else
			{
				LptUtil.isNullOrEmpty(PaymentDetails.RecurringPayment);
			}
		}
		return null;
	}
	
	/**
	 * Looks only at the recurring list, taking the first entry's schedule, or null when the list
	 * is null or empty.
	 */
	public PaymentScheduleFields getRepeatSchedule()
	{
		if(PaymentDetails != null)
		{
			List<RecurringPaymentFields> lstRPF = PaymentDetails.RecurringPayment;
			if(!LptUtil.isNullOrEmpty(lstRPF))
			{
				RecurringPaymentFields rpf = lstRPF.get(0);
				return rpf.PaymentSchedule;
			}
		}
		return null;
	}
}
