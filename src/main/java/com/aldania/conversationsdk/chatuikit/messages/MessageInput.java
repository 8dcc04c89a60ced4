/*
 * Chat input bar: setInputViewFactory builds its content and finds the text field, send button,
 * attachment button and counter, and wireViews then attaches listeners to them. Every text change
 * goes through onInputChanged, which reports typing, writes the counter and its colour, and
 * enables or disables send. The typing timeout reports the end of typing after a 1.5 second pause
 * or right after a send. Listeners are read when events happen, so they can be set before or after
 * the content. Once content exists, the limit, colour and button-state setters rerun
 * onInputChanged so the current text shows in the new state.
 */
package com.aldania.conversationsdk.chatuikit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.databinding.MessageInputBinding;

/**
 * The chat's input bar. Its content comes from {@link #setInputViewFactory}: a text field, a send
 * button, an attachment button and a character counter (the views of
 * {@link MessageInputBinding}). Sending is offered while the text is not blank and within the
 * count limit; the counter turns to the error colour past the limit.
 */
public class MessageInput extends FrameLayout {

    /** Builds the bar's content inside the given parent (without attaching it). */
    public interface InputViewFactory {
        View create(ViewGroup parent);
    }

    public interface InputListener {
        /** Called on send; returns true when the text was taken, which clears the field. */
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachment(View anchor);
    }

    public interface TypingListener {
        /** The user typed: tell the other side. */
        void onSyncRequested();

        /** The user stopped typing for a while. */
        void onConversationReady();
    }

    public interface InputFocusListener {
        void onInputFocusChanged(boolean hasFocus);
    }

    public interface TextCountViewColorChangedListener {
        int getErrorColor();

        int getTextColor();
    }

    public interface SendButtonStateChangedListener {
        void setOverlayEnabled(View view, boolean enabled);
    }

    /** Idle time after the last keystroke that counts as having stopped typing. */
    private static final long TYPING_TIMEOUT_MS = 1500;

    /**
     * Views of the current content; all are null until setInputViewFactory runs, and then hold
     * whatever it found, which may be null for parts the layout lacks.
     */
    private EditText inputEditText;
    private View button;
    private View attachmentButton;
    private TextView countView;
    private ViewGroup rootLayout;

    /**
     * 0 or less means no limit: no counter text is written, and length never disables send.
     */
    private int textCountLimit = 0;
    /**
     * True from the first keystroke of a burst until the timeout or a send; this keeps
     * onConversationReady to one call per burst.
     */
    private boolean typing = false;

    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;
    private TypingListener typingListener;
    private InputFocusListener inputFocusListener;
    private TextCountViewColorChangedListener textCountViewColorChangedListener;
    private SendButtonStateChangedListener sendButtonStateChangedListener;

    /**
     * Runs after TYPING_TIMEOUT_MS without keystrokes, or directly from submit; the flag check
     * makes it do nothing when no typing was reported.
     */
    private final Runnable typingTimeout = () -> {
        if (typing) {
            typing = false;
            if (typingListener != null) {
                typingListener.onConversationReady();
            }
        }
    };

    public MessageInput(Context context) {
        super(context);
    }

    public MessageInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInputViewFactory(InputViewFactory factory) {
        // Drops any earlier content so that only one bar is shown.
        removeAllViews();
        View content = factory.create(this);
        addView(content);
        // A binding is found only when the factory inflated the content through data binding.
        // Otherwise the fallback finds just the text field, by type, and the root; the send,
        // attachment and counter views are not looked up.
        ViewDataBinding binding = DataBindingUtil.getBinding(content);
        if (binding instanceof MessageInputBinding) {
            MessageInputBinding input = (MessageInputBinding) binding;
            inputEditText = input.etMessageInput;
            button = input.ivInputAvatar;
            attachmentButton = input.ivInputAttach;
            countView = input.tvInputSend;
            rootLayout = input.clInputRoot;
        } else {
            inputEditText = MessageHolders.findView(content, EditText.class);
            // A content view that is not a ViewGroup makes this bar itself the root.
            rootLayout = content instanceof ViewGroup ? (ViewGroup) content : this;
        }
        wireViews();
    }

