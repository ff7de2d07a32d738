/*
 * Hosts a file list fragment under a search box and forwards each edit of the box, and each
 * keyboard search action, to that fragment's search. There is no mode and no extra: start() sends
 * a bare intent and loadData does nothing. What the list shows before any search is therefore up
 * to the fragment.
 */
package com.elreno.cloud.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.binding.ActivityFileBinding
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R
import com.elreno.cloud.home.fragment.FileListFragment

class FileActivity : BaseActivity<ActivityFileBinding>() {

    var listFragment: FileListFragment? = null
        private set

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FileActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun createBinding() {
        binding = ActivityFileBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        binding.back.setOnClickListener { onBackClicked(it) }
        // Null if no fragment is at R.id.fragment, and searches are then dropped; the cast throws
        // if the fragment there is of another type.
        listFragment = supportFragmentManager.findFragmentById(R.id.fragment) as FileListFragment?
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke triggers a search, including deleting the text down to an empty
                // box.
                listFragment?.search(binding.searchInput.text.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        binding.searchInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search key is consumed; any other action returns false and gets default
                // handling.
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
}
