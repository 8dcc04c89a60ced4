/*
 * Inflates a question-and-answer layout into this frame and fills it, as HTML text, from the
 * faqQuestion and faqAnswer XML attributes. setupUI must run before the attributes are read,
 * because the two text fields it binds receive the values. A field whose attribute is missing or
 * empty is hidden instead of shown blank.
 */
package com.aldania.core.extension.view.faq;


import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.solretix.greendot.R;
import com.aldania.core.extension.HtmlTextView;
import com.aldania.core.util.LptUtil;

public class FaqQAView extends FrameLayout
{

	public HtmlTextView question;
	public HtmlTextView answer;
	public FaqQAView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

	public FaqQAView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_faq_qa, this, true);
		setupUI(view);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FaqQAView, 0, 0);
		try{
			CharSequence question = a.getText(R.styleable.FaqQAView_faqQuestion);
			if(!LptUtil.isNullOrEmpty(question))
				this.question.setHtmlText(question.toString());
			else
				this.question.setVisibility(View.GONE);
			CharSequence answer = a.getText(R.styleable.FaqQAView_faqAnswer);
			if(!LptUtil.isNullOrEmpty(answer))
				this.answer.setHtmlText(answer.toString());
			else
				this.answer.setVisibility(View.GONE);
		}finally {
			// Recycling in finally releases the attribute array even when setting the HTML text
			// throws.
			a.recycle();
		}
	}

	public void setupUI(View view) {
		this.question = view.findViewById(R.id.faq_question);
		this.answer = view.findViewById(R.id.faq_answer);
	}
}
