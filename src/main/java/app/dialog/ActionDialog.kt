/*
 * Shows a dialog that cannot be cancelled; its confirm button calls the listener's onAction and
 * then dismisses it.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import base.BaseDialogFragment
import app.binding.ActionDialogBinding

class ActionDialog(private val listener: ConfirmDialogFragment.OnActionListener) : BaseDialogFragment<ActionDialogBinding>() {

    override fun createBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ActionDialogBinding {
        return ActionDialogBinding.inflate(inflater!!, container, attachToRoot)
    }

    override fun initData() {
    }

    override fun initView() {
        binding.confirm.setOnClickListener {
            onConfirmClicked()
        }
        isCancelable = false
    }

    /**
     * The listener runs before dismiss, while the dialog is still showing.
     */
    private fun onConfirmClicked() {
        listener.onAction()
        dismiss()
    }

}
