/*
 * Shows an error page whose title, message and image come from optional intent extras. Missing or
 * empty text extras leave the layout's default text. An image value of 0 leaves the layout's
 * image. The confirm handler closes the page.
 */
package com.aldania.core.activity.deposit.vault;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.util.LptUtil;

public class CommonErrorMessagePageActivity extends BaseActivity
{
    @Override
    public final void onCreate(@Nullable final Bundle intentBundle)
    {
        super.onCreate(intentBundle);
        setContentLayout(R.layout.activity_common_error_message_page, 4);
        final TextView tvTitle = findViewById(R.id.tv_common_error_message_page_message_title);
        final TextView tvMessage = findViewById(R.id.tv_common_error_message_page_message_content);
        final ImageView imageView = findViewById(R.id.imageView2);

        final Bundle bundle = this.getIntent().getExtras();
        if(bundle != null)
        {
            // Both text extras fall back to a blank string, so the emptiness checks below also
            // cover absent extras.
            String title = bundle.getString("intent_extra_error_message_title", this.getString(R.string.blank));
            String content = bundle.getString("intent_extra_error_message_content", this.getString(R.string.blank));
            int image = bundle.getInt("intent_extra_error_message_image", 0);
            if(!LptUtil.isNullOrEmpty(title))
            {
                tvTitle.setText(title);
            }
            if(!LptUtil.isNullOrEmpty(content))
            {
                tvMessage.setText(content);
            }
            // Resource IDs are never 0, so 0 marks "no image supplied".
            if(image != 0)
            {
                imageView.setImageResource(image);
            }
        }
    }

    /**
     * The public (View) signature fits an android:onClick handler. It closes only this page.
     */
    public void onConfirmClick(View view)
    {
        this.finish();
    }

}
