/*
 * Loads chat images into ImageViews with Glide. loadMessage checks that a message has a path,
 * casts it to ChatMessageItem and passes it to loadChatMessage. loadChatMessage loads http paths
 * as bitmaps, and its custom target sets the message's LoadState and asks the payload's ItemBinder
 * to rebind the holder. showBitmap sizes the view from the bitmap and keeps that size per path in
 * sizeCache, so later loads of the same path request it directly. Each load method stores the
 * view's context, which cancel and release then use to pause Glide requests or clear Glide's
 * memory cache.
 */
package com.aldania.conversationsdk.binding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.callback.ItemBinder;
import com.aldania.conversationsdk.common.Strings;
import com.aldania.conversationsdk.model2.ChatMessageItem;
import com.aldania.conversationsdk.message.ChatMessage;
import com.aldania.conversationsdk.state.MessageHolderPayload;
import com.aldania.conversationsdk.ui2.ImageLoader;
import com.aldania.conversationsdk.ui2.LoadState;


import java.util.concurrent.ConcurrentHashMap;


/**
 * Image loader for chat message pictures.
 */
public class ImageLoaderImpl implements ImageLoader {

    public static String logTag = "TwilioConversation";

    /**
     * Context of the view from the most recent load call; while it is still null, cancel and
     * release do nothing.
     */
    public Context context;
    /**
     * Holds the display size showBitmap computed for each image path, keyed by the path string,
     * and is read back on later loads of the same path.
     */
    public final ConcurrentHashMap<String, Size> sizeCache = new ConcurrentHashMap<>(10);

