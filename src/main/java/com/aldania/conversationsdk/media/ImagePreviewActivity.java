/*
 * Shows a full-screen preview screen: onCreate inflates the layout, makes the back image finish
 * the activity, then adds a PreviewItemFragment built from the string extra stored under
 * EXTRA_PREVIEW_ITEM.
 */
package com.aldania.conversationsdk.media;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.aldania.conversationsdk.R;

public class ImagePreviewActivity extends AppCompatActivity
{
    public static final String EXTRA_PREVIEW_ITEM = "preview_Item";

    @Override
    public void onCreate(@Nullable Bundle saved)
    {
        super.onCreate(saved);
        setContentView(R.layout.activity_preview_image);
        setupListeners();
        initFragment();
    }

    public final void initFragment()
    {
        // Because this value is a String, the call below resolves to the newInstance overload that
        // stores it as the fragment's image URL argument, not as a parcelable item.
        String  previewItem = getIntent().getStringExtra(EXTRA_PREVIEW_ITEM);
        PreviewItemFragment fragment = PreviewItemFragment.newInstance(previewItem);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.ft_message, fragment)
                .commit();
    }

    public final void setupListeners()
    {
        ImageView mImgBack = findViewById(R.id.image_back);
        mImgBack.setOnClickListener(view -> finish());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {
        super.onPointerCaptureChanged(hasCapture);
    }
}
