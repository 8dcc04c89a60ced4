/*
 * Builds the app's custom alert dialog from one inflated layout and offers setters that fill in
 * and reveal its parts: the title, a primary and a secondary message, an icon, a pick list and up
 * to two buttons. The constructor looks up every view once. Each setter writes into its view and
 * makes that view and its enclosing layouts visible, so any part never set keeps the layout's own
 * visibility. The static factories create a dialog, configure it and hand it to showIfActive.
 * Button listeners are wrapped by withAutoDismiss, and the two has*Button flags let the divider
 * appear once both buttons exist, whichever is set first.
 */
package com.aldania.core.extension;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.solretix.greendot.R;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.util.LptUtil;

public final class HoloDialog extends AlertDialog {

    /**
     * Passed as the icon id to createIconDialog to mean "no explicit icon". That method tests for
     * 0, so this value selects the success icon.
     */
    public static final int NO_VALUE = 0;

    /**
     * Set by the button setters. Each setter checks the other button's flag, so the divider shows
     * only when both buttons are present. setupSingleButton clears the negative flag.
     */
    public boolean hasPositiveButton = false;
    public boolean hasNegativeButton = false;
    public final  Context context;
    public final Resources resources;

    public final  TextView messageView;
    public final  TextView secondaryMessageView;
    public final  TextView titleView;
    public final  ImageView iconView;
    public final  Button positiveButton;
    public final  Button negativeButton;
    public final  View dividerView;
    public final  View titleLayout;
    public final  View messageLayout;
    public final  View messageTextLayout;
    public final  LinearLayout pickListLayout;
    public final  ScrollView pickListScroll;


    /**
     * Zero spacing in setView lets the inflated layout fill the dialog. The window title feature
     * is removed because the layout has its own title row. Touches outside never close the dialog,
     * but the back key still does unless setCancelable(false) is called.
     */
    public HoloDialog(Context context) {
        super(context, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_fancy_alert_dialog, null);
        setView(view, 0, 0, 0, 0);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        this.context = context;
        resources = context.getResources();

        messageView = view.findViewById(R.id.dialog_message_txt);
        secondaryMessageView = view.findViewById(R.id.dialog_message_2_txt);
        titleView = view.findViewById(R.id.dialog_title_txt);
        iconView = view.findViewById(R.id.dialog_message_icon);

        positiveButton = view.findViewById(R.id.positive_btn);
        negativeButton = view.findViewById(R.id.negative_btn);
        dividerView = view.findViewById(R.id.choice_divider);
        titleLayout = view.findViewById(R.id.dialog_title_layout);
        messageLayout = view.findViewById(R.id.dialog_message_layout);
        messageTextLayout = view.findViewById(R.id.dialog_message_text_layout);
        pickListLayout = view.findViewById(R.id.dialog_pick_list_layout);
        pickListScroll = (ScrollView) view.findViewById(R.id.dialog_pick_list_scroll);
    }

