/*
 * Shows an alert inside an existing layout rather than in a window. DialogBuilder collects the
 * icon, texts and button labels, and showDialog inflates a themed layout from them. showDialog
 * first removes a dialog that is already attached, then fills and wires the new views, and
 * attaches the root last. attachView and detachView use ShadowContainer's dialog methods when the
 * container is a ShadowContainer, so the dialog goes inside its content child; otherwise the root
 * is added to the container itself.
 */
package com.aldania.conversationsdk.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.databinding.AlertDialogLayoutBinding;
import com.aldania.conversationsdk.ui.DimensionConverter;
import com.aldania.conversationsdk.ui.RemoteImageHelper;
import com.aldania.conversationsdk.view.ShadowContainer;

import kotlin.Pair;

public class DialogUtils
{
    /**
     * Mutable holder whose setters return the builder for chaining; an empty string means the
     * matching text or button is left out.
     */
    public static class DialogBuilder
    {
        /**
         * Defaults to -1, and showDialog draws an icon only for values above zero.
         */
        @DrawableRes
        public int iconRes = -1;
        public int iconTint = -1;

        public String title = "";
        public String message = "";

        public String positiveText = "";
        public String negativeText = "";

        public DialogBuilder setIconRes(@DrawableRes int res)
        {
            iconRes = res;
            return this;
        }

        public DialogBuilder setIconTint(int color)
        {
            iconTint = color;
            return this;
        }

        public DialogBuilder setTitle(String titleText)
        {
            title = titleText;
            return this;
        }

        public DialogBuilder setMessage(String m)
        {
            message = m;
            return this;
        }

        public DialogBuilder setPositiveText(String t)
        {
            positiveText = t;
            return this;
        }

        public DialogBuilder setNegativeText(String t)
        {
            negativeText = t;
            return this;
        }
    }

    /**
     * Does nothing when the container or its context is null; the listener is called only from the
     * two button handlers, never on a touch-outside dismiss.
     */
    public static void showDialog(@Nullable final ViewGroup container, DialogBuilder builder, final boolean touchOutsideToDismiss, @Nullable final DialogDismissListener listener)
    {
        if (container == null)
            return;

        final Context context = container.getContext();
        if (context == null)
            return;

        // Get any existing view with same ID, and destroy it
        View toDestroy = container.findViewById(R.id.cl_dialog_content);
        // findViewById returns the first match in the container's tree, so at most one earlier
        // dialog is removed per call.
        if (toDestroy != null)
        {
            detachView(container, toDestroy);
        }

        // Attach new Dialog View
        final AlertDialogLayoutBinding diaBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.alert_dialog_layout, null, false);
        // Binds the theme value current at show time.
        diaBinding.setTheme(ConversationSDKProviderDelegate.getThemeLiveData().getValue());

        // Clicks on the outer frame close the dialog only when touchOutsideToDismiss is true, and
        // report nothing to the listener.
        diaBinding.frame.setOnClickListener(view -> {
            if (touchOutsideToDismiss)
            {
                detachView(container, diaBinding.getRoot());
            }
        });

        // Because iconRes defaults to -1, the icon is skipped unless one was set; the size from
        // RemoteImageHelper is in dp and is converted to pixels for setIcon.
        if (builder.iconRes > 0)
        {
            diaBinding.overlayImage.setIconResourceAndTint(builder.iconRes, builder.iconTint);
            Pair<Integer, Integer> imgSize = RemoteImageHelper.INSTANCE.getIconSize(builder.iconRes);
            diaBinding.overlayImage.setIcon(builder.iconRes, DimensionConverter.dpToPx(context, imgSize.getFirst().floatValue()), DimensionConverter.dpToPx(context, imgSize.getSecond().floatValue()));
        }

        // The title goes into the view bound as messageText; an empty title leaves that view's
        // layout text in place.
        if (!"".equals(builder.title))
        {
            diaBinding.messageText.setText(builder.title);
        }

        // The message is shown in the view bound as titleText, which is set to GONE when the
        // message is empty.
        if ("".equals(builder.message))
        {
            diaBinding.titleText.setVisibility(View.GONE);
        }
        else
        {
            diaBinding.titleText.setVisibility(View.VISIBLE);
            diaBinding.titleText.setText(builder.message);
        }

        // positiveText labels the view bound as negativeButton, which detaches the dialog before
        // reporting RESULT_PRIMARY; an empty label hides that button and the spacer.
        if ("".equals(builder.positiveText))
        {
            diaBinding.negativeButton.setVisibility(View.GONE);
            diaBinding.spacer.setVisibility(View.GONE);
        }
        else
        {
            diaBinding.negativeButton.setVisibility(View.VISIBLE);
            diaBinding.negativeButton.setText(builder.positiveText);
            diaBinding.negativeButton.setOnClickListener(v -> {
                detachView(container, diaBinding.getRoot());

                if (listener != null)
                    listener.onResult(diaBinding.getRoot(), DialogDismissListener.RESULT_PRIMARY);
            });
        }
        // negativeText labels the view bound as positiveButton and reports RESULT_SECONDARY; the
        // spacer stays visible only when both labels are non-empty, because either empty label
        // hides it.
        if ("".equals(builder.negativeText))
        {
            diaBinding.positiveButton.setVisibility(View.GONE);
            diaBinding.spacer.setVisibility(View.GONE);
        }
        else
        {
            diaBinding.positiveButton.setVisibility(View.VISIBLE);
            diaBinding.positiveButton.setText(builder.negativeText);
            diaBinding.positiveButton.setOnClickListener(v -> {
                detachView(container, diaBinding.getRoot());

                if (listener != null)
                    listener.onResult(diaBinding.getRoot(), DialogDismissListener.RESULT_SECONDARY);
            });
        }

        attachView(container, diaBinding.getRoot());
    }

    /**
     * Removes the view from a ShadowContainer's content child when possible, otherwise from the
     * container itself.
     */
    public static void detachView(@Nullable ViewGroup container, @Nullable View targetView)
    {
        if (container instanceof ShadowContainer)
        {
            ((ShadowContainer)container).removeDialogView(targetView);
        }
        else
        {
            container.removeView(targetView);
        }
    }

    /**
     * Outside a ShadowContainer the view gets match-parent FrameLayout params, and addView places
     * it after the existing children, so it draws on top of them.
     */
    public static void attachView(@Nullable ViewGroup container, @Nullable View targetView)
    {
        if (container instanceof ShadowContainer)
        {
            ((ShadowContainer)container).addDialogView(targetView);
        }
        else
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            targetView.setLayoutParams(params);

            container.addView(targetView);
        }
    }
}
