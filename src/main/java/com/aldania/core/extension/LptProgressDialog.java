/*
 * Shows a borderless progress dialog whose message can be set before or after its content view
 * exists. showProgress builds and shows the dialog; a message given before onCreate inflates the
 * layout is parked in mPendingMessage or mPendingMessageId and applied once mMessageView has been
 * found. When mTimeoutMillis is not -1, show posts a TimeoutRunnable that, after that delay,
 * notifies the timeout listener and dismisses the dialog if it is still showing.
 */
package com.aldania.core.extension;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.solretix.greendot.R;

import java.lang.ref.WeakReference;

public final class LptProgressDialog extends Dialog {
    /**
     * -1 means no string resource is waiting to be applied; onCreate tests for exactly that value.
     */
    public int mPendingMessageId = -1;
    public CharSequence mPendingMessage = null;
    /**
     * Delay in milliseconds after which show schedules an automatic dismissal; -1 disables the
     * timeout.
     */
    public long mTimeoutMillis = -1;
    public OnTimeoutListener mTimeoutListener;

    public TextView mMessageView = null;

    /**
     * Dismisses the dialog once the timeout elapses, notifying the timeout listener first
     */
    public static final class TimeoutRunnable implements Runnable {
        /**
         * Held weakly so a pending timeout does not keep a discarded dialog reachable; run does
         * nothing once the dialog has been collected.
         */
        public final WeakReference<LptProgressDialog> ref;

        public TimeoutRunnable(LptProgressDialog dialog) {
            ref = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
             LptProgressDialog dialog = ref.get();

             if (dialog != null)
                 if (dialog.isShowing()) {
                     if (dialog.mTimeoutListener != null)
                         dialog.mTimeoutListener.onTimeout();
                     dialog.dismiss();
                 }
        }
    }

    public interface OnTimeoutListener {
        public void onTimeout();
    }

    public LptProgressDialog(Context context) {
        super(context, R.style.NoTitleDialogStyle);
    }

    /**
     * Show a standard progress dialog
     * @param context the activity
     * @param title the title
     * @param message the message
     * @param cancelable whether the dialog can be cancelled
     * @return the dialog
     */
    public static LptProgressDialog showProgress(Context context, String title, String message, boolean cancelable) {
        LptProgressDialog dialog = new LptProgressDialog(context);
        dialog.setTitle(title);
        // Before show triggers onCreate the message view is still null, so the text is stored and
        // applied in onCreate instead.
        if (dialog.mMessageView != null)
            dialog.mMessageView.setText(message);
        else
            dialog.mPendingMessage = message;
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(null);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves the inflated layout to define the visible shape
        // of the dialog.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        return dialog;
    }

    /**
     * Update the message displayed
     * @param resId the message resource ID
     */
    public final void setMessage(@StringRes int resId) {
        if (mMessageView != null)
            mMessageView.setText(resId);
        else
            mPendingMessageId = resId;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lpt_progress_dialog, null);
        mMessageView = view.findViewById(com.appsflyer.R.id.message);
        setContentView(view);

        // A pending text message takes precedence over a pending resource ID; the ID path reuses
        // setMessage, which now finds the view and sets the text directly.
        if (mPendingMessage != null)
            if (mMessageView != null)
                mMessageView.setText(mPendingMessage);
            else
                mPendingMessage = mPendingMessage;
        else
            if (mPendingMessageId != -1)
                setMessage(mPendingMessageId);

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void show() {
        super.show();

        // new Handler() binds to the calling thread's looper, so show must be called on a thread
        // that has one, normally the main thread.
        if (mTimeoutMillis != -1)
            new Handler().postDelayed(new TimeoutRunnable(this), mTimeoutMillis);
    }
}
