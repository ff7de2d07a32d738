/*
 * Shows agreement text whose HTML links become clickable, and reports agree or disagree to a
 * listener. initView runs the string resource through toClickableHtml, which parses the HTML and
 * hands each URLSpan to makeSpanClickable to be swapped for a PolicyLinkSpan over the same range.
 * Neither button dismisses the dialog; the listener decides what follows.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseDialogFragment
import app.binding.AgreementDialogBinding
import com.elreno.cloud.R
import com.elreno.cloud.activity.WebViewActivity
import config.AppConfig

class AgreementDialog(private val listener: AgreementListener) :
    BaseDialogFragment<AgreementDialogBinding>() {

    override fun createBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): AgreementDialogBinding {
        return AgreementDialogBinding.inflate(inflater!!, container, attachToRoot)
    }

    override fun initView() {
        // If the fragment has no context, let yields null and the text is cleared.
        binding.content.text = context?.let { toClickableHtml(it.getString(R.string.agreement_content), it) }
        // Without this movement method, taps never reach ClickableSpan.onClick.
        binding.content.movementMethod = LinkMovementMethod.getInstance()
        binding.agree.setOnClickListener {
            onAgreeClicked()
        }
        binding.disagree.setOnClickListener {
            onDisagreeClicked()
        }
        // The back key and outside taps are ignored, so the only exits go through the listener.
        isCancelable = false
    }

    override fun initData() = Unit

    private fun onAgreeClicked() {
        listener.onAgree()
    }

    private fun onDisagreeClicked() {
        listener.onDisagree()
    }

    interface AgreementListener {
        fun onDisagree()
        fun onAgree()
    }

    companion object HtmlLinkHelper {

        /**
         * Convert HTML string with <a> tags into a clickable SpannableStringBuilder.
         */
        fun toClickableHtml(html: String?, context: Context): CharSequence {
            // The check is strictly greater than N, so API 24 itself still takes the deprecated
            // single-argument call.
            val htmlSpanned =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, null)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(html)
                }
            val clickableHtmlBuilder = SpannableStringBuilder(htmlSpanned)
            val urls = clickableHtmlBuilder.getSpans(0, htmlSpanned.length, URLSpan::class.java)

            for (span in urls) {
                makeSpanClickable(clickableHtmlBuilder, span, context)
            }
            return clickableHtmlBuilder
        }

        fun makeSpanClickable(
            clickableHtmlBuilder: SpannableStringBuilder,
            span: URLSpan?,
            context: Context
        ) {
            val start = clickableHtmlBuilder.getSpanStart(span)
            val end = clickableHtmlBuilder.getSpanEnd(span)

            val clickable = PolicyLinkSpan(span, context)
            // The URLSpan is removed so its own link handling does not run alongside the
            // replacement.
            clickableHtmlBuilder.removeSpan(span)
            // INCLUSIVE_EXCLUSIVE means text inserted at the range start joins the link, while
            // text inserted at the end does not.
            clickableHtmlBuilder.setSpan(clickable, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        private class PolicyLinkSpan(
            private val span: URLSpan?,
            private val context: Context
        ) : ClickableSpan() {

            override fun onClick(widget: View) {
                // Any URL containing "agreement" opens the agreement page; every other link opens
                // the privacy policy, whatever its href.
                if (span?.url?.contains("agreement")!!) {
                    val title = context.getString(R.string.agreement)
                    WebViewActivity.start(context, AppConfig.getAgreement(), title)
                } else {
                    val title = context.getString(R.string.privacy_policy)
                    WebViewActivity.start(context, AppConfig.getPrivacy(), title)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // Links use a fixed blue with no underline instead of the default link style.
                ds.color = Color.parseColor("#0074FF")
                ds.isUnderlineText = false
            }
        }
    }
}