    private void wireViews() {
        if (inputEditText != null) {
            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onInputChanged(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            inputEditText.setOnFocusChangeListener((v, hasFocus) -> {
                if (inputFocusListener != null) {
                    inputFocusListener.onInputFocusChanged(hasFocus);
                }
            });
        }
        if (button != null) {
            button.setOnClickListener(v -> submit());
        }
        if (attachmentButton != null) {
            attachmentButton.setOnClickListener(v -> {
                if (attachmentsListener != null) {
                    attachmentsListener.onAddAttachment(v);
                }
            });
        }
        // Runs once for the current text so the button and counter start in the right state, such
        // as send disabled for an empty field.
        onInputChanged(inputEditText == null ? "" : inputEditText.getText());
    }

    private void onInputChanged(CharSequence text) {
        int length = text == null ? 0 : text.length();
        // Each non-empty change reports typing again and pushes the timeout back. Clearing the
        // field (length 0) reports nothing and lets the pending timeout run.
        if (length > 0 && typingListener != null) {
            typing = true;
            typingListener.onSyncRequested();
            removeCallbacks(typingTimeout);
            postDelayed(typingTimeout, TYPING_TIMEOUT_MS);
        }
        // Example: with a limit of 10, 12 characters show "12/10" in the error colour and disable
        // send; with a limit of 0, any length is within the limit.
        boolean withinLimit = textCountLimit <= 0 || length <= textCountLimit;
        if (countView != null) {
            if (textCountLimit > 0) {
                countView.setText(length + "/" + textCountLimit);
            }
            // Without the colour listener, the counter keeps its layout colour.
            if (textCountViewColorChangedListener != null) {
                countView.setTextColor(withinLimit
                        ? textCountViewColorChangedListener.getTextColor()
                        : textCountViewColorChangedListener.getErrorColor());
            }
        }
        // Whitespace-only text is empty after trim, so send stays disabled for it.
        boolean sendEnabled = text != null && !TextUtils.isEmpty(text.toString().trim()) && withinLimit;
        if (button != null) {
            button.setEnabled(sendEnabled);
            if (sendButtonStateChangedListener != null) {
                // Called on every text change, not only when the enabled state flips.
                sendButtonStateChangedListener.setOverlayEnabled(button, sendEnabled);
            }
        }
    }

    private void submit() {
        // The button is disabled for blank or over-limit text, so a click in that state does
        // nothing.
        if (inputEditText == null || !button.isEnabled()) {
            return;
        }
        if (inputListener != null && inputListener.onSubmit(inputEditText.getText())) {
            // The field is cleared only when the listener accepts the text; clearing fires
            // onInputChanged, which disables send again.
            inputEditText.setText("");
        }
        // Cancelling the posted timeout and running it now reports the end of typing at once after
        // a send, instead of 1.5 seconds later.
        removeCallbacks(typingTimeout);
        typingTimeout.run();
    }

    /**
     * Rerunning onInputChanged applies the new limit to the text already typed, updating the
     * counter and the send state.
     */
    public void setTextCountLimit(int limit) {
        this.textCountLimit = limit;
        if (inputEditText != null) {
            onInputChanged(inputEditText.getText());
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    public void setInputFocusListener(InputFocusListener inputFocusListener) {
        this.inputFocusListener = inputFocusListener;
    }

    public void setTextCountViewColorChangedListener(TextCountViewColorChangedListener listener) {
        this.textCountViewColorChangedListener = listener;
        if (inputEditText != null) {
            onInputChanged(inputEditText.getText());
        }
    }

    public void setSendButtonStateChangedListener(SendButtonStateChangedListener listener) {
        this.sendButtonStateChangedListener = listener;
        if (inputEditText != null) {
            onInputChanged(inputEditText.getText());
        }
    }

    /** The send button, or null before the content is set. */
    @Nullable
    public View getButton() {
        return button;
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }
}
