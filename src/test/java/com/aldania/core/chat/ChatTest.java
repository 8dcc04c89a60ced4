/*
 * Drives the help chat through the app's screens under Robolectric, with the bank's chat desk
 * served by a class rule and the conversation service driven from the agent's side. pump moves the
 * main looper's clock in small steps with short real sleeps, since answers arrive from other
 * threads. The choreographer is paused so that frames advance only with that clock. startServices
 * creates and starts the services the app asks for, because Robolectric only records them. The
 * chat SDK's delegate, the floating bubble and the conversation service are cleared after each
 * test, so the next test begins without a chat.
 */
package com.aldania.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.binding.BaseChatFragment;
import com.aldania.conversationsdk.binding.ConversationStateFragment;
import com.aldania.conversationsdk.common.ConversationError;
import com.aldania.conversationsdk.databinding.ConversationIncomingImageBinding;
import com.aldania.conversationsdk.imageloader2.ThemeFonts;
import com.aldania.conversationsdk.model2.ChatMessageItem;
import com.aldania.conversationsdk.chatuikit.messages.MessageInput;
import com.aldania.conversationsdk.common.TwilioConversationManager;
import com.aldania.conversationsdk.media.ImagePreviewActivity;
import com.aldania.conversationsdk.overlay.FloatingViewManager;
import com.aldania.conversationsdk.view.ConversationCustomButton;
import com.aldania.core.StartScreens;
import com.github.chrisbanes.photoview.PhotoView;
import com.aldania.core.activity.settings.SettingsGetHelpActivity;
import com.solretix.greendot.R;
import com.twilio.conversations.ConversationService;
import com.twilio.conversations.Message;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Chat with an agent: from the dashboard's settings, Get help, Chat with us, against
 * the bank stand-in's chat desk and the conversation service's agent side.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * As a ClassRule, the ExternalResource runs its before step once ahead of the first test and
     * its after step once after the last.
     */
    @ClassRule
    public static final ExternalResource BANK = StartScreens.bankForClass();

    @After
    public void endChat() {
        // release runs first, while the instance still exists; the static fields are then nulled
        // so the next test doesn't reuse this test's objects.
        ConversationSDKProviderDelegate.getInstance().release();
        ConversationSDKProviderDelegate.instance = null;
        FloatingViewManager.instance = null;
        TwilioConversationManager.destroy();
        ConversationService.reset();
    }

    /** Logs in, opens the settings from the dashboard and Get help from there. */
    private static Activity openGetHelp() {
        // Settings opens from a dashboard cell and Get help from a settings row; the assertion
        // stops the test early if anything else opened.
        Activity settings = StartScreens.tapCell(StartScreens.logIn(), R.id.layout_dashboard_setting);
        Activity help = StartScreens.tap(settings, R.id.layout_product_support);
        assertEquals(SettingsGetHelpActivity.class, help.getClass());
        return help;
    }

    /** Taps Chat with us and returns the chat window. */
    private static Fragment openChat(Activity help) {
        // The chat's loading dots animate for as long as they show: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        help.findViewById(R.id.layout_chat_with_us).performClick();
        // Three seconds of clock let the chat window load; it is the fragment tagged ContentWindow
        // in Get help's support fragment manager.
        pump(3000);
        return window(help);
    }

    /** From the channels, Chat with an agent: the chat service starts and joins the conversation. */
    private static Activity chatWithAgent(Activity help, Fragment chat) {
        // The first channel item is Chat with an agent. The tap makes the app start its chat
        // service, which startServices then runs before three more seconds let it join.
        chat.getView().findViewById(R.id.cl_item1).performClick();
        pump(1000);
        startServices();
        pump(3000);
        // Returns the same Get help screen, which hosts the chat.
        return help;
    }

    /** Lets the main thread run for about ms of its clock while the bank's answers arrive. */
    private static void pump(long ms) {
        // Each step idles the main looper for 100 ms of its clock and sleeps 40 ms of real time,
        // so answers from other threads can post back; pump(3000) takes 30 steps.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt is kept set and ends the pumping early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Starts the services the app started, as the system would. */
    private static void startServices() {
        Intent next;
        // Drains every service intent the app has started so far.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Only the app's own services are built; the others are removed from the queue without
            // being started.
            if (next.getComponent().getClassName().startsWith("com.aldania")) {
                try {
                    // create then startCommand, with flags 0 and start id 1, in the order the
                    // system calls them.
                    Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next)
                            .create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    // A started service whose class can't be loaded fails the test.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static Fragment window(Activity help) {
        // Gives null when the chat window isn't attached, as after minimizing.
        return ((FragmentActivity) help).getSupportFragmentManager().findFragmentByTag("ContentWindow");
    }

    private static List<String> texts(Activity activity) {
        return StartScreens.visibleTexts(activity.getWindow().getDecorView());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth first, a parent before its children. A hidden match is skipped but its
        // children are still searched, and null comes back when no shown view of the type exists.
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chatWithUsShowsTheChannelsWithTheDesksWait() {
        Activity help = openGetHelp();
        openChat(help);

        List<String> texts = texts(help);
        // Chat with an agent is the first channel, the one that chatWithAgent taps.
        assertTrue(texts.toString(), texts.contains("Chat with an agent"));
        // The desk's wait: four minutes a chat, the chats open now shared by the two agents online.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("Estimated wait: (0|4|8) minutes")));
        assertTrue(texts.toString(), texts.contains("Leave a message"));
    }

    @Test
    public void withTheChatFeatureOffGetHelpSaysTheServiceIsUnavailable() {
        // The switch belongs to the bank the whole class shares, so finally turns it back on for
        // the tests that follow.
        StartScreens.bank.chat.setFeature("2001", "TwilioChat", false);
        try {
            Activity help = openGetHelp();
            help.findViewById(R.id.layout_chat_with_us).performClick();
            // settle, not pump, because no chat window opens.
            StartScreens.settle(1000);

            assertNotNull(StartScreens.latestDialog());
            assertTrue(StartScreens.describe(help).contains(help.getString(R.string.settings_option_conversation_service_fail)));
        } finally {
            StartScreens.bank.chat.setFeature("2001", "TwilioChat", true);
        }
    }

    @Test
    public void theUserAndTheAgentExchangeMessages() {
        Activity help = openGetHelp();
        chatWithAgent(help, openChat(help));
        // The bank handed out the conversation the chat joined, under the user's identity.
        String conversation = ConversationSDKProviderDelegate.getConversationId();
        assertTrue(conversation, conversation.startsWith("CONV-"));
        ConversationService.Agent agent = ConversationService.get().agent(conversation, "agent.ann");

        agent.send("Hello, I am Ann. How can I help?");
        pump(1500);
        MessageInput input = help.findViewById(R.id.input);
        input.getInputEditText().setText("My card is lost");
        // A short pump lets the typing indicator reach the service before the message is sent.
        pump(300);
        // The user types under the identity the bank's token names.
        assertTrue(agent.isTyping("CPK-1001"));
        input.getButton().performClick();
        pump(1500);

        List<Message> messages = agent.messages();
        // Index 0 is the agent's greeting, so the user's message is at index 1.
        assertEquals("CPK-1001", messages.get(1).getAuthor());
        assertEquals("My card is lost", messages.get(1).getBody());
        List<String> texts = texts(help);
        assertTrue(texts.toString(), texts.contains("Hello, I am Ann. How can I help?"));
        assertTrue(texts.toString(), texts.contains("My card is lost"));

        // Minimized to the bubble while the agent answers; the bubble brings the chat back.
        ConversationStateFragment<?> chat = (ConversationStateFragment<?>) window(help);
        // The bottom overlay image minimizes the chat: the window fragment goes away and the
        // floating bubble shows.
        chat.binding.overlayImageBottom.performClick();
        pump(1000);
        assertNull(window(help));
        View bubble = FloatingViewManager.getInstance().getView();
        assertTrue(bubble != null && bubble.isShown());
        // The agent's reply arrives while only the bubble shows; once the bubble brings the chat
        // back, both messages are listed.
        agent.send("I have locked your card.");
        pump(1000);
        bubble.performClick();
        pump(2000);
        texts = texts(help);
        assertTrue(texts.toString(), texts.contains("My card is lost"));
        assertTrue(texts.toString(), texts.contains("I have locked your card."));
    }

    /** Taps the attachment icon, Choose from library, and picks the file in the photo picker. */
    private static void pickFromLibrary(Activity help, File file) {
        MessageInput input = help.findViewById(R.id.input);
        ((View) ReflectionHelpers.getField(input, "attachmentButton")).performClick();
        pump(300);
        Fragment list = window(help).getChildFragmentManager().findFragmentByTag("BaseStateFragment");
        PopupWindow menu = ReflectionHelpers.getField(list, "attachmentPopup");
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        pump(300);
        // The picker itself doesn't run: its result, the file's Uri, is handed back as if the user
        // had picked the file.
        Intent picker = shadowOf(help).getNextStartedActivityForResult().intent;
        shadowOf(help).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Two seconds let the app read the file and send it.
        pump(2000);
    }

    @Test
    public void aPickedPhotoReachesTheAgentAndAFileOfAnotherTypeIsRefused() throws Exception {
        // Robolectric's MimeTypeMap knows no extensions until they are mapped; these mappings let
        // the two file names resolve to their MIME types.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        Activity help = openGetHelp();
        chatWithAgent(help, openChat(help));
        ConversationService.Agent agent = ConversationService.get().agent(ConversationSDKProviderDelegate.getConversationId(), "agent.ann");
        File photo = new File(help.getCacheDir(), "receipt.png");
        // Eight bytes are written, so the length check on the received media shows the whole file
        // reached the agent.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});

        pickFromLibrary(help, photo);

        // The last message the agent holds is the one the picked photo made.
        Message sent = agent.messages().get(agent.messages().size() - 1);
        assertEquals("CPK-1001", sent.getAuthor());
        assertEquals("image/png", sent.getAttachedMedia().get(0).getContentType());
        assertEquals(8, agent.content(sent.getAttachedMedia().get(0)).length);

        File note = new File(help.getCacheDir(), "note.txt");
        Files.write(note.toPath(), "card number".getBytes(StandardCharsets.UTF_8));
        pickFromLibrary(help, note);

        List<String> texts = texts(help);
        assertTrue(texts.toString(), texts.contains("File not supported"));
        // The refused file adds no message, so the last one is still the photo.
        assertEquals(sent, agent.messages().get(agent.messages().size() - 1));
    }

    @Test
    public void aPhotoPickedAfterTheChatComesBackFromTheBackStackReachesTheAgent() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        Activity help = openGetHelp();
        chatWithAgent(help, openChat(help));
        ConversationService.Agent agent = ConversationService.get().agent(ConversationSDKProviderDelegate.getConversationId(), "agent.ann");
        File photo = new File(help.getCacheDir(), "receipt.png");
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // Another page covers the chat on the back stack, then back returns to the chat.
        FragmentManager pages = window(help).getChildFragmentManager();
        // An empty fragment replaces the chat list in its container on the back stack; popping it
        // brings the list back with a new view.
        pages.beginTransaction().replace(R.id.fl_chat_list_container, new Fragment()).addToBackStack(null).commit();
        pump(500);
        pages.popBackStack();
        pump(1000);

        // The attachment path must still work from the chat list that came back.
        pickFromLibrary(help, photo);

        Message sent = agent.messages().get(agent.messages().size() - 1);
        assertEquals("image/png", sent.getAttachedMedia().get(0).getContentType());
    }

    @Test
    public void aPhotoFromTheAgentShowsInTheIncomingBubbleOfTheTheme() throws Exception {
        Activity help = openGetHelp();
        chatWithAgent(help, openChat(help));
        ConversationService.Agent agent = ConversationService.get().agent(ConversationSDKProviderDelegate.getConversationId(), "agent.ann");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 60 by 40 image is encoded as PNG in memory.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);

        agent.sendMedia(png.toByteArray(), "image/png", "card-front.png");
        pump(3000);

        RecyclerView list = find(window(help).getView(), RecyclerView.class);
        // The last laid-out row is the newest message, the agent's image, bound with the
        // incoming-image layout.
        ConversationIncomingImageBinding row = DataBindingUtil.getBinding(list.getChildAt(list.getChildCount() - 1));
        Drawable bubble = row.itemLayout.getBackground();
        assertTrue(String.valueOf(bubble), bubble instanceof GradientDrawable);
        // conversationTheme.json: "incomingMessageBg": "#EEEEEE"
        assertEquals(Color.parseColor("#EEEEEE"), ((GradientDrawable) bubble).getColors()[0]);
    }

    @Test
    public void theChatTakesTheButtonAndOperationFontsOfItsTheme() {
        openChat(openGetHelp());

        // The fonts come from the theme the SDK loaded when the chat opened.
        ThemeFonts fonts = ConversationSDKProviderDelegate.getThemeLiveData().getValue().getFonts();
        // conversationTheme.json: buttonText size 15, operationText size 11.
        assertEquals(15f, fonts.getButtonFont().size, 0f);
        assertEquals(11f, fonts.getLinkFont().size, 0f);
    }

    /** A chat page holding one line of text. */
    public static class NoticePage extends BaseChatFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is built in code, so the page needs no layout.
            TextView text = new TextView(inflater.getContext());
            text.setText("Chats are answered in turn");
            return text;
        }

        @Override
        public void showMessageFailed(String typingId, ChatMessageItem message, ConversationError error) {
        }

        @Override
        public void releaseResources() {
        }
    }

    @Test
    public void aChatPageShownAsADialogAppears() {
        Activity help = openGetHelp();

        // Shown through Get help's support fragment manager; one second of settling lets the
        // dialog appear.
        new NoticePage().showDialog(((FragmentActivity) help).getSupportFragmentManager());
        StartScreens.settle(1000);

        Dialog dialog = StartScreens.latestDialog();
        assertNotNull(StartScreens.describe(help), dialog);
        List<String> texts = StartScreens.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Chats are answered in turn"));
    }

    @Test
    public void aPhotoFromTheAgentOpensInThePreview() throws Exception {
        Activity help = openGetHelp();
        chatWithAgent(help, openChat(help));
        ConversationService.Agent agent = ConversationService.get().agent(ConversationSDKProviderDelegate.getConversationId(), "agent.ann");
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);

        agent.sendMedia(png.toByteArray(), "image/png", "card-front.png");
        pump(3000);
        RecyclerView list = find(window(help).getView(), RecyclerView.class);
        // Clicking the newest row, the agent's image, starts the preview.
        list.getChildAt(list.getChildCount() - 1).performClick();

        Intent preview = shadowOf(help).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        String sid = agent.messages().get(agent.messages().size() - 1).getAttachedMedia().get(0).getSid();
        // The preview item ends with the media path of the image's sid.
        assertTrue(preview.getStringExtra(ImagePreviewActivity.EXTRA_PREVIEW_ITEM).endsWith("/media/" + sid));
        // The preview intent is started directly, and two seconds let the image load into the
        // PhotoView.
        Activity shown = StartScreens.start(preview);
        pump(2000);
        PhotoView photo = shown.findViewById(R.id.image_view);
        assertTrue(photo.isShown() && photo.getDrawable() != null);
    }

    @Test
    public void whenTheAgentLeavesTheChatItIsEndedAtTheBank() {
        Activity help = openGetHelp();
        chatWithAgent(help, openChat(help));
        String conversation = ConversationSDKProviderDelegate.getConversationId();
        ConversationService.Agent agent = ConversationService.get().agent(conversation, "agent.ann");
        // The agent sets a task sid on the conversation, and the bank's record of the ended chat
        // must carry it.
        agent.setAttributes(new JSONObject(Collections.singletonMap("taskSid", "WT-77")));
        pump(500);

        agent.leave();
        pump(2000);

        // The bank records each ended chat as a conversation id and a task sid; the newest is
        // last.
        String[] ended = StartScreens.bank.chat.ended.get(StartScreens.bank.chat.ended.size() - 1);
        assertEquals(conversation, ended[0]);
        assertEquals("WT-77", ended[1]);
    }

    @Test
    public void aConversationTheServiceCannotOpenShowsTheDisconnectError() {
        // The service is set not to provision the conversation on fetch, so joining can't
        // complete.
        ConversationService.get().setProvisionOnFetch(false);
        Activity help = openGetHelp();
        chatWithAgent(help, openChat(help));

        List<String> texts = texts(help);
        assertTrue(texts.toString(), texts.contains("We couldn't connect you"));
        assertTrue(texts.toString(), texts.contains("Please try again later."));
    }

    @Test
    public void withNoAgentOnlineTheUserLeavesAMessage() {
        // With no agent online, the channels offer only a message; finally restores two online
        // agents for the tests that follow.
        StartScreens.bank.chat.setAgentsOnline(0);
        try {
            Activity help = openGetHelp();
            Fragment chat = openChat(help);
            List<String> texts = texts(help);
            assertTrue(texts.toString(), texts.contains("No agents are available right now"));
            assertTrue(texts.toString(), texts.contains("Our agents are available Monday to Friday, 8 am to 8 pm CT."));

            // The first press opens the message form, and the second sends what was typed.
            find(chat.getView(), ConversationCustomButton.class).performClick();
            pump(1000);
            find(chat.getView(), EditText.class).setText("Please send me a new card");
            pump(300);
            find(chat.getView(), ConversationCustomButton.class).performClick();
            pump(3000);

            texts = texts(help);
            assertTrue(texts.toString(), texts.contains("Message sent"));
            // The bank records each left message as an array; its second entry must be 2001 and
            // its third the text.
            String[] left = StartScreens.bank.chat.leftMessages.get(0);
            assertEquals("2001", left[1]);
            assertEquals("Please send me a new card", left[2]);
        } finally {
            StartScreens.bank.chat.setAgentsOnline(2);
        }
    }
}
