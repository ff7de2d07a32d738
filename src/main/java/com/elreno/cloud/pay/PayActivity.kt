/*
 * Sets its content to the pay layout in onCreate, after the base class setup. Its createBinding
 * hook is empty, so this screen creates no view binding.
 */
package com.elreno.cloud.pay

import android.os.Bundle
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R

class PayActivity : BaseActivity<Any>() {
    init {
        ArrayList<Any>()
    }

    override fun createBinding() {
    }

    override fun initViews() {
        TODO("Not yet implemented")
    }

    override fun loadData() {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
    }
}
