/*
 * Collects a feedback report of type 1 or 2 and submits it with a description and contact text
 * once the agreement box is ticked. Type 2 also needs one or more devices chosen from the user's
 * device list. The radio buttons change the type through updateType, which shows or hides the
 * device picker. The picker fetches devices once, caches them in devices, and opens a
 * ChoiceDialogFragment that shares the selectedIndexes list. On submit the selected indexes are
 * turned into device ids. onSelectionConfirmed refreshes the picker label from the same list.
 */
package com.elreno.cloud.user

import core.ApiServiceLocator
import util.DensityUtils
import util.RxSchedulers
import util.ToastUtil
import android.view.View
import databinding.SupportBinding
import app.dialog.ChoiceDialogFragment
import app.network.CloudApiService
import app.network.ResponseObserver
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R
import com.elreno.cloud.model.DeviceModel
import io.reactivex.rxjava3.disposables.Disposable

class SupportActivity : BaseActivity<SupportBinding>(), ChoiceDialogFragment.OnSelectionConfirmListener {
    /**
     * Feedback type, sent as a string. Type 1 hides the device picker and type 2 shows it.
     */
    private var type = 1
    /**
     * Null until the first successful fetch. After that, loadDevices reuses it and does not fetch
     * again.
     */
    var devices: List<DeviceModel>? = null
    /**
     * Positions into devices, shared with the choice dialog through setMultiSelect. The list
     * survives type switches but is read only when type is 2.
     */
    private val selectedIndexes: ArrayList<Int> = ArrayList()
    /**
     * Tracks the agreement checkbox; submit is refused while this is false.
     */
    private var agreed = false

    override fun createBinding() {
        binding = SupportBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        updateType(type)
        setToolbarTitle(getString(R.string.support))
        binding.typeOneRadio.setOnClickListener { updateType(1) }
        binding.typeOneLabel.setOnClickListener { updateType(1) }
        binding.typeTwoRadio.setOnClickListener { updateType(2) }
        binding.typeTwoLabel.setOnClickListener { updateType(2) }
        binding.devicePickerText.setOnClickListener { loadDevices() }
        binding.agreeCheck.setOnClickListener { toggleAgreement() }
        binding.agreementText.setOnClickListener { toggleAgreement() }
        binding.backButton.setOnClickListener { finish() }
        // Checks run in this order: description, contact, agreement, then device selection for
        // type 2. The first failure shows its toast and sends nothing.
        binding.submitButton.setOnClickListener {
            val problemDes: String = binding.descInput.text.toString()
            if (problemDes.isEmpty()) {
                ToastUtil.show(
                    context,
                    getString(R.string.input_condition)
                )
                return@setOnClickListener
            }
            val mobile: String = binding.contactInput.text.toString()
            if (mobile.isEmpty()) {
                ToastUtil.show(
                    context,
                    getString(R.string.input_contact)
                )
                return@setOnClickListener
            }
            if (!agreed) {
                ToastUtil.show(
                    context,
                    getString(R.string.toast_tiaokuan)
                )
                return@setOnClickListener
            }
            if (type == 2) {
                if (selectedIndexes.size == 0) {
                    ToastUtil.show(
                        context,
                        getString(R.string.help_center_device)
                    )
                    return@setOnClickListener
                }
            }
            val request: HashMap<String, String> = HashMap()
            request["type"] = type.toString()
            request["desc"] = problemDes
            request["contact_information"] = mobile
            // For example, selectedIndexes [0, 2] with device ids 5, 7 and 9 gives d_ids "5,9".
            if (type == 2 && selectedIndexes.size > 0) {
                // Comma-separated ids of the selected devices
                var ids = devices?.get(selectedIndexes[0])?.id.toString()
                if (selectedIndexes.size > 1) {
                    for (i in 1..<selectedIndexes.size) {
                        ids = ids + "," + devices?.get(selectedIndexes[i])?.id
                    }
                }
                request["d_ids"] = ids
            }

            showLoading()
            ApiServiceLocator.create(CloudApiService::class.java)
                .submitFeedback(request)
                .compose(RxSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // A failed submit only hides the loading indicator; the form keeps what was
                    // entered.
                    override fun onError(throwable: Throwable) {
                        hideLoading()
                    }

                    override fun onNext(t: Any) {
                        hideLoading()
                        ToastUtil.show(
                            context,
                            getString(R.string.submit_success)
                        )
                        finish()
                    }
                })
        }
    }

    override fun loadData() {

    }

    /**
     * Flips agreed and swaps the checkbox image. Unticking also restores the selector background
     * and clears the image.
     */
    private fun toggleAgreement() {
        if (agreed) {
            binding.agreeCheck.setBackgroundResource(R.drawable.selector_image_bg)
            binding.agreeCheck.setImageDrawable(null)
            agreed = false
        } else {
            agreed = true
            binding.agreeCheck.setImageResource(R.drawable.private_agree_bg)
        }
    }

    /**
     * When devices are cached, the picker opens at once. Otherwise it calls getDeviceList(1, 50,
     * 0) and opens the picker when the result arrives; a failure only hides the loading indicator.
     */
    fun loadDevices() {
        if (devices != null) {
            showDevicePicker()
            return
        }
        ApiServiceLocator.create(CloudApiService::class.java).getDeviceList(1, 50, 0)
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<List<DeviceModel>>() {

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    showLoading()
                }

                override fun onError(throwable: Throwable) {
                    hideLoading()
                }

                override fun onNext(t: List<DeviceModel>) {
                    hideLoading()
                    devices = t
                    showDevicePicker()
                }
            })
    }

    /**
     * Lists each device's deviceRemark in the same order as devices, so a dialog index maps
     * straight back to a device.
     */
    private fun showDevicePicker() {
        val list: ArrayList<String> = ArrayList()
        for (device in devices.orEmpty()) {
            list.add(device.deviceRemark)
        }
        val fragment: ChoiceDialogFragment = ChoiceDialogFragment(
            list,
            getString(R.string.help_center_device)
        )
        fragment.setMultiSelect(this, selectedIndexes)
        fragment.show(this)
    }

    /**
     * Stores the type and mirrors it in the two radio images and the picker visibility. The UI
     * treats any value other than 1 like 2.
     */
    fun updateType(newType: Int) {
        this.type = newType
        if (newType == 1) {
            binding.typeOneRadio.setImageResource(R.drawable.private_agree_bg)
            binding.typeTwoRadio.setImageDrawable(null)
            binding.typeTwoRadio.setBackgroundResource(R.drawable.selector_image_bg)
            binding.deviceContainer.setVisibility(View.GONE)
            binding.devicePickerText.setVisibility(View.GONE)
        } else {
            binding.typeTwoRadio.setImageResource(R.drawable.private_agree_bg)
            binding.typeOneRadio.setImageDrawable(null)
            binding.typeOneRadio.setBackgroundResource(R.drawable.selector_image_bg)
            binding.deviceContainer.setVisibility(View.VISIBLE)
            binding.devicePickerText.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The count comes from selectedIndexes, the list given to setMultiSelect, not from the
     * selectedIndices argument. A count of zero restores the prompt text.
     */
    override fun onSelectionConfirmed(selectedIndices: MutableList<Int?>?) {
        val count = selectedIndexes.size
        if (count == 0) {
            binding.devicePickerText.setText(getString(R.string.help_center_device))
        } else {
            binding.devicePickerText.text =
                DensityUtils.formatString(R.string.selected_count, count)
        }
    }
}
