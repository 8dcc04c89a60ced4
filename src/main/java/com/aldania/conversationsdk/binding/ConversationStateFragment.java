/*
 * Hosts a chat screen that puts a status overlay (loading, connecting, disconnected or
 * leave-message) over a child fragment container, and sends close and minimize actions either to a
 * floating bubble or to a full shutdown. The subclass gets uiCallback through bindUi and drives
 * the screen with its two notifyChanged methods: one swaps in a child fragment, the other picks an
 * overlay state by code. The fields binding, hasChatFragment, loadJob and backPressCallback are
 * shared across these methods. binding is only set in onCreateView, and most show methods return
 * early while it is null. Closing either minimizes to a bubble when a session is active or stops
 * the connection service and removes the window.
 */
package com.aldania.conversationsdk.binding;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.basicbuilt.iface.SuspendLoader;
import com.aldania.conversationsdk.chat.ChatListFragment;
import com.aldania.conversationsdk.databinding.LayoutBottomDialogWithLoadingBinding;
import com.aldania.conversationsdk.fragment.ContentWindowFragment;
import com.aldania.conversationsdk.iface.IGenericUI;
import com.aldania.conversationsdk.overlay.AnchorPosition;
import com.aldania.conversationsdk.overlay.FloatingViewManager;
import com.aldania.conversationsdk.queue.DialogUtils;
import com.aldania.conversationsdk.service.AgentConnectionService;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.ui.ChatSessionHelper;
import com.aldania.conversationsdk.ui.DimensionConverter;
import com.aldania.conversationsdk.ui.RemoteImageHelper;

import kotlin.Pair;
import kotlin.Unit;

import kotlinx.coroutines.Job;

/**
 * T is the fragment type that the subclass hands to uiCallback.notifyChanged, which passes it to
 * showFragment as the child shown in the chat container.
 */
public abstract class ConversationStateFragment<T extends Fragment> extends ContentWindowFragment implements ChatListFragment.ChatListListener {
    public final String logTag = "TwilioConversation";
    public final String fragmentTag = "BaseStateFragment";
    public FragmentManager fragmentManager = null;
    public LayoutBottomDialogWithLoadingBinding binding = null;
    public boolean hasChatFragment = false;
    public final int showWhich;
    /**
     * These state codes are compared only with ==, never as bit masks. INIT_CHAT_VIEW is 3, the
     * same value as LOADING or CONNECTING combined, but notifyChanged treats 3 purely as the
     * chat-view code.
     */
    public static int INIT_LOADING_VIEW = 0b1;
    public static int INIT_CONNECTING_VIEW = 0b10;
    public static int INIT_CHAT_VIEW = 0b11;
    public static int INIT_DISCONNECTED_VIEW = 0b100;
    public static int INIT_LEAVE_MESSAGE_VIEW = 0b101;
    public static int INIT_NONE = -1;

    /**
     * Holds the most recent remote icon load started by showIcon, which cancels it before starting
     * another one.
     */
    public Job loadJob = null;

