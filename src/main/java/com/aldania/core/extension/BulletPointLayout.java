/*
 * Bullet row that inflates item_bullet_point into itself and applies the image, text, text color
 * and text size given as XML attributes.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;


public class BulletPointLayout extends RelativeLayout
{
	public final TextView textView;
	public final ImageView imageView;
	public BulletPointLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_bullet_point, this, true);

		this.textView = this.findViewById(R.id.bullet_txt);
		this.imageView = this.findViewById(R.id.bullet_img);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BulletPointLayout);



		// Only attributes actually set in XML are visited, so unset ones keep the values from the
		// inflated layout.
		final int N = a.getIndexCount();
		for(int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);

			if(attr == R.styleable.BulletPointLayout_bulletImage) {
				this.imageView.setImageDrawable(a.getDrawable(attr));
			} else if(attr == R.styleable.BulletPointLayout_bulletText) {
				this.textView.setText(a.getText(attr));
			} else if(attr == R.styleable.BulletPointLayout_bulletTextColor) {
				this.textView.setTextColor(a.getColor(attr, ContextCompat.getColor(context, R.color.gobank_mid_grey)));
			} else if(attr == R.styleable.BulletPointLayout_bulletTextSize) {
				this.textView.setTextSize(a.getDimension(attr, context.getResources().getDimension(R.dimen.text_size_small)));
			}
		}

		a.recycle();
	}

	public TextView getTextView()
	{
		return textView;
	}
}