    // Shows the dialog only while the hosting activity is still alive.
    public static void showIfActive(Context context, HoloDialog dialog) {
        // A non-Activity context, such as the application context, fails this test. The factories
        // below still build and return the dialog in that case, but it is never shown.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog.show();
            }
        }
    }

    /**
     * Same as showMessageDialog with the standard OK label, so the result has an alert icon and
     * one button.
     */
    @NonNull
    public static HoloDialog showSimpleDialog(@NonNull Context activity, String message) {
        return showMessageDialog(activity, R.string.ok, message);
    }

    /**
     * Resolves the string resource first, then delegates exactly like showSimpleDialog.
     */
    @NonNull
    public static HoloDialog showMessageResDialog(@NonNull Context context, @StringRes int message) {
        return showMessageDialog(context, R.string.ok, context.getString(message));
    }

    /**
     * Passes NO_VALUE as the icon, so the dialog gets the success icon and normal-weight text. Its
     * OK button dismisses before calling onClickListener, which may be null.
     */
    @NonNull
    public static HoloDialog showOkButtonDialog(@NonNull Context activity, String message,
                                                final View.OnClickListener onClickListener) {
        return createIconDialog(activity, NO_VALUE, message, false, R.string.ok,
                onClickListener);
    }

    /**
     * Like showMessageDialog with an alert icon, but back presses are ignored as well, so the OK
     * button is the only way out.
     */
    @NonNull
    public static HoloDialog createNonCancelableDialog(@NonNull Context cntx, @NonNull String message,
                                                       final View.OnClickListener onClickListener) {
        final HoloDialog dialog = new HoloDialog(cntx);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then runs the optional caller listener with the tapped button
                // view.
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        dialog.setMessage(message);
        dialog.setAlertIcon();
        dialog.setCancelable(false);
        showIfActive(cntx, dialog);
        return dialog;
    }

    /**
     * An iconId of 0 (NO_VALUE) selects the success icon; any other value is shown as given. The
     * button label comes from okTxtRes, and boldContent switches the message typeface through
     * applyFont.
     */
    @NonNull
    public static HoloDialog createIconDialog(@NonNull Context cntx, @DrawableRes int iconId,
                                              String message, boolean boldContent,
                                              @StringRes int okTxtRes,
                                              final View.OnClickListener onClickListener) {
        final HoloDialog dialog = new HoloDialog(cntx);
        dialog.setPositiveButton(okTxtRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        dialog.setMessage(message);
        dialog.setMessageBold(boldContent);
        if (iconId != 0) {
            dialog.setIconResource(iconId);
        } else {
            dialog.setSuccessIcon();
        }
        showIfActive(cntx, dialog);
        return dialog;
    }

    /**
     * Core one-button factory. The button listener comes from LptUtil.createDismissListener, and
     * the icon is always the alert icon.
     */
    @NonNull
    public static HoloDialog showMessageDialog(@NonNull Context cntx, @StringRes int okTxtRes,
                                               String message) {
        final HoloDialog dialog = new HoloDialog(cntx);
        dialog.setPositiveButton(okTxtRes, LptUtil.createDismissListener(dialog));
        dialog.setMessage(message);
        dialog.setAlertIcon();
        showIfActive(cntx, dialog);
        return dialog;
    }

    /**
     * Shows the fixed refund-failed text as the primary line and the verification message as the
     * secondary line. Adding the secondary line shrinks the primary text. OK dismisses, then calls
     * the optional listener.
     */
    public static HoloDialog createRefundFailedDialog(Context cntx, final View.OnClickListener onClickListener) {
        final HoloDialog dialog = new HoloDialog(cntx);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        dialog.setMessageRes(R.string.dialog_registration_request_refund_failed);
        dialog.setSecondaryMessageRes(R.string.registration_request_refund_verification_failed);
        dialog.setAlertIcon();
        showIfActive(cntx, dialog);
        return dialog;
    }

    /**
     * Success counterpart of createRefundFailedDialog, with its own two fixed strings and the
     * success icon.
     */
    public static HoloDialog createRefundSuccessDialog(Context cntx, final View.OnClickListener onClickListener) {
        final HoloDialog dialog = new HoloDialog(cntx);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        dialog.setMessageRes(R.string.dialog_registration_request_refund_submitted);
        dialog.setSecondaryMessageRes(R.string.registration_request_refund_sucess);
        dialog.setSuccessIcon();
        showIfActive(cntx, dialog);
        return dialog;
    }

    /**
     * Replaces the message area with a tappable list; a null or empty array leaves the dialog
     * unchanged. Each row reports its position to listener, which must be non-null, and then
     * dismisses the dialog. Rows are appended, so a second call adds to the existing list.
     */
    public final void setPickList(final String[] choices, final DialogInterface.OnClickListener listener) {
        if (choices != null && choices.length != 0) {
            for (int i = 0; i < choices.length; ++i) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Copied into a final local so each anonymous listener keeps its own row index
                // instead of the loop variable.
                final int index = i;

                TextView pick_unique = (TextView) inflater.inflate(R.layout.item_dialog_pick_list, pickListLayout, false);
                pick_unique.setText(choices[i]);
                pick_unique.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(HoloDialog.this, index);
                        dismiss();
                    }
                });
                pickListLayout.addView(pick_unique);

                // A one-pixel separator goes between rows but not after the last. For example,
                // three choices give three rows and two separators, five children in total.
                if (i != choices.length - 1) {
                    View view = new View(context);
                    view.setBackgroundColor(resources.getColor(R.color.gobank_light_grey));
                    pickListLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                }
            }
            pickListLayout.setVisibility(View.VISIBLE);
            pickListScroll.setVisibility(View.VISIBLE);
            // Hides the message, the icon and their layout so the list takes their place.
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Overrides AlertDialog's resource-id version so the text goes into the custom title row
     * instead of the removed window title.
     */
    @Override
    public final void setTitle(@StringRes int title) {
        titleView.setText(title);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the text view and both enclosing layouts. The icon and the secondary text keep their
     * own visibility.
     */
    @Override
    public final void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        messageTextLayout.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    public final void setMessageRes(@StringRes int message) {
        setMessage(getContext().getString(message));
    }

    public final void setMessageBold(boolean isBold) {
        applyFont(isBold, messageView);
    }

    /**
     * isBold is unboxed, so null throws. The typeface change itself is delegated to UpgradeFont.
     */
    public final void applyFont(Boolean isBold, TextView textView) {
        if (isBold) {
            UpgradeFont.setBoldTypeface(getContext(), textView);
        } else {
            UpgradeFont.setNormalTypeface(getContext(), textView);
        }
    }

    /**
     * getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
     * scaling it twice. The primary line shrinks whenever a secondary line is added.
     */
    public final void setSecondaryMessage(CharSequence message) {
        final float textMedium = context.getResources().getDimension(R.dimen.text_size_little_medium);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMedium);

        secondaryMessageView.setText(message);
        secondaryMessageView.setVisibility(View.VISIBLE);
        messageTextLayout.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the primary line bold. The enclosing layouts are made visible by setSecondaryMessage.
     */
    public final void setPrimaryAndSecondaryText(String primary, String secondary) {
        messageView.setText(primary);
        setMessageBold(true);
        messageView.setVisibility(View.VISIBLE);
        setSecondaryMessage(secondary);
    }

    public final void setPrimaryAndSecondaryRes(@StringRes int message, @StringRes int secondary) {
        String primary = getContext().getString(message);
        String secondaryTxt = getContext().getString(secondary);
        setPrimaryAndSecondaryText(primary, secondaryTxt);
    }

    /**
     * Same steps as setSecondaryMessage, except the TextView reads the secondary text from a
     * string resource.
     */
    public final void setSecondaryMessageRes(@StringRes int message) {
        final float textMedium = context.getResources().getDimension(R.dimen.text_size_little_medium);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMedium);

        secondaryMessageView.setText(message);
        secondaryMessageView.setVisibility(View.VISIBLE);
        messageTextLayout.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the framework start first, then the LptUtil start hook that InvalidTimeDialog also
     * calls.
     */
    @Override
    public final void onStart() {
        super.onStart();
        LptUtil.onDialogStart(this, getContext());
    }

    /**
     * Also reveals messageLayout, which a pick list hides, so an icon set after setPickList brings
     * the message area back.
     */
    public final void setIconResource(@DrawableRes int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Calling this again replaces the text and the listener. withAutoDismiss wraps the listener,
     * so null is accepted. The divider appears here only if the negative button was set first.
     */
    public final void setPositiveButton(@StringRes int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(withAutoDismiss(listener));
        hasPositiveButton = true;
        if (hasNegativeButton) {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    public final void setPositiveButtonFont(Boolean isBold) {
        applyFont(isBold, positiveButton);
    }

    /**
     * Adds an OK button whose listener comes from LptUtil.createDismissListener.
     */
    public final void setPositiveDefaultButton() {
        setPositiveButton(R.string.ok, LptUtil.createDismissListener(this));
    }

    public final void setAlertIcon() {
        setIconResource(R.drawable.ic_alert);
    }

    public final void setSuccessIcon() {
        setIconResource(R.drawable.ic_pop_success);
    }

    /**
     * Mirror of setPositiveButton; here the divider shows when the positive button already exists.
     */
    public final void setNegativeButton(@StringRes int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(withAutoDismiss(listener));
        hasNegativeButton = true;
        if (hasPositiveButton) {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    public final void setNegativeTextColor(@ColorInt int color) {
        negativeButton.setTextColor(color);
    }

    public final void setTitleAndMessage(@StringRes int title, @StringRes int message) {
        setTitle(title);
        setMessageRes(message);
    }

    /** Leaves the positive button as the only one. */
    public final void setupSingleButton() {
        // Clearing the flag means a later setPositiveButton won't show the divider again unless a
        // negative button is set anew.
        negativeButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        hasNegativeButton = false;
    }

    /**
     * Off by default: the button listeners decide whether the dialog closes. When on, a button
     * tap also dismisses the dialog after its listener has run.
     */
    public boolean autoDismiss = false;

    public final void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    // The flag is read at tap time, so it may be set before or after the buttons.
    private View.OnClickListener withAutoDismiss(final View.OnClickListener listener) {
        // A null listener is allowed: the tap then only dismisses, and only when autoDismiss is
        // on. The listener always runs before any dismissal.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        };
    }

    public final void hideTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    /** Centres the title and both message lines, or puts them back at the start. */
    public final void setContentCentered(boolean centered) {
        int gravity = centered ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        titleView.setGravity(gravity);
        messageView.setGravity(gravity);
        secondaryMessageView.setGravity(gravity);
    }

    /**
     * Only the icon is hidden. messageLayout keeps its visibility, so any message text stays on
     * screen.
     */
    public final void hideIcon() {
        iconView.setVisibility(View.GONE);
    }
}
