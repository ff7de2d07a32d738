/*
 * Shows whether app notifications are enabled and opens the system app-details settings page so
 * the user can change that. The label is computed in initViews. onResume calls initViews again, so
 * the text matches the state after the user returns from settings.
 */
package com.elreno.cloud.user

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import app.binding.HeaderItemBinding
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R

class SettingActivity : BaseActivity<HeaderItemBinding>() {
    override fun createBinding() {
        binding = HeaderItemBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        val notificationManager = NotificationManagerCompat.from(context)
        val enabled: Boolean = notificationManager.areNotificationsEnabled()
        if (enabled) {
            // When notifications are enabled the label shows the close text; otherwise it shows
            // open_notify_tips.
            binding.sectionTitle.text = getString(R.string.close)
        } else {
            binding.sectionTitle.text = getString(R.string.open_notify_tips)
        }
        // Any exception from starting the settings screen, such as there being no activity to
        // handle the intent, is swallowed, and the tap then does nothing.
        binding.dividerTop.setOnClickListener {
            try {
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                ).setData(Uri.fromParts("package", packageName, null))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (_: Exception) {
            }
        }
        setToolbarTitle("设置")
    }

    override fun loadData() {

    }

    override fun onResume() {
        super.onResume()
        // Refresh the notification state after returning from the system settings
        initViews()
    }
}
