package com.elreno.cloud.introduce;

import android.text.TextUtils;
import android.view.View;

import app.binding.ActivityIntroduceBinding;

import com.elreno.cloud.BaseActivity;
import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.MainActivity;
import com.elreno.cloud.login.LoginActivity;

/**
 * Shown once, after the user agrees to the terms on the first run: what the app does, and a
 * button that goes on the way SplashActivity would.
 */
public class IntroduceActivity extends BaseActivity<ActivityIntroduceBinding> {

    private void onStartClick(View v) {
        // Without a token the user signs in first; with one the main screen opens.
        if (TextUtils.isEmpty(CloudApplication.getInstance().getToken())) {
            LoginActivity.navigateToLogin(this);
        } else {
            MainActivity.startWithTab(this, "");
        }
        finish();
    }

    @Override
    protected void createBinding() {
        binding = ActivityIntroduceBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews() {
        binding.btnStart.setOnClickListener(this::onStartClick);
    }

    @Override
    protected void loadData() {
    }
}
