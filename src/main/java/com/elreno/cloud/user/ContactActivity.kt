/*
 * Builds the contact screen, which routes each row tap to an action. The phone row places a call
 * through Dialer, feedback opens a web page in WebViewActivity, support opens SupportActivity, and
 * the QR row shows an image dialog. No data is loaded.
 */
package com.elreno.cloud.user

import phone.Dialer
import android.content.Intent
import android.view.View
import binding.ContactBinding
import app.dialog.ImageDialogFragment
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R
import com.elreno.cloud.activity.WebViewActivity

class ContactActivity : BaseActivity<ContactBinding>() {

    override fun createBinding() {
        binding = ContactBinding.inflate(layoutInflater)
    }

    override fun loadData() {
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.contact_us))
        binding.phone.setOnClickListener {
            onCallClick(it)
        }
        binding.feedback.setOnClickListener {
            onFeedbackClick(it)
        }
        binding.support.setOnClickListener {
            onSupportClick(it)
        }
        binding.qrCode.setOnClickListener {
            onQrClick(it)
        }
    }

    private fun onCallClick(view: View) {
        // The call is handled entirely by the Dialer created with this context.
        Dialer.create(context).call()
    }

    private fun onFeedbackClick(view: View) {
        WebViewActivity.start(
            this,
            "https://support.qq.com/product/PRODUCT_ID",
            getString(R.string.feedback)
        )
    }

    private fun onSupportClick(view: View) {
        startActivity(Intent(context, SupportActivity::class.java))
    }

    private fun onQrClick(view: View) {
        // A new dialog instance is created on every tap.
        ImageDialogFragment().show(this)
    }

}
