package com.elreno.cloud.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.binding.ActivityWebBinding
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R
import com.elreno.cloud.fragment.WebViewFragment

/**
 * A web page with the toolbar row above it. The page itself is a WebViewFragment; a page can set
 * the toolbar title through setPageTitle (the JS bridge's showTitle), and back goes back in the
 * page's history before it closes the screen.
 */
class WebViewActivity : BaseActivity<ActivityWebBinding>() {

    private var webFragment: WebViewFragment? = null

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_TITLE = "title"

        /**
         * A null title leaves the toolbar empty until the page sends one.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, url: String, title: String? = null) {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra(KEY_URL, url)
                putExtra(KEY_TITLE, title)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    override fun createBinding() {
        binding = ActivityWebBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        setToolbarTitle(intent.getStringExtra(KEY_TITLE))
        // After a re-creation the fragment manager has already restored the page.
        var fragment = supportFragmentManager.findFragmentById(R.id.web_container) as WebViewFragment?
        if (fragment == null) {
            fragment = WebViewFragment()
            fragment.arguments = Bundle().apply { putString(KEY_URL, intent.getStringExtra(KEY_URL)) }
            supportFragmentManager.beginTransaction().replace(R.id.web_container, fragment).commit()
        }
        webFragment = fragment
    }

    override fun loadData() {}

    fun setPageTitle(title: String?) {
        setToolbarTitle(title)
    }

    override fun onBackPressed() {
        if (webFragment?.handleBackPress() != true) {
            super.onBackPressed()
        }
    }
}
