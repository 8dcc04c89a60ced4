/*
 * Text view that opens a link when tapped. The link comes from the startUrl XML attribute, and the
 * inApp flag decides whether a tap starts WebViewActivity or goes through UiActions.openUrl. The
 * click listener reads both values at click time, so setting url or calling setInApp after
 * construction changes what the next tap does.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.aldania.core.util.UiActions;
import com.solretix.greendot.R;
import com.aldania.core.activity.utils.WebViewActivity;

import logging.AppLogger;

public class StartBrowserTextView extends LptTextView
{
   public String url = null;
   public boolean inApp = false;

   public StartBrowserTextView(Context p_context, AttributeSet p_attr)
   {
      super(p_context, p_attr);
      // In the layout editor preview no attributes are read and no listener is set, so the view
      // only draws its text.
      if (!isInEditMode())
      {
         loadAttributes(p_context, p_attr);
         setClickListener(p_context);
      }
   }

   public void loadAttributes(Context p_context, AttributeSet p_attr)
   {
      TypedArray attributes = p_context.obtainStyledAttributes(p_attr,
              R.styleable.StartBrowserTextView);
      // getString yields null when the attribute is absent, which sends every tap to the error
      // toast until url is assigned.
      url = attributes.getString(R.styleable.StartBrowserTextView_startUrl);
      attributes.recycle();
   }

   public void setClickListener(final Context context)
   {
      // mark the view as click-able
      setClickable(true);

      // set the on click listener
      setOnClickListener(new View.OnClickListener()
      {
         @Override
         public final void onClick(View view)
         {
            if (url != null)
            {
               if (inApp)
               {
                  Intent intent = new Intent(context, WebViewActivity.class);
                  intent.putExtra("webview_url", url);
                  intent.putExtra("webview_google_doc_pdf", true);
                  intent.putExtra("intent_extra_is_session_required", false);
                  intent.putExtra("webview_redirect_external_browser", true);
                  context.startActivity(intent);
               }
               else
               {
                  UiActions.openUrl(url);
               }
            }
            else
            {
               // A tap with no url shows the generic error and logs it, and nothing is opened.
               Toast.makeText(context, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
               AppLogger.logError("No url to start a web page");
            }
         }
      });
   }

   public void setInApp(boolean p_inApp)
   {
      inApp = p_inApp;
   }
}
