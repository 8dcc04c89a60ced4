/*
 * Models one chat row that serves as a ChatMessage, a ResourceMessage and its Attachment at once.
 * A new item starts as TEXT in the NORMAL load state. The with* methods switch contentType, attach
 * image, media or icon data, and return this so they can be chained after a constructor. The
 * interface getters read the public fields directly, so a field a caller writes shows up through
 * them at once.
 */
package com.aldania.conversationsdk.model2;

import androidx.annotation.DrawableRes;

import com.aldania.conversationsdk.message.ChatMessage;
import com.aldania.conversationsdk.message.ResourceMessage;
import com.aldania.conversationsdk.ui2.LoadState;
import com.aldania.conversationsdk.ui2.MessageType;

import java.util.Date;

public class ChatMessageItem implements ChatMessage, ResourceMessage.Attachment, ResourceMessage {

    public long id;
    public Date time;
    public String text, sender;

    public ChatUser author;
    public MessageType contentType = MessageType.TEXT;
    public LoadState status = LoadState.NORMAL;
    public ImageInfo imageInfo;
    public MediaInfo mediaInfo;

    public int iconRes;

    public ChatMessageItem(String sender, ChatUser author, String text) {
        // Delegates with id 0 and the current time. Like the other shorter constructors, it passes
        // sender into the second slot of the five-argument constructor. So new
        // ChatMessageItem("a", u, "b") stores "a" in text and "b" in sender.
        this(0, sender, author, text, new Date());
    }

    public ChatMessageItem(long id, String sender, ChatUser author, String text) {
        this(id, sender, author, text, new Date());
    }

    public ChatMessageItem(String sender, ChatUser author, String text, Date date) {
        this(0, sender, author, text, date);
    }

    public ChatMessageItem(long id,String text, ChatUser author, String sender, Date date) {
        this.id = id;
        this.sender = sender;
        this.text = text;
        this.author = author;
        this.time = date;
    }

    public void setLoadState(LoadState status){
        this.status = status;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public ChatMessageItem withHeader(){
        this.contentType = MessageType.HEADER;
        return this;
    }

    public ChatMessageItem withFooter(){
        this.contentType = MessageType.FOOTER;
        return this;
    }

    public ChatMessageItem withImage(ImageInfo imageInfo){
        this.imageInfo = imageInfo;
        this.contentType = MessageType.IMAGE;
        // This overload always sets the load state to ERROR; the two-argument form lets the caller
        // choose the starting state.
        this.status = LoadState.ERROR;
        return this;
    }
    public ChatMessageItem withImage(ImageInfo imageInfo, LoadState status){
        this.imageInfo = imageInfo;
        this.contentType = MessageType.IMAGE;
        this.status = status;
        return this;
    }

    public ChatMessageItem withMediaInfo(MediaInfo mediaInfo){
        this.mediaInfo = mediaInfo;
        this.contentType = MessageType.MEDIA;
        // Media items start in LOADING and stay there until setLoadState changes them.
        this.status = LoadState.LOADING;
        return this;
    }
    public ChatMessageItem withTypingIcon(@DrawableRes int iconRes){
        this.iconRes = iconRes;
        this.contentType = MessageType.TYPING_MSG;
        return this;
    }

    @Override
    public MessageType getMessageType() {
        return contentType;
    }

    @Override
    public LoadState getLoadState() {
        return status;
    }

    @Override
    public String getMessageId() {
        // The message id string is the text field, not the numeric id; getTimestamp returns that
        // number instead.
        return text;
    }

    @Override
    public ChatUser getAuthor() {
        return author;
    }

    @Override
    public Date getSentDate() {
        return time;
    }

    @Override
    public String getBody() {
        return sender;
    }

    @Override
    public int getDrawableRes() {
        return iconRes;
    }

    @Override
    public int getWidth() {
        // Reads imageInfo without a null check, unlike getPath, so call this and getHeight only
        // after withImage has run. The width comes from resId and the height from count.
        return imageInfo.resId;
    }

    @Override
    public int getHeight() {
        return imageInfo.count;
    }

    @Override
    public long getTimestamp() {
        return id;
    }

    public static class ImageInfo{
        public String url;
        public int resId;
        public int count;
        /**
         * count defaults to 0 here; the three-argument form stores its sortNum in count instead.
         */
        public ImageInfo(String url, @DrawableRes int resId) {
            this.url = url;
            this.resId = resId;
            this.count = 0;
        }

        public ImageInfo(String url, @DrawableRes int resId, int sortNum) {
            this.url = url;
            this.resId = resId;
            this.count = sortNum;
        }
    }

    @Override
    public String getPath() {
        // Returns null when no image is attached, so text and media rows report a null path.
        return imageInfo == null ? null : imageInfo.url;
    }

    public MediaInfo getMediaInfo(){
        return mediaInfo;
    }

    public static class MediaInfo{
        public String path;
        public int duration;
        public MediaInfo(String path, int duration) {
            this.path = path;
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }

        public String getPath() {
            return path;
        }
    }
}
