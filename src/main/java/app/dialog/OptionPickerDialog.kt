/*
 * Lets the user pick one of two options, 0 or 1, and reports the choice to the listener only when
 * confirm is pressed. selectedOption holds the current pick, and selectOption stores it and swaps
 * the check images so that one shows the checked drawable. Cancel dismisses without calling the
 * listener.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseDialogFragment
import app.binding.OptionPickerDialogBinding
import com.elreno.cloud.R

class OptionPickerDialog(
    private val listener: OptionListener,
    private val showOptions: Boolean
) : BaseDialogFragment<OptionPickerDialogBinding>() {

    interface OptionListener {
        fun onOptionSelected(option: Int)
    }

    private var selectedOption = 0

    override fun createBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): OptionPickerDialogBinding {
        return OptionPickerDialogBinding.inflate(inflater!!, container, attachToRoot)
    }

    override fun initData() {
    }

    override fun initView() {
        // Applying the default 0 here makes the check images match selectedOption from the start.
        selectOption(selectedOption)

        binding.firstOptionCheck.setOnClickListener {
            selectOption(0)
        }

        binding.secondOptionCheck.setOnClickListener {
            selectOption(1)
        }

        binding.firstOption.setOnClickListener {
            selectOption(0)
        }

        binding.secondOption.setOnClickListener {
            selectOption(1)
        }

        binding.cancel.setOnClickListener {
            dismiss()
        }

        binding.confirm.setOnClickListener {
            listener.onOptionSelected(selectedOption)
            dismiss()
        }

        // With showOptions false, every option view is hidden, yet confirm still reports
        // selectedOption, which stays 0.
        if (!showOptions) {
            binding.firstOptionCheck.visibility = View.GONE
            binding.secondOptionCheck.visibility = View.GONE
            binding.firstOption.visibility = View.GONE
            binding.secondOption.visibility = View.GONE
        }
    }

    fun selectOption(option: Int) {
        selectedOption = option
        // Any value other than 0 checks the second option, while the listener still receives that
        // value unchanged.
        if (selectedOption == 0) {
            binding.firstOptionCheck.setImageResource(R.drawable.ic_check_a)
            binding.secondOptionCheck.setImageResource(R.drawable.ic_check_b)
        } else {
            binding.firstOptionCheck.setImageResource(R.drawable.ic_check_b)
            binding.secondOptionCheck.setImageResource(R.drawable.ic_check_a)
        }
    }
}
