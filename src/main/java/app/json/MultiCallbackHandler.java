package app.json;

import android.content.Intent;

import com.aldania.core.activity.utils.SpannableStringUtil;
import com.aldania.core.flow.IntentWrapper;

import java.util.ArrayList;

/**
 * Shared callback implementation; {@code type} selects the behaviour where one interface
 * method serves several callbacks. Left here are the two the app creates: type 20, the eSign
 * screen's link listener (LinkClickSpan reads its target), and type 21, the eCash flow's intent
 * wrapper. The others were library and chat-SDK callbacks merged into this class; those set their
 * own.
 */
public final class MultiCallbackHandler implements SpannableStringUtil.SpannableClickListener, IntentWrapper {
    /**
     * Most interface methods ignore type and cast target directly, so only the type-switched
     * methods accept several target classes; the rest assume one fixed target class.
     */
    public final int type;
    public final Object target;

    /**
     * Each target must be paired with the interface it will be called through; nothing checks this
     * until a callback casts target.
     */
    public MultiCallbackHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * The ArrayList cast resolves to the Serializable putExtra overload, so the list elements must
     * be serializable when the intent is parceled.
     */
    public final void configureIntent(Intent intent) {
        intent.putExtra("intent_extra_ecash_retailer_list", (ArrayList) target);
    }
}
