/*
 * Displays one image, with an optional video launch, in a zoomable PhotoView. Each of the two
 * factory methods stores either a parcelable PreviewItem or an image URL string in the fragment
 * arguments. onViewCreated reads both back and decides whether to show the play button. It then
 * picks the URI, sizes it with ImageSizeCalculator and hands it to GlideImageLoader as either a
 * full image or a thumbnail.
 */
package com.aldania.conversationsdk.media;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.image.GlideImageLoader;
import com.aldania.conversationsdk.image2.ImageSizeCalculator;
import com.aldania.conversationsdk.media2.PreviewItem;

public class PreviewItemFragment extends Fragment
{

    /**
     * Argument keys shared by the factories and onViewCreated; each factory sets only one of them,
     * so the other reads back as null.
     */
    public static final String ARG_ITEM = "args_item";
    public static final String ARG_IMAGE_URL = "args_image_url";
    public GlideImageLoader imageLoader = new GlideImageLoader();


    /**
     * Callers should use newInstance so the arguments bundle carries the item or URL, because the
     * framework recreates fragments through this constructor and only restores their arguments.
     */
    public PreviewItemFragment()
    {
        // Required empty public constructor
    }


    public static PreviewItemFragment newInstance(PreviewItem previewItem)
    {
        PreviewItemFragment fragment = new PreviewItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ITEM, previewItem);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    )
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_preview_item, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        PreviewItem previewItem = getArguments().getParcelable(ARG_ITEM);
        String  imageUrl = getArguments().getString(ARG_IMAGE_URL);

        // Nothing to show without a preview item or an image URL
        if(previewItem == null && (imageUrl == null || imageUrl.isEmpty()) == true){
            return;
        }

        // Configure video play button
        View playButton = view.findViewById(R.id.video_play_button);
        // Only a non-null item that reports itself as a video gets a visible play button, so
        // URL-only previews always hide it.
        if (previewItem != null && previewItem.isVideo())
        {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(previewItem.videoUri, "video/*");
                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(getContext(), R.string.error_no_video_activity,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else
        {
            playButton.setVisibility(View.GONE);
        }
        PhotoView photoView = (PhotoView) view.findViewById(R.id.image_view);
        // A passed URL takes precedence over the preview item's own URI
        Uri uri = (imageUrl != null && !imageUrl.isEmpty()) ? Uri.parse(imageUrl) : previewItem.getUri();
        Point sp = ImageSizeCalculator.getFitSize(uri, getActivity());
        // Without an item, or with one whose isFullImage is false, the thumbnail path is used, so
        // a URL-only preview always loads as a thumbnail.
        if(previewItem != null && previewItem.isFullImage()) {
            imageLoader.loadImage(getContext(), sp.x, sp.y, photoView, uri);
        }else {
            imageLoader.loadThumbnail(getContext(), sp.x, sp.y, photoView, uri);
        }
    }

    public static PreviewItemFragment newInstance(String imageUrl)
    {
        PreviewItemFragment fragment = new PreviewItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }
}
