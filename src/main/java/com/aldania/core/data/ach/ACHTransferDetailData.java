/*
 * Carries the fields of an ACH transfer form between screens as a Parcelable, with the amount,
 * dates, frequency and repeat held as display strings. The setters for account reference, start
 * date and end date return whether the form is complete enough to submit, as computed by
 * isButtonEnable from the current fields. setFrequency turns a frequency label into the numeric
 * frequencytype. getTransferDay derives a weekday name from the start date and caches it.
 * writeToParcel and the Parcel constructor share one fixed field order.
 */
package com.aldania.core.data.ach;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.solretix.greendot.R;
import com.aldania.core.activity.ach.pull.ACHPullUtils;
import com.aldania.core.util.LptUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import logging.AppLogger;

public class ACHTransferDetailData implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; the Parcelable contract requires this
     * static CREATOR.
     */
    public static final Creator<ACHTransferDetailData> CREATOR = new Creator<ACHTransferDetailData>() {
        @Override
        public ACHTransferDetailData createFromParcel(Parcel in) {
            return new ACHTransferDetailData(in);
        }

        @Override
        public ACHTransferDetailData[] newArray(int size) {
            return new ACHTransferDetailData[size];
        }
    };
    private String amount = "";
    private String accountreferenceid = "";
    private String verificationid = "";
    private int frequencytype;
    private String startdate = "";
    private String enddate = "";
    private String memo;
    private String transferDay = "";
    private String fromName = "";
    private String fromCard = "";
    private String to = "";
    /**
     * Kept non-null, because isButtonEnable calls equals on it every time a validating setter
     * runs.
     */
    private String frequency = "";
    private String repeat = "";
    private String bankName = "";
    /**
     * Not parceled, so an object rebuilt from a Parcel gets a fresh Calendar set to the current
     * time by this initializer.
     */
    private Calendar endCalendar = Calendar.getInstance();

    public ACHTransferDetailData() {
    }

    /**
     * Complete means the amount is non-null (an empty amount still passes) and the account
     * reference, recipient and start date are non-empty; when the frequency is anything but One
     * Time and repeat is Ending on Date, the end date must also be non-empty.
     */
    private boolean isButtonEnable() {
        if (amount == null) {
            return false;
        }
        if (TextUtils.isEmpty(accountreferenceid)) {
            return false;
        }
        if (TextUtils.isEmpty(to)) {
            return false;
        }
        if (TextUtils.isEmpty(startdate)) {
            return false;
        }
        if (!frequency.equals("One Time")) {
            if (!TextUtils.isEmpty(repeat) && repeat.equals("Ending on Date")) {
                if (TextUtils.isEmpty(enddate)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Computed only while transferDay is null or empty and a start date is set. The result is
     * stored, so a later setStartdate leaves the old weekday in place until setTransferDay clears
     * it.
     */
    public String getTransferDay() {
        if (transferDay == null || transferDay.isEmpty()) {
            String startdate = this.startdate;
            Long lptValue = LptUtil.cachedValue;
            if (TextUtils.isEmpty(startdate)) {
                return transferDay;
            }
            // A startdate that does not parse, such as the localized today label, counts as today.
            Date date = new Date();
            try {
                date = new SimpleDateFormat("MMM dd, yyyy", Locale.US).parse(startdate);
            } catch (ParseException e) {
                AppLogger.logError(e.getMessage());
            }
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the index passed is 0 for
            // Sunday through 6 for Saturday.
            this.transferDay = ACHPullUtils.getWeekdayName(c.get(Calendar.DAY_OF_WEEK) - 1);
        }

        return transferDay;
    }

    /**
     * Callers read the submit state from the return value of this setter, setStartdate or
     * setEnddate, each of which re-runs isButtonEnable on the updated fields. setTo and setRepeat
     * return nothing, so after them the state is refreshed only when one of these three is called
     * next.
     */
    public boolean setAccountreferenceid(String accountreferenceid) {
        this.accountreferenceid = accountreferenceid;
        return isButtonEnable();
    }

    public void setAmount(String amount) {
        this.amount = amount;
        isButtonEnable();
    }

    public boolean setEnddate(String enddate) {
        this.enddate = enddate;
        return isButtonEnable();
    }

    /**
     * A null label throws from the string switch, and a label other than the four listed leaves
     * frequencytype at its previous value.
     */
    public void setFrequency(String frequency) {
        this.frequency = frequency;
        switch (frequency) {
            case "One Time":
                setFrequencytype(1);
                break;
            case "Every Week":
                setFrequencytype(2);
                break;
            case "Every Two Weeks":
                setFrequencytype(3);
                break;
            case "Every Month":
                setFrequencytype(4);
                break;
        }
    }

    public void setFrequencytype(int frequencytype) {
        this.frequencytype = frequencytype;
        isButtonEnable();
    }

    public boolean setStartdate(String startdate) {
        this.startdate = startdate;
        return isButtonEnable();
    }

    /**
     * True when the start date is either the localized today label or today's date written in the
     * same MMM dd, yyyy pattern that getTransferDay parses.
     */
    public boolean startDateIsToday(Context context) {
        if (getStartdate().equals(context.getString(R.string.ach_pull_today))) {
            return true;
        } else {
            String startDate = LptUtil.formatDate(new Date(), "MMM dd, yyyy");
            return getStartdate().equals(startDate);
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "ACHTransferDetailData{" +
                "amount='" + amount + '\'' +
                ", accountreferenceid='" + accountreferenceid + '\'' +
                ", verificationid='" + verificationid + '\'' +
                ", frequencytype=" + frequencytype +
                ", startdate='" + startdate + '\'' +
                ", enddate='" + enddate + '\'' +
                ", memo='" + memo + '\'' +
                ", transferDay='" + transferDay + '\'' +
                ", fromName='" + fromName + '\'' +
                ", fromCard='" + fromCard + '\'' +
                ", to='" + to + '\'' +
                ", frequency='" + frequency + '\'' +
                ", repeat='" + repeat + '\'' +
                ", bankName='" + bankName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, since a Parcel holds no
        // field names; a new field goes at the same position in both.
        dest.writeString(amount);
        dest.writeString(accountreferenceid);
        dest.writeString(verificationid);
        dest.writeInt(frequencytype);
        dest.writeString(startdate);
        dest.writeString(enddate);
        dest.writeString(memo);
        dest.writeString(transferDay);
        dest.writeString(fromName);
        dest.writeString(fromCard);
        dest.writeString(to);
        dest.writeString(frequency);
        dest.writeString(repeat);
        dest.writeString(bankName);
    }

    public ACHTransferDetailData(Parcel in) {
        amount = in.readString();
        accountreferenceid = in.readString();
        verificationid = in.readString();
        frequencytype = in.readInt();
        startdate = in.readString();
        enddate = in.readString();
        memo = in.readString();
        transferDay = in.readString();
        fromName = in.readString();
        fromCard = in.readString();
        to = in.readString();
        frequency = in.readString();
        repeat = in.readString();
        bankName = in.readString();
    }

    public String getAccountreferenceid() {
        return accountreferenceid;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getFrequency() {
        return frequency;
    }

    public int getFrequencytype() {
        return frequencytype;
    }

    public String getFromCard() {
        return fromCard;
    }

    public String getFromName() {
        return fromName;
    }

    public String getMemo() {
        return memo;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getTo() {
        return to;
    }

    public String getVerificationid() {
        return verificationid;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setEndCalendar(Calendar endCalendar) {
        this.endCalendar = endCalendar;
    }

    public void setFromCard(String fromCard) {
        this.fromCard = fromCard;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTransferDay(String transferDay) {
        this.transferDay = transferDay;
    }

    public void setVerificationid(String verificationid) {
        this.verificationid = verificationid;
    }
}