    /**
     * showWhich must be INIT_LOADING_VIEW or INIT_CONNECTING_VIEW, otherwise onViewCreated throws
     * IllegalStateException.
     */
    public ConversationStateFragment(int showWhich) {
        this.showWhich = showWhich;
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent and not attached, because the returned root is attached by the
        // fragment's container.
        binding = LayoutBottomDialogWithLoadingBinding.inflate(inflater, null, false);
        // The theme comes from the current live-data value, which may be null. In that case the
        // theme-bound expressions get null.
        binding.setTheme(ConversationSDKProviderDelegate.getThemeLiveData().getValue());
        // Setting the view lifecycle owner lets the binding observe LiveData only while the
        // fragment's view exists.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        ViewCompat.setAccessibilityHeading(binding.titleText, true);
        ViewCompat.setScreenReaderFocusable(binding.primaryText, true);
        // Marks primaryText as focusable and accessibility-focused in its node info so a screen
        // reader can land on it directly.
        binding.primaryText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setFocusable(true);
                info.setAccessibilityFocused(true);
            }
        });

        //size the header icons by their configured size hints
        final int closeIcon = R.drawable.conversation_ic_close;
        // getIconSize returns the width and height in dp as a Pair. Each value is converted to
        // pixels by dpToPx before the header icon is sized.
        Pair<Integer, Integer> pair = RemoteImageHelper.INSTANCE.getIconSize(closeIcon);
        binding.overlayImageTop.setIcon(closeIcon, DimensionConverter.dpToPx(requireContext(), pair.getFirst().floatValue()),
                DimensionConverter.dpToPx(requireContext(), pair.getSecond().floatValue()));

        final int minimalIcon = R.drawable.conversation_ic_minimalsize;
        Pair<Integer, Integer> minimalPair = RemoteImageHelper.INSTANCE.getIconSize(minimalIcon);
        binding.overlayImageBottom.setIcon(minimalIcon, DimensionConverter.dpToPx(requireContext(), minimalPair.getFirst().floatValue()),
                DimensionConverter.dpToPx(requireContext(), minimalPair.getSecond().floatValue()));
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        ConversationLog.INSTANCE.d(logTag, "onPause() called");
        // Back-press interception is dropped while paused. onResume registers a fresh callback.
        setBackPressEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConversationLog.INSTANCE.d(logTag, "onResume() called");
        setBackPressEnabled(true);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();

        if (showWhich == INIT_LOADING_VIEW) {
            showLoading();
        } else if (showWhich == INIT_CONNECTING_VIEW) {
            showConnecting();
        } else {
            // INIT_CHAT_VIEW, INIT_NONE and every other code land here, so only the two overlay
            // codes are valid starting states.
            throw new IllegalStateException("you must set the param of 'showWhich' with this.INIT_LOADING_VIEW or this.INIT_CONNECTING_VIEW");
        }

        this.bindUi(this.uiCallback);
        setActionBarHidden(true);
        applyTopInset();
    }

    /**
     * Does nothing unless action-bar integration is enabled and the host is an AppCompatActivity
     * that has a support action bar. requireActivity throws if the fragment is detached.
     */
    public void setActionBarHidden(boolean hidden) {
        if (!ConversationSDKProviderDelegate.isActionBarIntegrated()) {
            return;
        }
        if (!(requireActivity() instanceof AppCompatActivity)) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            if (hidden) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
    }

    public abstract void bindUi(IGenericUI<T> fragmentUI);

    /**
     * Closes the chat page once the user confirmed; with shouldDisConnect the conversation is
     * ended as well.
     */
    public abstract void dismiss(boolean shouldDisConnect);

    /**
     * With the default false, a notifyChanged call whose isShowContent is false hides the overlay.
     * A subclass returning true keeps the overlay shown in that case.
     */
    public boolean allowsBackNavigation() {
        return false;
    }

    /**
     * Restores the action bar and releases back handling before deciding. Boolean.TRUE.equals
     * treats a null session answer as no session, which leads straight to the bubble.
     */
    public final void tryCloseChat() {
        setActionBarHidden(false);

        setBackPressEnabled(false);
        if (Boolean.TRUE.equals(ChatSessionHelper.INSTANCE.hasActiveSession(this, false))) {
            // The confirmation callback shows the bubble through onSessionEnded, whatever Boolean
            // it receives.
            ChatSessionHelper.INSTANCE.confirmMinimize(this, false, true, aBoolean -> onSessionEnded(aBoolean));
            hideKeyboard();
        } else {
            showMinimizedBubble();
        }
    }

    /**
     * Only when immersive status-bar fitting is enabled does the header view get a top margin
     * equal to the status-bar height. LayoutParams types other than the four listed are left
     * unchanged.
     */
    public final void applyTopInset() {
        if (ConversationSDKProviderDelegate.isFitImmersiveStatusBar()) {
            //push the header below the status bar
            ViewCompat.setOnApplyWindowInsetsListener(binding.shadow, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @Nullable WindowInsetsCompat insets) {
                    if (insets != null) {
                        int statusHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                        ViewGroup.LayoutParams layoutParams = binding.shadow.getLayoutParams();
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) layoutParams).topMargin = statusHeight;
                        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                            ((LinearLayout.LayoutParams) layoutParams).topMargin = statusHeight;
                        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            ((RelativeLayout.LayoutParams) layoutParams).topMargin = statusHeight;
                        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                            ((ConstraintLayout.LayoutParams) layoutParams).topMargin = statusHeight;
                        }
                    }
                    // The insets are returned unconsumed, so child views still receive them.
                    return insets;
                }
            });
        }
    }

    /**
     * Uses the fragment root's window token, so it is a no-op once the fragment is detached or its
     * view is gone. HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
     */
    public void hideKeyboard() {
        Context context = getContext();
        View focusedView = getView();
        if (context == null || focusedView == null) return;
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The back button goes to the close confirmation, while both overlay images go through
     * tryCloseChat.
     */
    public final void bindClickListeners() {
        setOnBackClickListener(v -> onCloseClick(v));
        binding.overlayImageBottom.setOnClickListener(this::onRetryClick);
        binding.overlayImageTop.setOnClickListener(this::onCloseButtonClick);
    }

    private void onCloseClick(View view) {
        showCloseConfirm();
    }

    private void onCloseButtonClick(View view) {
        tryCloseChat();
    }

    /**
     * Removes the window with true and keeps the SDK marked active, so the session outlives the
     * screen. The floating bubble is added only when float view is enabled, at the right-bottom
     * anchor with margins 0, 0, 24dp and 120dp in the order addWithMargins takes them.
     */
    public final void showMinimizedBubble() {
        removeWindow(true);
        ConversationSDKProviderDelegate.setActive(true);

        Context context = getContext();
        ViewGroup decorView = FloatingViewManager.getInstance().getDecorGroup(getActivity());

        if (ConversationSDKProviderDelegate.isFloatViewEnabled()) {
            FloatingViewManager.getInstance()
                    .addWithMargins(decorView, 0,
                            0, DimensionConverter.dpToPx(context, 24),
                            DimensionConverter.dpToPx(context, 120),
                            AnchorPosition.RIGHT_BOTTOM);
        }
    }

    /**
     * With no chat fragment, or while the overlay content is visible, the conversation closes
     * without asking. Otherwise a dialog asks first.
     */
    public void showCloseConfirm() {
        //close right away when no chat is shown or the overlay is up
        if (!hasChatFragment) {
            closeConversation();
            return;
        }
        if (binding.content.getVisibility() == View.VISIBLE) {
            closeConversation();
            return;
        }
        hideKeyboard();
        DialogUtils.DialogBuilder config = new DialogUtils.DialogBuilder();
        config.iconRes = R.drawable.conversation_ic_alert_close;
        ITheme theme = ConversationSDKProviderDelegate.getThemeLiveData().getValue();
        if (theme != null) {
            // Dialog icon tint and texts come from the theme. If the theme is null, the builder
            // keeps its own defaults.
            config.iconTint = theme.getColor(theme.getColors().getIconTint());
            config.title = theme.getStrings().getCloseChatTitle();
            config.positiveText = theme.getStrings().getCloseChatConfirm();
            config.negativeText = theme.getStrings().getCloseChatCancel();
        }
        // The dialog is attached to this fragment's root, and its result goes to onDismissResult.
        DialogUtils.showDialog((ViewGroup) binding.getRoot(), config, false, this::onDismissResult);
    }

    /**
     * Does nothing when the SDK allows the back press. With true, it registers a callback that
     * only logs, so back presses are swallowed while the fragment is resumed. The callback is tied
     * to the view lifecycle owner, so the dispatcher also drops it when the view is destroyed.
     */
    public void setBackPressEnabled(Boolean flag) {
        if (ConversationSDKProviderDelegate.isBackPressAllowed()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        if (flag) {
            backPressCallback = new OnBackPressedCallback(false) {
                @Override
                public void handleOnBackPressed() {
                    ConversationLog.INSTANCE.d(logTag, "handleOnBackPressed() |" + activity.getClass().getSimpleName());
                }
            };
            backPressCallback.setEnabled(true);

            OnBackPressedDispatcher onBackPressedDispatcher = activity.getOnBackPressedDispatcher();
            onBackPressedDispatcher.addCallback(getViewLifecycleOwner(), backPressCallback);
        } else {
            if (backPressCallback != null) {
                backPressCallback.setEnabled(false);
                backPressCallback.remove();
            }
        }
    }

    /**
     * Holds the callback most recently created by setBackPressEnabled(true), so the false branch
     * can disable and remove it.
     */
    public OnBackPressedCallback backPressCallback = null;

    /**
     * The callback handed to the subclass through bindUi: the first overload swaps the child
     * fragment, the second maps a state code to an overlay.
     */
    public IGenericUI<T> uiCallback = new IGenericUI<T>() {
        @Override
        public void notifyChanged(@NonNull T data, boolean isShowHeader, boolean isShowMiniFloat, boolean isShowContent) {
            setHeaderVisible(isShowHeader);
            setMinimizeVisible(isShowMiniFloat);
            showFragment(data);
            // For a ChatListFragment, showFragment has just shown the connecting overlay. It is
            // hidden here only when content is not requested and back navigation is not allowed.
            if (!allowsBackNavigation() && !isShowContent) {
                hideOverlay();
            }
        }

        @Override
        public void notifyChanged(int showWhich) {
            // The chat code only hides the keyboard and leaves the overlay as it is. Codes not
            // matched below are ignored.
            if (showWhich == INIT_CHAT_VIEW) {
                hideKeyboard();
                return;
            }
            if (showWhich == INIT_NONE) {
                hideOverlay();
                return;
            }
            if (showWhich == INIT_LOADING_VIEW) {
                showLoading();
                return;
            }
            if (showWhich == INIT_CONNECTING_VIEW) {
                showConnecting();
                return;
            }
            if (showWhich == INIT_DISCONNECTED_VIEW) {
                showDisconnectError();
                return;
            }
            if (showWhich == INIT_LEAVE_MESSAGE_VIEW) {
                showLeaveMessage();
            }
        }
    };

    /**
     * Returns null where Kotlin expects Unit. The Boolean from the confirmation is not read.
     */
    private Unit onSessionEnded(Boolean aBoolean) {
        showMinimizedBubble();
        return null;
    }

    /**
     * Nothing happens when removeChatFragment returns null (fragment not added or detached).
     * Otherwise the old tagged child is removed and the new one added in one transaction.
     * commitAllowingStateLoss avoids an exception after the state is saved, at the cost of losing
     * the change if the state is restored.
     */
    public final void showFragment(Fragment data) {
        FragmentTransaction transaction = removeChatFragment(false);
        if (transaction == null) {
            return;
        }

        if (data instanceof ChatListFragment) {
            // A chat list first shows the connecting overlay. It registers this fragment as
            // listener so that onChatReady can hide the overlay later.
            showConnecting();
            hasChatFragment = true;
            ((ChatListFragment) data).setChatListListener(this);
        } else {
            hasChatFragment = false;
        }

        transaction.add(R.id.fl_chat_list_container, data, fragmentTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns null when the fragment is not added or is detached. Otherwise it returns a
     * transaction holding the removal of the tagged child, if there is one. With needCommit true
     * that transaction is already committed, so callers passing true must not commit it again.
     */
    public final FragmentTransaction removeChatFragment(boolean needCommit) {
        boolean isExist = !isAdded() || isDetached();
        if (isExist) return null;

        hideKeyboard();

        FragmentManager childFragmentManager = getChildFragmentManager();

        Fragment prevDialog = childFragmentManager.findFragmentByTag(fragmentTag);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (prevDialog != null) {
            ConversationLog.INSTANCE.d(logTag, "prevDialog removed " + prevDialog.getClass().getSimpleName());
            transaction.remove(prevDialog);
            if (needCommit) {
                transaction.commitAllowingStateLoss();
            }
        }
        // Also clears any views left in the frame, whether or not a tagged child existed.
        binding.frame.removeAllViews();
        return transaction;
    }

    /**
     * The order is: restore the action bar, release back handling, mark the SDK inactive, stop the
     * connection service, then remove the window with false, unlike the true used by
     * showMinimizedBubble.
     */
    @Override
    public void closeConversation() {
        setActionBarHidden(false);
        setBackPressEnabled(false);
        ConversationSDKProviderDelegate.setActive(false);
        AgentConnectionService.controller.stop(getContext());
        removeWindow(false);
    }

    /**
     * Drops the chat child, shows the header and overlay with the leave-message icon, and hides
     * the minimize image. Texts are set only when a theme exists; otherwise the previous text
     * stays.
     */
    @Override
    public void showLeaveMessage() {
        if (binding == null) return;
        removeChatFragment(true);
        setHeaderVisible(true);
        showContent();
        hasChatFragment = false;
        binding.overlayImageBottom.setVisibility(View.INVISIBLE);
        binding.loadingProgress.setVisibility(View.GONE);
        showIcon(R.drawable.conversation_ic_landig_leave_message);

        binding.primaryText.setVisibility(View.VISIBLE);
        binding.secondaryText.setVisibility(View.GONE);
        if (ConversationSDKProviderDelegate.getThemeLiveData().getValue() != null) {
            binding.primaryText.setText(ConversationSDKProviderDelegate.getInstance().themeLiveData.getValue().getStrings().getLeaveMessageTitle());
        }

        binding.messageText.setVisibility(View.VISIBLE);
        if (ConversationSDKProviderDelegate.getInstance().themeLiveData.getValue() != null) {
            binding.messageText.setText(ConversationSDKProviderDelegate.getInstance().themeLiveData.getValue().getStrings().getLeaveMessageContent());
        }
    }

    /**
     * Called by the chat list once it is ready. Hiding the overlay reveals the chat beneath it.
     */
    @Override
    public void onChatReady() {
        setHeaderVisible(true);
        hideOverlay();
    }

    /**
     * Same layout as the leave-message state, but with the disconnect icon and texts. Here the
     * overlay is shown before the chat child is removed.
     */
    @Override
    public void showDisconnectError() {
        if (binding == null) return;
        setHeaderVisible(true);
        showContent();
        removeChatFragment(true);
        hasChatFragment = false;

        binding.overlayImageBottom.setVisibility(View.INVISIBLE);
        binding.loadingProgress.setVisibility(View.GONE);
        showIcon(R.drawable.conversation_ic_disconnect_error);

        binding.primaryText.setVisibility(View.VISIBLE);
        binding.secondaryText.setVisibility(View.GONE);
        if (ConversationSDKProviderDelegate.getThemeLiveData().getValue() != null) {
            binding.primaryText.setText(ConversationSDKProviderDelegate.getInstance().themeLiveData.getValue().getStrings().getDisconnectTitle());
        }

        binding.messageText.setVisibility(View.VISIBLE);
        if (ConversationSDKProviderDelegate.getInstance().themeLiveData.getValue() != null) {
            binding.messageText.setText(ConversationSDKProviderDelegate.getInstance().themeLiveData.getValue().getStrings().getDisconnectMessage());
        }
    }

    /**
     * Returns the header view that applyTopInset offsets, or null before the view is inflated.
     */
    @Override
    public ViewGroup getHeaderContainer() {
        if (binding == null) return null;
        return binding.shadow;
    }

    /**
     * INVISIBLE keeps the overlay's layout space. showCloseConfirm reads this visibility to decide
     * whether to skip the dialog.
     */
    public final void hideOverlay() {
        if (binding == null) return;
        binding.content.setVisibility(View.INVISIBLE);
    }

    public final void setMinimizeVisible(boolean shouldShow) {
        if (binding == null) return;
        binding.overlayImageBottom.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * The announcement is posted so it runs after the pending layout pass, and announceHeader
     * checks visibility again at that time.
     */
    public final void setHeaderVisible(boolean shouldShow) {
        if (binding == null) return;
        binding.titleText.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
        //let screen readers announce the title once it is shown
        if (shouldShow) {
            binding.titleText.post(this::announceHeader);
        }
    }

    /**
     * Any exception from sending the focus event is printed and swallowed.
     */
    private void announceHeader() {
        try {
            if (binding.titleText.getVisibility() == View.VISIBLE)
                binding.titleText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both the header and the minimize image. It shows either the progress view or a
     * Glide-loaded loading drawable, with the loading text in secondaryText.
     */
    public final void showLoading() {
        if (binding == null) return;
        setHeaderVisible(false);
        showContent();
        binding.overlayImageBottom.setVisibility(View.INVISIBLE);
        if (ConversationSDKProviderDelegate.isCustomLoadingAnimationEnabled()) {
            binding.image.setVisibility(View.GONE);
            binding.loadingProgress.setVisibility(View.VISIBLE);
        } else {
            binding.image.setVisibility(View.VISIBLE);
            int sizeWidth = DimensionConverter.dpToPx(requireContext(), 64);
            int sizeHeight = DimensionConverter.dpToPx(requireContext(), 64);
            // Glide.with(this) ties the load to this fragment's lifecycle. override requests a 64
            // by 64 dp image converted to pixels.
            RequestBuilder<Drawable> request = Glide.with(this).load(R.drawable.conversation_launch_loading).override(sizeWidth, sizeHeight);
            request.into(binding.image);
        }
        binding.primaryText.setVisibility(View.GONE);
        binding.secondaryText.setVisibility(View.VISIBLE);
        if (ConversationSDKProviderDelegate.getInstance().themeLiveData.getValue() != null)
            binding.secondaryText.setText(ConversationSDKProviderDelegate.getInstance().themeLiveData.getValue().getStrings().getLoadingText());

        binding.messageText.setVisibility(View.GONE);
    }

    /**
     * Shows the overlay and posts a subtitle announcement that runs only if primaryText is still
     * visible.
     */
    public final void showContent() {
        if (binding == null) return;
        binding.content.setVisibility(View.VISIBLE);
        binding.primaryText.post(this::announceSubtitle);
    }

    private void announceSubtitle() {
        try {
            if (binding.primaryText.getVisibility() == View.VISIBLE)
                binding.primaryText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike loading, this state keeps the minimize image visible and shows the connecting icon
     * with the connecting text.
     */
    @Override
    public void showConnecting() {
        if (binding == null) return;
        setHeaderVisible(false);
        showContent();
        binding.overlayImageBottom.setVisibility(View.VISIBLE);
        binding.loadingProgress.setVisibility(View.GONE);
        showIcon(R.drawable.conversation_ic_connecting);

        binding.primaryText.setVisibility(View.VISIBLE);
        binding.secondaryText.setVisibility(View.GONE);
        if (ConversationSDKProviderDelegate.getThemeLiveData().getValue() != null) {
            binding.primaryText.setText(ConversationSDKProviderDelegate.getInstance().themeLiveData.getValue().getStrings().getConnectingText());
        }

        binding.messageText.setVisibility(View.GONE);
    }

    /**
     * Sets the local drawable first so an icon appears at once. If a remote image is configured
     * for that icon, a load tied to the view lifecycle then replaces it. binding must be non-null
     * here.
     */
    public final void showIcon(int icon) {
        binding.image.setVisibility(View.VISIBLE);
        // The earlier load is cancelled before loadJob is overwritten below.
        if (loadJob != null) {
            loadJob.cancel(null);
        }
        binding.image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), icon, null));

        Pair<Boolean, SuspendLoader<Drawable>> pair = RemoteImageHelper.INSTANCE.getRemoteImagePair(icon);

        if (pair != null) {
            loadJob = RemoteImageHelper.INSTANCE.loadRemoteImage(binding.image, getViewLifecycleOwner(), pair);
        }

    }

    /**
     * Only RESULT_OK ends the conversation through dismiss(true). Any other result leaves the chat
     * open.
     */
    private void onDismissResult(View view, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            dismiss(true);
        }
    }

    /**
     * The bottom overlay image takes the same close-or-minimize path as the top one.
     */
    private void onRetryClick(View view) {
        tryCloseChat();
    }
}