    @Override
    public void cancel(){
        if (context != null) {
            try {
                // Each load method calls resumeRequests before starting its own request, which
                // undoes this pause.
                Glide.with(context).pauseRequests();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void loadUrl(ImageView imageView, @Nullable String url, int defaultResId, @Nullable Object payload) {
        if (url == null || imageView == null) {
            return;
        }
        context=imageView.getContext();
        RequestManager requestManager = Glide.with(imageView.getContext());
        requestManager.resumeRequests();
        RequestBuilder<Drawable> request = requestManager.load(url);
        request.into(imageView);
    }

    /**
     * True only for a non-null message whose path is non-null; an empty path still counts, so
     * loadChatMessage sees it and reports ERROR. A message that is not a ChatMessageItem throws
     * ClassCastException in asImageMessage.
     */
    public final Boolean hasImageSource(@Nullable ChatMessage message){
        if(message == null) return false;
        ChatMessageItem imageMessage = asImageMessage(message);
        if(imageMessage.getPath() != null ){
            return  true;
        }

        return false;
    }

    @Override
    public void loadMessage(ImageView imageView, @Nullable ChatMessage message, RecyclerView.ViewHolder holder, @Nullable Object payload){
        if( !hasImageSource(message) || imageView == null){
            return;
        }
        context = imageView.getContext();
        // Resumes requests in case cancel paused them for this context.
        Glide.with(context).resumeRequests();
        loadChatMessage(imageView,asImageMessage(message), holder, payload);

    }

    @Override
    public void loadResource(ImageView imageView, int resourceId, @Nullable int defaultResId, @Nullable int errorResId, @Nullable Object payload){
        if (imageView == null) {
            return;
        }
        context = imageView.getContext();
        Glide.with(imageView.getContext()).resumeRequests();
        Glide.with(imageView.getContext())
                .load(resourceId)
                .override(defaultResId ,errorResId)
                .into(imageView);
    }

    @Override
    public void release() {
        if (context != null) {
            try {
                Glide.get(context).clearMemory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Precondition: every ChatMessage handed to this loader must be a ChatMessageItem, or the cast
     * throws ClassCastException.
     */
    public final ChatMessageItem asImageMessage(@NonNull ChatMessage message) {
        return  (ChatMessageItem) message;
    }


    /**
     * Only paths starting with "http" are fetched. A non-http path is skipped, and an empty one is
     * reported to the binder as ERROR. loadMessage only reaches this method with a non-null path.
     */
    public final void loadChatMessage(ImageView imageView, ChatMessageItem message, RecyclerView.ViewHolder holder, @Nullable Object payload){
        final String path = message.getPath();
        if (path != null && path.startsWith("http")) {
            // Clears any bitmap left over from a recycled row and tags the view with the requested
            // path, so the callback can tell whether the view still belongs to this message.
            imageView.setImageDrawable(null);
            imageView.setTag(R.id.imageResourceId, path);

            RequestBuilder<Bitmap> r = Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(path);

            // Keeps both the source and the transformed bitmaps in Glide's disk cache.
            RequestBuilder<Bitmap> requestWithOption = r.diskCacheStrategy(DiskCacheStrategy.ALL);

            // Once showBitmap has stored a size for this path, the bitmap is decoded straight to
            // that size and center-cropped to fill it.
            Size size = sizeCache.get(path);
            if (isValidSize(size)) {

                requestWithOption = requestWithOption
                        .override(size.getWidth(), size.getHeight())
                        .centerCrop();
            }
            requestWithOption.into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // Callbacks rebind only when the payload is a MessageHolderPayload with a
                    // non-null itemBinder; otherwise the message's load state is left unchanged.
                    if (payload instanceof MessageHolderPayload) {
                        if (((MessageHolderPayload) payload).itemBinder != null) {
                            ConversationLog.INSTANCE.d(logTag, Strings.newBuilder(" ImageLoaderImpl onLoadFailed").append(path).toString());

                            ItemBinder binder = ((MessageHolderPayload) payload).itemBinder;
                            message.setLoadState( LoadState.ERROR);
                            binder.bindItem(message, holder);
                        }
                    }
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (payload instanceof MessageHolderPayload) {
                        if (((MessageHolderPayload) payload).itemBinder != null) {
                            ConversationLog.INSTANCE.d(logTag, "ImageLoaderImpl  SimpleTarget onResourceReady");
                            ItemBinder binder = ((MessageHolderPayload) payload).itemBinder;

                            // The view may have been rebound to another message while this load
                            // ran, in which case the tag holds the newer path.
                            final Object tag = imageView.getTag(R.id.imageResourceId);
                            if (!(tag instanceof String)) {
                                return ;
                            }

                            final String pHolderPath = (String)tag;
                            final boolean needRestoreAspectRatio = pHolderPath.equals(path); //同一行，且路径一样
                            // On a mismatch the bitmap belongs to an older binding, so it is not
                            // drawn, the view is blanked and this message is marked LOADING.
                            if(! needRestoreAspectRatio){
                                ConversationLog.INSTANCE.d(logTag, "ImageLoaderImpl  SimpleTarget onResourceReady  LOADING ");

                                message.setLoadState( LoadState.LOADING);
                                imageView.setImageDrawable(null);
                            }
                            else{
                                ConversationLog.INSTANCE.d(logTag, "ImageLoaderImpl  SimpleTarget onResourceReady  NORMAL ");

                                showBitmap(path, resource, imageView);
                                message.setLoadState( LoadState.NORMAL);
                            }

                            // The rebind lets the binder update the row for the state set above.
                            binder.bindItem(message, holder);
                        }
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Glide calls this when it releases the bitmap, and blanking the view stops it
                    // from drawing a bitmap Glide may reuse.
                    imageView.setImageDrawable(null);
                }
            });
        }
        else {
            ConversationLog.INSTANCE.d(logTag, "ImageLoaderImpl loadImage return , don't load image  ");
            // Only an empty path is reported as ERROR; any other non-http path leaves the load
            // state unchanged.
            if(path.isEmpty()){
                if (payload instanceof MessageHolderPayload) {
                    if (((MessageHolderPayload) payload).itemBinder != null) {
                        ConversationLog.INSTANCE.d(logTag, " ImageLoaderImpl onLoadFailed".concat(path));

                        ItemBinder binder = ((MessageHolderPayload) payload).itemBinder;
                        message.setLoadState( LoadState.ERROR);
                        binder.bindItem(message, holder);
                    }
                }
            }
        }
    }

    /**
     * Draws the bitmap and sets the view's layout size, either from the size cached for this path
     * or from the bitmap's own dimensions, caching the result on first use.
     */
    public final void showBitmap(@NonNull String path, @NonNull Bitmap resource, ImageView imageView) {
        imageView.setImageBitmap(resource);
        final int width;
        final int height;
        Size size = sizeCache.get(path);
        if (isValidSize(size)) {
            width = size.getWidth();
            height = size.getHeight();
            ConversationLog.INSTANCE.d(logTag, "imageView: reuse size " + size);
        } else {
            int originWidth = resource.getWidth();
            int originHeight = resource.getHeight();
            ConversationLog.INSTANCE.d(logTag, "imageView: resource " + originWidth + "x" + originHeight);

            // Landscape images get at most half of the screen width, others a third; the aspect ratio is kept
            int maxWidth = imageView.getResources().getDisplayMetrics().widthPixels;
            // On a 1080-pixel-wide screen, a 2000x1000 image gets a 540 box, so width is 540 and
            // height is 1000*540/2000 = 270. A 600x900 image gets a 360 box, so width is 360 and
            // height is 540. Images smaller than their box keep their size.
            int boundingBox = originWidth > originHeight ? (maxWidth / 2) : (maxWidth / 3);
            width = Math.min(boundingBox, originWidth);
            height = originHeight * width / originWidth;
            // Later loads of this path request this size directly and skip the recomputation.
            sizeCache.put(path, new Size(width, height));
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        ConversationLog.INSTANCE.d(logTag, "imageView: LayoutParams " + width + "x" + height);
        imageView.setLayoutParams(layoutParams);
        ConversationLog.INSTANCE.d(logTag, Strings.newBuilder("imageView: ").append(imageView.getWidth()).append("x").append(height).toString());
    }

    /**
     * A cached size with zero width or height is treated as absent, so the size is computed again
     * from the bitmap.
     */
    public final boolean isValidSize(Size size) {
        if (size == null) {
            return false;
        }
        return size.getWidth() != 0 && size.getHeight() != 0;
    }

    public static String getLogTag() {
        return logTag;
    }
}
