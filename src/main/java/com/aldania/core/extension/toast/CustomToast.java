/*
 * Builds a short Toast whose view is a custom layout showing an icon and a message at the bottom
 * of the screen, on a rounded, shadowed background drawn by CustomShadowBackground. An icon is
 * required: a null icon throws IllegalArgumentException before the toast is configured. dpToPx
 * converts sizes for the current display density.
 */
package com.aldania.core.extension.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.solretix.greendot.R;
import com.aldania.core.extension.toast.shadow.CustomShadowBackground;

public final class CustomToast {

    /**
     * The toast is returned unshown, so the caller must call show().
     */
    @CheckResult
    public static Toast makeCustomToast(@NonNull FragmentActivity activity, @NonNull String message, Drawable icon) {
        int backgroundColorId = activity.getResources().getColor(R.color.primary_color);
        int textColorId = activity.getResources().getColor(R.color.text_dark);

        // The empty text never appears, because the toast's view is replaced with the inflated
        // layout below.
        Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        final LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //noinspection ConstantConditions
        final View toastLayout = factory.inflate(R.layout.toast_custom, null);
        ImageView iconImageView = toastLayout.findViewById(R.id.toast_icon);
        TextView messageTextView = toastLayout.findViewById(R.id.toast_text);

        if (icon == null) {
            throw new IllegalArgumentException("Avoid passing 'icon' as null if 'withIcon' is set to true");
        }
        iconImageView.setBackground(icon);

        int toastBottomMargin = 0;

        // With a margin of 0, the toast sits at the bottom edge with no vertical offset.
        toast.setGravity(Gravity.BOTTOM, 0, dpToPx(activity, toastBottomMargin));

        messageTextView.setText(message);
        messageTextView.setTextColor(textColorId);

        int fillColor = activity.getResources().getColor(R.color.gobank_white);
        int shadowColor = activity.getResources().getColor(R.color.text_gray_ope3);
        // A single color makes the background paint its solid fill color rather than a gradient.
        int[] gradientColors = {activity.getResources().getColor(R.color.gobank_white)};
        int cornerRadius = dpToPx(activity, 30);
        int shadowDx = dpToPx(activity, 0);
        int shadowDy = dpToPx(activity, 0);

        // A software layer lets the paint's shadow layer draw around the rounded rectangle.
        toastLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Drawable toastLayoutDrawable = new CustomShadowBackground(fillColor, gradientColors, shadowColor,
                cornerRadius, shadowDx, shadowDy);
        ViewCompat.setBackground(toastLayout, toastLayoutDrawable);

        toast.setView(toastLayout);

        return toast;
    }

    /**
     * The result is truncated toward zero; 30 dp at density 2.625 gives 78.75 and returns 78.
     */
    public static int dpToPx(FragmentActivity activity, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, activity.getResources().getDisplayMetrics());
    }
}
