/*
 * Shows a dialog whose close button only dismisses it; it takes no listener and keeps no state,
 * and initData does nothing.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import base.BaseDialogFragment
import app.binding.DismissDialogBinding

class DismissDialog : BaseDialogFragment<DismissDialogBinding>() {

    override fun initView() {
        binding.close.setOnClickListener {
            dismiss()
        }
    }

    override fun createBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): DismissDialogBinding {
        return DismissDialogBinding.inflate(inflater!!, container, attachToRoot)
    }

    override fun initData() = Unit
}
