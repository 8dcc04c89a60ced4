/*
 * Header bar view whose concrete layout comes from a subclass's inflateLayout; the constructor
 * then looks up the shared child views by id and applies the default background. setupDrawer
 * stores weak references to the activity and DrawerLayout. It wires the left button to toggle the
 * navigation drawer, the notification button to open the notification list, and hides the keyboard
 * while the drawer settles. The setTitle* variants mostly funnel into
 * setTitleAndRightButton(String, int, boolean, boolean) and then adjust visibilities, each
 * choosing whether the drawer is locked closed or unlocked. setVisibility keeps the drawer lock in
 * step with whether the bar is shown.
 */
package com.aldania.core.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solretix.greendot.R;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.activity.dashboard.DashBoardNotificationListActivity;
import com.aldania.core.activity.ga.registration.GARegistrationConfirmQuitActivity;
import com.aldania.core.service.CoreServices;

import app.analytics.AppHelper;
import dialogs.ChoiceDialogs;

import java.lang.ref.WeakReference;

public abstract class AbstractTitleBar extends RelativeLayout
{
    public final LptTextView titleView;
    public final TextView notificationText;
    public final LptTextView leftButtonText;
    public final LptTextView rightButtonText;
    public final ImageView rightButtonIcon;
    public final ImageView logoImage;
    public final View backButton;
    public final View rightButtonLayout;
    public final View rightButtonDivider;
    public final ImageView menuIcon;
    public final View notificationButton;

    /**
     * Weak references, so the bar does not keep the activity or drawer from being collected; both
     * are null until setupDrawer runs, and get() may return null afterwards.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<DrawerLayout> drawerLayoutRef;
    /**
     * Called from the base constructor, before any subclass field initializer or constructor body
     * has run, so implementations must only inflate into this view and cannot rely on their own
     * fields; the inflated layout must contain every id looked up below.
     */
    public abstract void inflateLayout(Context context);

    public AbstractTitleBar(final Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflation has to come first, since every findViewById below searches the children it
        // adds.
        inflateLayout(context);

        titleView = this.findViewById(R.id.txt_header_title);

        backButton = this.findViewById(R.id.layout_header_back);
        this.rightButtonLayout = this.findViewById(R.id.layout_header_right_btn);
        notificationButton = this.findViewById(R.id.layout_header_notification_btn);
        notificationText = this.findViewById(R.id.txt_notification);
        // These lookups search inside backButton or rightButtonLayout, so the menu icon and left
        // text must be descendants of layout_header_back, and the right text, icon and divider
        // descendants of layout_header_right_btn; otherwise the fields are null.
        menuIcon = backButton.findViewById(R.id.img_header_menu);
        leftButtonText = backButton.findViewById(R.id.txt_of_left_btn);
        rightButtonText = rightButtonLayout.findViewById(R.id.txt_of_right_btn);
        rightButtonIcon = rightButtonLayout.findViewById(R.id.img_of_right_btn);
        rightButtonDivider = rightButtonLayout.findViewById(R.id.view_right_btn_divider);
        logoImage = this.findViewById(R.id.header_logo);

        // Same background that initialize restores.
        setTitleBarBackground(R.drawable.background_titlebar_primary_light);

    }

    public View getRightButton()
    {
        return rightButtonLayout;
    }

    public void setTitleBarBackground(@DrawableRes int backgroundId) {
        setBackgroundResource(backgroundId);
    }
    /**
     * Height is in dp and converted to pixels through ChoiceDialogs.dpToPx; zero or negative
     * leaves the current height. The cast requires the logo's layout params to be RelativeLayout
     * params, so the logo must sit directly in a RelativeLayout.
     */
    private void setLogoHeight(final int height){
        if(height>0) {
            RelativeLayout.LayoutParams params = (LayoutParams) logoImage.getLayoutParams();
            params.height = ChoiceDialogs.dpToPx(getContext(), height);
            logoImage.setLayoutParams(params);
        }
    }

    public final void hideLeftButton()
    {
        backButton.setVisibility(GONE);
        leftButtonText.setVisibility(GONE);
        // The buffer view is switched on as the back button goes, the same step
        // setTitleAndRightButton and setTitleWithQuitOrNext take when the left side is empty.
        this.findViewById(R.id.title_left_buffer).setVisibility(VISIBLE);
    }

    /**
     * Hides the text, icon and divider but not rightButtonLayout itself; showRightButton,
     * setRightButtonText and setTitleWithIcon turn parts back on.
     */
    public final void hideRightButtons()
    {
        rightButtonDivider.setVisibility(GONE);
        rightButtonText.setVisibility(GONE);
        rightButtonIcon.setVisibility(GONE);
    }

