/*
 * Maps layout resource ids and view tags to data binding classes for this module's seventeen
 * layouts. A layout resource id is first turned into a small local id through
 * INTERNAL_LAYOUT_ID_LOOKUP. The single-view getDataBinder switches on that id, checks the root
 * view's tag against the expected "layout/<name>_0" string and constructs the matching binding.
 * getLayoutId goes the other way, from a tag string to a resource id through InnerLayoutIdLookup,
 * and convertBrIdToString turns variable ids into names through InnerBrLookup. All tables are
 * static, filled once in static initializers and only read afterwards.
 */
package com.aldania.conversationsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.databinding.DialogBottomChatBindingImpl;
import com.aldania.conversationsdk.databinding.BottomDialogWithLoadingBindingImpl;
import com.aldania.conversationsdk.databinding.AlertDialogLayoutBindingImpl;
import com.aldania.conversationsdk.databinding.LoadingProgressBindingImpl;
import com.aldania.conversationsdk.databinding.DateHeaderBindingImpl;
import com.aldania.conversationsdk.databinding.CustomOverlayBindingImpl;
import com.aldania.conversationsdk.databinding.ConversationIncomingImageBindingImpl;
import com.aldania.conversationsdk.databinding.ConversationIncomingTextBindingImpl;
import com.aldania.conversationsdk.databinding.ConversationItemOutcomingImageMessageBinding;
import com.aldania.conversationsdk.databinding.ConversationItemOutcomingTextMessageBinding;
import com.aldania.conversationsdk.databinding.ConversationItemTypingMessageBinding;
import com.aldania.conversationsdk.databinding.MinimizeFloatingViewBindingImpl;
import com.aldania.conversationsdk.databinding.MessageInputBindingImpl;
import com.aldania.conversationsdk.databinding.DialogAttachmentBindingImpl;
import com.aldania.conversationsdk.databinding.DialogBottomChatChannelsBindingImpl;
import com.aldania.conversationsdk.databinding.EditLabelInputViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unknown layouts yield null from getDataBinder and 0 from getLayoutId rather than an exception;
 * only a known layout whose view tag is missing or different throws.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 17 with no gaps or repeats; 0 stays free because SparseIntArray.get
   * returns 0 for a missing key, which getDataBinder reads as a layout this mapper does not
   * handle. A new layout needs a constant here, a put in both static tables and a case in the
   * switch.
   */
  public static final int LAYOUT_ACTIVITYMESSAGES = 1;

  public static final int LAYOUT_ALERTDIALOGLAYOUT = 2;

  public static final int LAYOUT_CONVERSATIONITEMDATEHEADER = 3;

  public static final int LAYOUT_CONVERSATIONITEMINCOMINGIMAGEMESSAGE = 4;

  public static final int LAYOUT_CONVERSATIONITEMINCOMINGTEXTMESSAGE = 5;

  public static final int LAYOUT_CONVERSATIONITEMOUTCOMINGIMAGEMESSAGE = 6;

  public static final int LAYOUT_CONVERSATIONITEMOUTCOMINGTEXTMESSAGE = 7;

  public static final int LAYOUT_CONVERSATIONITEMTYPINGMESSAGE = 8;

  public static final int LAYOUT_CONVERSATIONMINIMIZEFLOATINGVIEW = 9;

  public static final int LAYOUT_CONVERSATIONVIEWMESSAGEINPUT = 10;

  public static final int LAYOUT_DIALOGATTACHMENTLAYOUT = 11;

  public static final int LAYOUT_DIALOGBOTTOMCHAT = 12;

  public static final int LAYOUT_DIALOGBOTTOMCHATCHANNELS = 13;

  public static final int LAYOUT_EDITLABELINPUTVIEW = 14;

  public static final int LAYOUT_LAYOUTBOTTOMDIALOGWITHLOADING = 15;

  public static final int LAYOUT_LAYOUTCONVERSATIONVIEWLOADINGPROGRESS = 16;

  /**
   * Highest local id; the capacity of 17 given to both lookup tables matches this count.
   */
  public static final int LAYOUT_LAYOUTCUSTOMOVERLAY = 17;

  /**
   * Keyed by R.layout resource id, valued by the local ids above, and filled by the static block
   * below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Each put pairs one layout resource with its constant; the same seventeen layouts appear in
    // InnerLayoutIdLookup, and the two tables must stay in step or a tag lookup and a binder
    // lookup disagree.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_messages, LAYOUT_ACTIVITYMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alert_dialog_layout, LAYOUT_ALERTDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_date_header, LAYOUT_CONVERSATIONITEMDATEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_incoming_image_message, LAYOUT_CONVERSATIONITEMINCOMINGIMAGEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_incoming_text_message, LAYOUT_CONVERSATIONITEMINCOMINGTEXTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_outcoming_image_message, LAYOUT_CONVERSATIONITEMOUTCOMINGIMAGEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_outcoming_text_message, LAYOUT_CONVERSATIONITEMOUTCOMINGTEXTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_item_typing_message, LAYOUT_CONVERSATIONITEMTYPINGMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_minimize_floating_view, LAYOUT_CONVERSATIONMINIMIZEFLOATINGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_view_message_input, LAYOUT_CONVERSATIONVIEWMESSAGEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_attachment_layout, LAYOUT_DIALOGATTACHMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bottom_chat, LAYOUT_DIALOGBOTTOMCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bottom_chat_channels, LAYOUT_DIALOGBOTTOMCHATCHANNELS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_label_input_view, LAYOUT_EDITLABELINPUTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_bottom_dialog_with_loading, LAYOUT_LAYOUTBOTTOMDIALOGWITHLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_conversation_view_loading_progress, LAYOUT_LAYOUTCONVERSATIONVIEWLOADINGPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_custom_overlay, LAYOUT_LAYOUTCUSTOMOVERLAY);
  }

  /**
   * Returns a new two-element list on each call, holding the androidx base adapters mapper and the
   * chatuikit module's own mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.aldania.conversationsdk.chatuikit.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view. Example: layoutId R.layout.dialog_bottom_chat looks
   * up local id 12, so the LAYOUT_DIALOGBOTTOMCHAT case runs; a tag of
   * "layout/dialog_bottom_chat_0" returns a new DialogBottomChatBindingImpl, and any other tag
   * throws IllegalArgumentException naming the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id missing from the table gives 0, which skips the whole block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts; a null tag throws RuntimeException before any case
      // is tried, so the case messages always show a non-null tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with equals, so the tag must match exactly, including the "_0" suffix.
      // There is no default branch, but every local id from 1 to 17 has a case, so a known id
      // never falls through to return null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMESSAGES: {
          if("layout/activity_messages_0".equals(tag)) {
            return new com.aldania.conversationsdk.databinding.ActivityMessagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_ALERTDIALOGLAYOUT: {
          if("layout/alert_dialog_layout_0".equals(tag)) {
            return new AlertDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for alert_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMDATEHEADER: {
          if("layout/conversation_item_date_header_0".equals(tag)) {
            return new DateHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_date_header is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMINCOMINGIMAGEMESSAGE: {
          if("layout/conversation_item_incoming_image_message_0".equals(tag)) {
            return new ConversationIncomingImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_incoming_image_message is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMINCOMINGTEXTMESSAGE: {
          if("layout/conversation_item_incoming_text_message_0".equals(tag)) {
            return new ConversationIncomingTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_incoming_text_message is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMOUTCOMINGIMAGEMESSAGE: {
          if("layout/conversation_item_outcoming_image_message_0".equals(tag)) {
            return new ConversationItemOutcomingImageMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_outcoming_image_message is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMOUTCOMINGTEXTMESSAGE: {
          if("layout/conversation_item_outcoming_text_message_0".equals(tag)) {
            return new com.aldania.conversationsdk.databinding.ConversationItemOutcomingTextFailureBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_outcoming_text_message is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONITEMTYPINGMESSAGE: {
          if("layout/conversation_item_typing_message_0".equals(tag)) {
            return new com.aldania.conversationsdk.databinding.ConversationImageBubbleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_item_typing_message is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONMINIMIZEFLOATINGVIEW: {
          if("layout/conversation_minimize_floating_view_0".equals(tag)) {
            return new MinimizeFloatingViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_minimize_floating_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONVIEWMESSAGEINPUT: {
          if("layout/conversation_view_message_input_0".equals(tag)) {
            return new MessageInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_view_message_input is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGATTACHMENTLAYOUT: {
          if("layout/dialog_attachment_layout_0".equals(tag)) {
            return new DialogAttachmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_attachment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBOTTOMCHAT: {
          if("layout/dialog_bottom_chat_0".equals(tag)) {
            return new DialogBottomChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottom_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBOTTOMCHATCHANNELS: {
          if("layout/dialog_bottom_chat_channels_0".equals(tag)) {
            return new DialogBottomChatChannelsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottom_chat_channels is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITLABELINPUTVIEW: {
          if("layout/edit_label_input_view_0".equals(tag)) {
            return new EditLabelInputViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_label_input_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBOTTOMDIALOGWITHLOADING: {
          if("layout/layout_bottom_dialog_with_loading_0".equals(tag)) {
            return new BottomDialogWithLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_bottom_dialog_with_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCONVERSATIONVIEWLOADINGPROGRESS: {
          if("layout/layout_conversation_view_loading_progress_0".equals(tag)) {
            return new LoadingProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_conversation_view_loading_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCUSTOMOVERLAY: {
          if("layout/layout_custom_overlay_0".equals(tag)) {
            return new CustomOverlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_custom_overlay is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Turns a tag string into its R.layout id; for example "layout/edit_label_input_view_0" gives
   * R.layout.edit_label_input_view, while a null tag or any string not in InnerLayoutIdLookup
   * gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for a missing key, and that is mapped to 0 here instead of being
    // unboxed, which would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Multi-view variant: a null or empty array returns null at once, and views[0] is read only
   * after that check, so the index is always in bounds.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout the first view must carry a tag or RuntimeException is thrown; no binding
    // is constructed in this method, so once the check passes it returns null for every layout.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Returns the name stored for a variable id; for example 1 gives "theme", and SparseArray.get
   * returns null for any id other than 0 and 1.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Variable id to name table; its two entries match the values in BR, 0 for "_all" and 1 for
   * "theme".
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "theme");
    }
  }

  /**
   * Tag to resource id table, the reverse direction of INTERNAL_LAYOUT_ID_LOOKUP by way of the tag
   * strings; each key is the exact string getDataBinder checks for the same layout.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      // Keys follow the "layout/<resource name>_0" pattern; a key that differed from the string in
      // the matching switch case would let getLayoutId find a layout whose binder then rejects the
      // tag.
      sKeys.put("layout/activity_messages_0", R.layout.activity_messages);
      sKeys.put("layout/alert_dialog_layout_0", R.layout.alert_dialog_layout);
      sKeys.put("layout/conversation_item_date_header_0", R.layout.conversation_item_date_header);
      sKeys.put("layout/conversation_item_incoming_image_message_0", R.layout.conversation_item_incoming_image_message);
      sKeys.put("layout/conversation_item_incoming_text_message_0", R.layout.conversation_item_incoming_text_message);
      sKeys.put("layout/conversation_item_outcoming_image_message_0", R.layout.conversation_item_outcoming_image_message);
      sKeys.put("layout/conversation_item_outcoming_text_message_0", R.layout.conversation_item_outcoming_text_message);
      sKeys.put("layout/conversation_item_typing_message_0", R.layout.conversation_item_typing_message);
      sKeys.put("layout/conversation_minimize_floating_view_0", R.layout.conversation_minimize_floating_view);
      sKeys.put("layout/conversation_view_message_input_0", R.layout.conversation_view_message_input);
      sKeys.put("layout/dialog_attachment_layout_0", R.layout.dialog_attachment_layout);
      sKeys.put("layout/dialog_bottom_chat_0", R.layout.dialog_bottom_chat);
      sKeys.put("layout/dialog_bottom_chat_channels_0", R.layout.dialog_bottom_chat_channels);
      sKeys.put("layout/edit_label_input_view_0", R.layout.edit_label_input_view);
      sKeys.put("layout/layout_bottom_dialog_with_loading_0", R.layout.layout_bottom_dialog_with_loading);
      sKeys.put("layout/layout_conversation_view_loading_progress_0", R.layout.layout_conversation_view_loading_progress);
      sKeys.put("layout/layout_custom_overlay_0", R.layout.layout_custom_overlay);
    }
  }
}
