/*
 * Shows the file manager layout; loading and view setup are empty, so the screen stays as
 * inflated.
 */
package com.elreno.cloud.activity

import app.binding.ActivityFileManagerBinding
import com.elreno.cloud.BaseActivity

class FileManagerActivity : BaseActivity<ActivityFileManagerBinding>() {

    override fun createBinding() {
        this.binding = ActivityFileManagerBinding.inflate(layoutInflater)
    }

    override fun loadData() {
    }

    override fun initViews() {
    }
}
