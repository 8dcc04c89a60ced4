package com.aldania.core.extension.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.ach.pull.PopupWindowListViewAdapter;
import com.aldania.core.data.PopupACHTransferDetailData;
import com.aldania.core.extension.LptCalendar;

import java.util.Calendar;

/**
 * Bottom popups of a screen: a titled list of options or a titled calendar. While a popup is
 * open the screen behind it is dimmed; dismissing it brings the screen back.
 */
public final class PopupWindowUtils {

    /** Told which option of a list popup was picked. */
    public interface ItemClickListener {
        void onItemSelected(String item);
    }

    private static final float DIM_ALPHA = 0.5f;

    public final Activity activity;
    public final View rootView;
    public final PopupWindow popupWindow;

    public PopupWindowUtils(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setAnimationStyle(R.style.pop_from_bottom);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(PopupWindowUtils.this.activity, 1f);
            }
        });
    }

    /** Sets the alpha of the activity's window, e.g. 0.5 to dim it behind a popup, 1 to restore. */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /** Opens the popup with its current content at the bottom of the root view. */
    public void show() {
        if (popupWindow.getContentView() == null || popupWindow.isShowing()) {
            return;
        }
        setBackgroundAlpha(activity, DIM_ALPHA);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /** Lists data's items under its title, the selected one checked; a pick closes the popup. */
    public void showListPopup(PopupACHTransferDetailData data, final ItemClickListener listener) {
        LinearLayout content = createContent(data.getTitle());
        ListView listView = new ListView(activity);
        final PopupWindowListViewAdapter adapter = new PopupWindowListViewAdapter(activity, data.getItems());
        adapter.selectedValue = data.getItemSelected();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) adapter.getItem(position);
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow.setContentView(content);
        show();
    }

    /**
     * Shows a calendar under data's title, starting at data's start date (today when none) with
     * data's selected date marked; picking a day closes the popup.
     */
    public void showCalendarPopup(PopupACHTransferDetailData data, final LptCalendar.DateChangeListener listener) {
        LinearLayout content = createContent(data.getTitle());
        LptCalendar calendar = new LptCalendar(activity, null);
        Calendar start = data.getStartCalendar();
        calendar.setMinDateWithoutUTC(start != null ? start.getTimeInMillis() : System.currentTimeMillis());
        calendar.setSelected(data.getCalendarSelected() != null ? data.getCalendarSelected() : Calendar.getInstance());
        calendar.setOnDateChangeListener(new LptCalendar.DateChangeListener() {
            @Override
            public void onDateChanged(LptCalendar widget, Calendar date) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onDateChanged(widget, date);
                }
            }
        });
        content.addView(calendar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow.setContentView(content);
        show();
    }

    private LinearLayout createContent(String title) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return content;
    }
}
