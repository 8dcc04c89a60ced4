package com.aldania.core.data;

import java.util.Calendar;

/**
 * What the transfer-plan pop-ups show: a title, and either a list of items with the selected one
 * or a calendar with the selected and earliest dates.
 */
public class PopupACHTransferDetailData {
    private String title;
    private String[] items;
    private String itemSelected;
    private Calendar calendarSelected;
    private Calendar startCalendar;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public String getItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(String itemSelected) {
        this.itemSelected = itemSelected;
    }

    public Calendar getCalendarSelected() {
        return calendarSelected;
    }

    public void setCalendarSelected(Calendar calendarSelected) {
        this.calendarSelected = calendarSelected;
    }

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public void setStartCalendar(Calendar startCalendar) {
        this.startCalendar = startCalendar;
    }
}