    /**
     * Call this before setTitleAndRightButton or setTitleWithQuitOrNext. Those
     * dereference drawerLayoutRef directly and it is null until here.
     */
    public final void setupDrawer(final Activity activity, final DrawerLayout drawerLayout, final GoBankNavigationDrawer navigationDrawer)
    {
        this.activityRef = new WeakReference<>(activity);
        this.drawerLayoutRef = new WeakReference<>(drawerLayout);

        // Replaces any listener already on backButton, including the quit listener
        // setTitleWithQuitOrNext installs, so calling setupDrawer again restores drawer toggling.
        ToggleClickListener listener = new ToggleClickListener(this, drawerLayout, navigationDrawer);
        backButton.setOnClickListener(listener);
        // The listener gets the same WeakReference object held in activityRef, so both see the
        // activity disappear together.
        NotificationOnClickListener notificationListener = new NotificationOnClickListener(activityRef);
        notificationButton.setOnClickListener(notificationListener);
        // STATE_SETTLING is reported while the drawer animates toward open or closed, so the soft
        // keyboard is dismissed as the drawer moves rather than after it finishes.
        drawerLayoutRef.get().addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public final void onDrawerStateChanged(int newState) {
                if (newState == DrawerLayout.STATE_SETTLING) {
                    if (activityRef != null) {
                        Activity act = activityRef.get();
                        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Only the focused view's window token is used; with nothing focused the
                        // call is skipped.
                        View v = act.getCurrentFocus();
                        if (v != null)
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    /**
     * Opens the drawer when closed and closes it when open; all three objects are held weakly, so
     * a stale listener does nothing once any of them has been collected.
     */
    public static final class ToggleClickListener implements View.OnClickListener
    {
        public final WeakReference<DrawerLayout> drawerLayoutRef;
        public final WeakReference<GoBankNavigationDrawer> drawerRef;
        public final WeakReference<AbstractTitleBar> titleBarRef;

        public ToggleClickListener(final AbstractTitleBar titleBar, final DrawerLayout drawerLayout, final GoBankNavigationDrawer drawer)
        {
            this.drawerLayoutRef = new WeakReference<>(drawerLayout);
            this.drawerRef = new WeakReference<>(drawer);
            this.titleBarRef = new WeakReference<>(titleBar);
        }

        @Override
        public final void onClick(final View v)
        {
            DrawerLayout layout = this.drawerLayoutRef.get();
            GoBankNavigationDrawer drawer = this.drawerRef.get();
            AbstractTitleBar titleBar = this.titleBarRef.get();

            if (drawer != null && layout != null && titleBar != null)
            {
                if(layout.isDrawerOpen(drawer))
                {
                    layout.closeDrawer(drawer);
                }
                else
                {

                    layout.openDrawer(drawer);
                }
            }
        }

    }
    /**
     * Starts the notification list activity from the activity given to setupDrawer, if it is still
     * alive.
     */
    public static final class NotificationOnClickListener implements View.OnClickListener
    {
        public final WeakReference<Activity> activityRef;

        public NotificationOnClickListener(final WeakReference<Activity> activityRef)
        {
            this.activityRef = activityRef;
        }

        @Override
        public final void onClick(final View v)
        {
            // The event is logged before the activity checks, so a tap is counted even when no
            // screen opens.
            AppHelper.logEvent("notification.action.clicked", null);
            if (activityRef != null)
            {
                Activity activity = activityRef.get();
                if (activity != null)
                {
                    Intent intent = new Intent(activity, DashBoardNotificationListActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if the list activity is already in the task,
                    // the activities above it are finished rather than a new copy being stacked on
                    // top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Sets the title, the right button text and the notification icon visibility;
     * the left button is hidden unless the drawer is shown.
     *
     * @param title String of title
     * @param rightButtonRes int of res id for string of right button
     * @param noteVisibility boolean to set visibility of notification
     * @param showDrawer boolean to set functionality of drawer
     */
    public final void setTitleAndRightButton(String title, @StringRes int rightButtonRes, boolean noteVisibility, boolean showDrawer)
    {
        setTitle(title);
        // The DrawerLayout itself may already be collected, so each use below checks it for null.
        DrawerLayout layout = this.drawerLayoutRef.get();
        // showDrawer false hides the back button, shows the left buffer, and locks the drawer
        // closed so it cannot be swiped open; true only unlocks the drawer and does not make the
        // back button visible again.
        if (!showDrawer)
        {
            // findViewById on a view matches the view itself when it carries the id, so this hides
            // backButton.
            this.backButton.findViewById(R.id.layout_header_back).setVisibility(GONE);
            View layoutHeaderLeftBuff = this.findViewById(R.id.title_left_buffer);
            if (layoutHeaderLeftBuff != null)
            {
                layoutHeaderLeftBuff.setVisibility(VISIBLE);
            }

            if (layout != null)
            {
                layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
        else if (layout != null)
        {
            layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        // Always shows the right button as text with its divider.
        this.rightButtonLayout.setVisibility(VISIBLE);
        setRightButtonText(rightButtonRes);
        // The lookup returns rightButtonIcon itself, since it carries that id, so the icon is
        // hidden.
        View v = this.rightButtonIcon.findViewById(R.id.img_of_right_btn);
        v.setVisibility(GONE);
        if(noteVisibility) {
            notificationButton.setVisibility(VISIBLE);
        } else {
            notificationButton.setVisibility(GONE);
        }
    }

    /**
     * Passes true as showDrawer through setTitleFromResource, so the drawer is unlocked, the
     * notification button is hidden, and doneId becomes the right button text.
     */
    public final void setTitleWithBack(@StringRes int titleId, @StringRes int doneId)
    {
        setTitleFromResource(titleId, doneId, true);
    }

    /**
     * Goes through setTitleWithDone with showLeftButton false, which hides the notification button
     * and uses haslatestNote to choose the drawer lock, then hideRightButtons; afterwards the
     * divider and the icon with imageId are shown again while the text stays hidden.
     */
    public final void setTitleWithIcon(@StringRes int titleId, @DrawableRes int imageId, boolean haslatestNote)
    {

        setTitleResourceWithDone(titleId, false, haslatestNote);

        rightButtonLayout.setVisibility(VISIBLE);
        rightButtonText.setVisibility(GONE);
        rightButtonDivider.setVisibility(VISIBLE);
        rightButtonIcon.setVisibility(VISIBLE);
        rightButtonIcon.setImageResource(imageId);

    }

    /**
     * False goes into the noteVisibility slot and haslatestNote into showDrawer, so haslatestNote
     * decides whether the drawer is unlocked, not whether the notification button shows.
     */
    public final void setTitleFromResource(@StringRes int titleId, @StringRes int doneId, boolean haslatestNote)
    {
        setTitleAndRightButton(getContext().getString(titleId), doneId, false, haslatestNote);
    }

    /**
     * Behaves exactly like setTitleFromResource with the same three arguments.
     */
    public final void setTitleAndRightButton(@StringRes int titleId, @StringRes int doneId, boolean haslatestNote)
    {
        setTitleFromResource(titleId, doneId, haslatestNote);
    }

    /**
     * Via setTitleResourceWithDone and setTitleWithDone: notification hidden, drawer unlocked,
     * right text, icon and divider hidden.
     */
    public final void setTitleResource(@StringRes int titleId)
    {
        setTitleResourceWithDone(titleId, false, true);
    }

    public final void setTitleResourceWithDone(@StringRes int titleId, boolean showLeftButton, boolean haslatestNote)
    {

        // The text is resolved before delegating; an unknown id makes getString throw
        // Resources.NotFoundException.
        setTitleWithDone(getContext().getString(titleId), showLeftButton, haslatestNote);
    }



    /**
     * The left and right buttons depend on SessionManager.instance.signedIn as read at call time;
     * a later change does not update the bar until this is called again.
     */
    public final void setTitleWithQuitOrNext(@StringRes int titleId, @StringRes int doneId)
    {
        setTitle(titleId);
        rightButtonLayout.setVisibility(VISIBLE);
        rightButtonDivider.setVisibility(VISIBLE);
        rightButtonText.setVisibility(VISIBLE);

        DrawerLayout layout = this.drawerLayoutRef.get();

        if(!SessionManager.instance.signedIn)
        {
            // Replaces the drawer toggle from setupDrawer, so the left button no longer opens the
            // drawer until setupDrawer is called again; activityRef is read when tapped, not now.
            backButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {

                    if(activityRef != null)
                    {
                        Activity activity = activityRef.get();
                        if(activity != null)
                        {
                            Intent intent = new Intent(activity, GARegistrationConfirmQuitActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }
                }
            });
            backButton.setVisibility(VISIBLE);
            leftButtonText.setVisibility(VISIBLE);
            leftButtonText.setText(R.string.quit_lower);
            menuIcon.setVisibility(GONE);

            // Signed out, the right text is always next and doneId is ignored.
            rightButtonText.setText(R.string.next);
        }
        else
        {
            // Signed in, the left side shows only the buffer and the right text is doneId.
            this.findViewById(R.id.title_left_buffer).setVisibility(VISIBLE);
            backButton.setVisibility(GONE);
            menuIcon.setVisibility(GONE);
            leftButtonText.setVisibility(GONE);
            rightButtonText.setText(doneId);
        }

        // In both cases the icon and notification button are hidden and the drawer is locked
        // closed.
        rightButtonIcon.setVisibility(GONE);
        notificationButton.setVisibility(GONE);

        if (layout != null)
        {
            layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public final void setTitleWithDone(final String title, boolean showLeftButton, boolean haslatestNote)
    {
        // showLeftButton lands in the noteVisibility slot and haslatestNote in showDrawer, so the
        // first controls the notification button and the second the drawer lock; R.string.done is
        // set and then hidden again by hideRightButtons.
        setTitleAndRightButton(title, R.string.done, showLeftButton, haslatestNote);
        hideRightButtons();
    }

    public final void showLogo()
    {
        logoImage.setImageResource(R.drawable.ic_titlebar);
        logoImage.setVisibility(VISIBLE);
        // The logo height is fixed at 36 dp, which setLogoHeight converts to pixels.
        setLogoHeight(36);
    }

    /**
     * Any nonzero count lights the badge. Example: 5 shows "5" at text_size_small; 99 or 150 show
     * the notification_99_plus string at the smaller text_size_small_minimum; 0 shows the unlit
     * badge with no text.
     */
    public void setNotifications(int notificationCount)
    {
        if (notificationCount != 0)
        {

            notificationText.setBackgroundResource(R.drawable.ic_notif_lit);
            if (notificationCount >= 99)
            {
                notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_small_minimum));
                notificationText.setText(getContext().getString(R.string.notification_99_plus));
            }
            else
            {
                notificationText.setText(String.valueOf(notificationCount));
                notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_small));
            }
        }
        else
        {
            notificationText.setBackgroundResource(R.drawable.ic_notif_unlit);
            notificationText.setText("");
            // The size is reset here too, since an earlier 99-plus call may have left the smaller
            // size.
            notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_small));
        }
    }

    /**
     * Also makes the divider and text visible, undoing hideRightButtons for those two, but does
     * not touch rightButtonLayout.
     */
    public void setRightButtonText(@StringRes int resId)
    {
        rightButtonText.setText(resId);
        rightButtonDivider.setVisibility(VISIBLE);
        rightButtonText.setVisibility(VISIBLE);
    }

    public void setTitle(int resId)
    {
        titleView.setVisibility(VISIBLE);
        titleView.setText(resId);
    }

    /**
     * Hiding the bar, with INVISIBLE or GONE, locks the drawer closed; showing it unlocks it. This
     * overrides any lock mode a setTitle* call chose.
     */
    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);

        // drawerLayoutRef is null until setupDrawer, so the bar can be shown or hidden before the
        // drawer is wired.
        DrawerLayout layout = this.drawerLayoutRef != null ? this.drawerLayoutRef.get() : null;
        if (layout != null)
        {
            if (visibility == View.VISIBLE)
            {
                layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            else
            {
                layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    public void setTitle(CharSequence title)
    {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    /**
     * Wraps the listener so every tap first dismisses the soft keyboard using the right button's
     * window token; with a null listener a tap only hides the keyboard. Each call replaces the
     * previous listener.
     */
    public void setRightButtonClickListener(final View.OnClickListener listener)
    {
        View.OnClickListener internalListener = new View.OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rightButtonLayout.getWindowToken(), 0);

                if(listener != null) {
                    listener.onClick(v);
                }
            }
        };
        rightButtonLayout.setOnClickListener(internalListener);
    }

    /** Puts the bar back to the look the constructor gives it. */
    public final void initialize()
    {
        setTitleBarBackground(R.drawable.background_titlebar_primary_light);
    }

    /** Shows the right button with its text and divider again, undoing hideRightButtons. */
    public final void showRightButton()
    {
        rightButtonLayout.setVisibility(VISIBLE);
        rightButtonDivider.setVisibility(VISIBLE);
        rightButtonText.setVisibility(VISIBLE);
    }

    /** Hides both the left and the right button; setting them VISIBLE again brings them back. */
    public final void hideButtons()
    {
        // Unlike hideLeftButton, this does not show the left buffer.
        backButton.setVisibility(GONE);
        rightButtonLayout.setVisibility(GONE);
    }
}
