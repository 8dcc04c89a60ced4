/*
 * Shows the contact-support screen, whose sentence embeds the customer service phone number from a
 * string resource. The number's character range is found in the formatted text and gets two spans
 * over the same range: a color span and a clickable span that opens the dialer. The clickable span
 * only reacts to taps because the text view gets a link movement method at the end.
 */
package com.aldania.core.activity.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solretix.greendot.R
import com.aldania.core.activity.BaseActivity

class SettingsContactUsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_settings_contact_us, 1)
        titleBar.setTitle(R.string.settings_get_help_contact_us_title)
        val textView = findViewById<TextView>(R.id.tv_contact_customer_support)!!
        val phone = getString(R.string.customer_service_phone_number)
        val text = getString(R.string.settings_contact_us_contact_customer_support, phone)
        // The formatted sentence must contain the phone text verbatim; otherwise indexOf returns
        // -1 and setSpan rejects the range.
        val startIndex = text.indexOf(phone)
        val endIndex = phone.length + startIndex
        val ss = SpannableString(text)
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_color)), text.indexOf(phone), endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // ACTION_DIAL only fills in the dialer and does not place the call; for example, a
                // number shown as (800) 555-0100 is passed as tel:8005550100.
                val callIntent = Intent(Intent.ACTION_DIAL)
                // Strip the formatting characters so the dialer receives plain digits
                callIntent.data = Uri.parse("tel:" + phone.replace("(", "").replace(")", "").replace("-", "").replace(" ", ""))
                // The tap does nothing when no app can handle the dial intent, because
                // startActivity would otherwise throw.
                if (callIntent.resolveActivity(packageManager) != null) {
                    startActivity(callIntent)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                // Removes the underline that the default link drawing adds and forces the primary
                // color, so the number looks the same as under the color span.
                ds.color = ContextCompat.getColor(this@SettingsContactUsActivity, R.color.primary_color)
            }
        }, text.indexOf(phone), endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = ss
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        const val defaultCode = 0
    }
}
