/*
 * Binds video tutorial entries to rows that show a title and a preview image loaded with Glide.
 * Tapping the preview opens VideoPlayWebViewActivity with the entry's VideoSource. The list starts
 * empty and is a public, reassignable field, so its contents decide what getItemCount and
 * onBindViewHolder see.
 */
package com.aldania.core.activity.settings.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.solretix.greendot.R;
import com.aldania.core.activity.utils.VideoPlayWebViewActivity;
import com.aldania.core.data.gdc.VideoTutorialsResponse;
import com.aldania.core.extension.LptImageView;

import java.util.ArrayList;
import java.util.List;

import dialogs.ChoiceDialogs;

public class SettingsVideoTutorialsAdapter extends RecyclerView.Adapter
{
    public final Context context;
    /**
     * Starts as an empty list rather than null, so getItemCount can call size() without a check.
     */
    public List<VideoTutorialsResponse.VideoTutorials> videoTutorials = new ArrayList<>();

    public SettingsVideoTutorialsAdapter(Context context)
    {
        this.context=context;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflates with the adapter's own context rather than the parent's.
        View view= LayoutInflater.from(context).inflate(R.layout.item_video_tutorials,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        MyViewHolder myViewHolder= (MyViewHolder) holder;
        // Final so the click listener below can capture the entry for this position.
        final VideoTutorialsResponse.VideoTutorials tutorials=videoTutorials.get(position);
        myViewHolder.titleView.setText(tutorials.VideoTitle);

        // Glide is bound to the adapter's context, so requests follow that context's lifecycle.
        RequestManager requestManager = Glide.with(context);
        // Drawable request for the preview image
        RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
        requestBuilder = requestBuilder.load(tutorials.ImageSource);
        // Both sizes go through ChoiceDialogs.dpToPx, so the 374 by 207 target is scaled to the
        // device instead of being used as raw pixels.
        int with= ChoiceDialogs.dpToPx(context,374.0F);
        int height= ChoiceDialogs.dpToPx(context,207.0F);
        // override fixes the size Glide loads the image at, whatever the view's measured size is.
        requestBuilder
                .override(with,height)
                .into(myViewHolder.preImageView);

        // Only the preview image reacts to taps, not the whole row or the title.
        myViewHolder.preImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, VideoPlayWebViewActivity.class);
                intent.putExtra("intent_extra_video_url", tutorials.VideoSource);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public final int getItemCount()
    {
        return videoTutorials.size();
    }

    public final class MyViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView titleView;
        /**
         * A custom image view type, used here as the target for the Glide request.
         */
        public final LptImageView preImageView;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            titleView=itemView.findViewById(R.id.video_title);
            preImageView=itemView.findViewById(R.id.video_pre_image);
        }
    }
}
