/*
 * Shows an app list in one of two modes, chosen by the launching intent. In search mode an input
 * box forwards every edit and every search key to the list fragment. In titled mode the screen
 * shows a name and reloads the list on each resume, filtered by that name, an apk type and a topic
 * id. The companion's two starters write the extras that initViews reads back, and onResume relies
 * on the fields and fragment that initViews fills in.
 */
package com.elreno.cloud

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.binding.ActivityAppBinding
import com.elreno.cloud.home.fragment.AppListFragment

class AppActivity : BaseActivity<ActivityAppBinding>() {

    /**
     * True only when started by start(); the list is then never loaded on resume, only searched.
     */
    private var searchMode = false
    private var appName: String? = null
    private var apkType: String? = null
    /**
     * 0 when the intent carries no topic id, as after start().
     */
    private var topicId = 0
    /**
     * Null if no fragment is found at R.id.fragment; every search and load is then skipped.
     */
    var listFragment: AppListFragment? = null
        private set

    companion object {
        private const val KEY_IS_SEARCH = "is_search"
        private const val KEY_NAME = "name"
        private const val KEY_APK_TYPE = "apk_type"
        private const val KEY_TOPIC_ID = "topic_id"

        /**
         * Opens search mode; no name, type or topic id is passed, so they read back as null, null
         * and 0.
         */
        fun start(context: Context) {
            val intent = Intent(context, AppActivity::class.java).apply {
                putExtra(getSearchKey(), true)
            }
            context.startActivity(intent)
        }

        /**
         * Opens titled mode; name becomes the title, and with type and topicId it filters the list
         * loaded on each resume.
         */
        fun startWithNameAndType(context: Context, name: String, type: String, topicId: Int) {
            val intent = Intent(context, AppActivity::class.java).apply {
                putExtra(getNameKey(), name)
                putExtra(getApkTypeKey(), type)
                putExtra(getTopicIdKey(), topicId)
            }
            context.startActivity(intent)
        }

        fun getApkTypeKey() = KEY_APK_TYPE

        fun getSearchKey() = KEY_IS_SEARCH

        fun getNameKey() = KEY_NAME

        fun getTopicIdKey() = KEY_TOPIC_ID
    }

    override fun createBinding() {
        binding = ActivityAppBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        searchMode = intent.getBooleanExtra(getSearchKey(), false)
        appName = intent.getStringExtra(getNameKey())
        apkType = intent.getStringExtra(getApkTypeKey())
        topicId = intent.getIntExtra(getTopicIdKey(), 0)
        binding.back.setOnClickListener { onBackClicked(it) }
        // The cast throws if the fragment found there is of another type.
        listFragment = supportFragmentManager.findFragmentById(R.id.fragment) as AppListFragment?
        if (searchMode) {
            binding.searchInput.visibility = View.VISIBLE
            binding.title.visibility = View.GONE
        } else {
            binding.searchInput.visibility = View.GONE
            binding.title.visibility = View.VISIBLE
            binding.title.text = appName
        }
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Searches on every keystroke, so the list follows the text as typed; clearing the
                // box searches with an empty string.
                listFragment?.search(binding.searchInput.text.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        binding.searchInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returns true only for the search key, which consumes it; other actions fall
                // through to default handling.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listFragment?.search(binding.searchInput.text.toString())
                    true
                } else {
                    false
                }
            }
        })
    }

    override fun loadData() {}

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps the titled list current after returning from another
        // screen; search mode keeps its results.
        if (!this.searchMode) {
            listFragment?.loadList(appName, apkType, topicId)
        }
    }
}
