/*
 * Asks the user to confirm an action and offers a "don't show again" checkbox backed by the
 * NEVER_SHOW_KEY preference. showIfNeeded reads that flag and either skips the dialog and returns
 * false, or shows it and returns true. Each toggle writes the checkbox state to preferences at
 * once, so the choice persists even if the user cancels.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import base.BaseDialogFragment
import app.binding.NoRemindDialogBinding
import util.PreferenceUtils
import com.elreno.cloud.R

class NoRemindDialog(
    private val listener: ConfirmDialogFragment.OnActionListener
) : BaseDialogFragment<NoRemindDialogBinding>() {

    private var checked = false

    override fun createBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): NoRemindDialogBinding {
        return NoRemindDialogBinding.inflate(inflater!!, container, attachToRoot)
    }

    override fun initData() {
    }

    override fun initView() {
        // This is normally false, since showIfNeeded only shows the dialog when the flag is unset.
        checked = PreferenceUtils.getInstance().getBoolean(NEVER_SHOW_KEY)

        binding.cancel.setOnClickListener {
            dismiss()
        }

        binding.confirm.setOnClickListener {
            // The action runs before dismiss; cancel dismisses without ever calling the listener.
            listener.onAction()
            dismiss()
        }

        binding.checkbox.setImageResource(
            if (checked) R.drawable.ic_check_a
            else R.drawable.ic_check_b
        )

        binding.checkbox.setOnClickListener {
            toggleChecked()
        }

        binding.checkboxLabel.setOnClickListener {
            toggleChecked()
        }
    }

    fun toggleChecked() {
        checked = !checked
        binding.checkbox.setImageResource(
            if (checked) R.drawable.ic_check_a
            else R.drawable.ic_check_b
        )
        PreferenceUtils.getInstance().putBoolean(NEVER_SHOW_KEY, checked)
    }

    companion object {
        val NEVER_SHOW_KEY = "is_never_show"

        fun showIfNeeded(
            activity: FragmentActivity,
            listener: ConfirmDialogFragment.OnActionListener
        ): Boolean {
            // A false return means nothing was shown and the listener will not be called.
            if (PreferenceUtils.getInstance().getBoolean(NEVER_SHOW_KEY)) {
                return false
            } else {
                NoRemindDialog(listener).show(activity)
                return true
            }
        }
    }
}
