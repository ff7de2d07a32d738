package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

import org.json.JSONObject;

/**
 * Stand-in for the carrier one-click sign-in SDK (com.rich.oauth), which no registry serves.
 * The real SDK asks the mobile carrier for the number of the SIM in this phone. Here the number of
 * "this machine" is the System property {@code cloud.carrier.phone}: pre-login succeeds only when it
 * holds a phone number, and the auth page then shows it masked. Tapping the page's login button
 * (with the terms ticked) hands back the carrier token {@code "carrier:" + number}; it encodes
 * nothing secret, and the app's server turns it into that number's account.
 */
public class RichAuth {
    public static final String PHONE_PROPERTY = "cloud.carrier.phone";
    public static final String CARRIER = "CMCC";

    private static final RichAuth instance = new RichAuth();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String number;

    public static RichAuth getInstance() {
        return instance;
    }

    public void init(Context context, InitCallback callback) {
        initialized = true;
        handler.post(callback::onInitSuccess);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void preLogin(Activity activity, PreLoginCallback callback) {
        String phone = System.getProperty(PHONE_PROPERTY, "").trim();
        if (!phone.matches("\\d{5,15}")) {
            number = null;
            handler.post(() -> callback.onPreLoginFailure("no carrier number for this machine"));
            return;
        }
        number = phone;
        handler.post(callback::onPreLoginSuccess);
    }

    /** Shows the auth page in the activity; the token arrives when the user taps the login button. */
    public void login(Activity activity, TokenCallback callback, UIConfigBuild config) {
        String phone = number;
        if (phone == null) {
            handler.post(() -> callback.onTokenFailureResult("pre-login has not succeeded"));
            return;
        }
        FrameLayout page = new FrameLayout(activity);
        page.setFitsSystemWindows(config.fitsSystemWindows);
        if (config.authContentView != null) {
            if (config.authContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) config.authContentView.getParent()).removeView(config.authContentView);
            }
            page.addView(config.authContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        TextView numberView = new TextView(activity);
        numberView.setText(mask(phone));
        numberView.setTextColor(config.numberColor);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.numberSize);
        if (config.numberBold) {
            numberView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The offset is where the number row's lower edge sits.
        numberParams.topMargin = dp(activity, Math.max(0, config.numFieldOffsetY - config.numberSize - 16));
        numberParams.leftMargin = dp(activity, config.numberOffsetX);
        page.addView(numberView, numberParams);

        CheckBox agree = new CheckBox(activity);
        agree.setChecked(config.protocolSelected);
        agree.setText(privacyText(config));
        agree.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.privacyTextSize);
        agree.setOnCheckedChangeListener((button, checked) -> {
            callback.onCheckboxCheckedChange(checked);
            if (checked) {
                callback.onCheckboxChecked(activity, new JSONObject());
            }
        });
        FrameLayout.LayoutParams agreeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | (config.gravityCenter ? Gravity.CENTER_HORIZONTAL : Gravity.START));
        agreeParams.topMargin = dp(activity, config.privacyOffsetY);
        agreeParams.leftMargin = dp(activity, config.privacyMarginLeft);
        agreeParams.rightMargin = dp(activity, config.privacyMarginRight);
        page.addView(agree, agreeParams);

        Button loginButton = new Button(activity);
        loginButton.setAllCaps(false);
        loginButton.setText(config.loginBtnText);
        loginButton.setTextColor(config.loginBtnTextColor);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.loginBtnTextSize);
        if (config.loginBtnTextBold) {
            loginButton.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (config.loginBtnBg != 0) {
            loginButton.setBackgroundResource(config.loginBtnBg);
        }
        int width = config.loginBtnWidth < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dp(activity, config.loginBtnWidth);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(width, dp(activity, config.loginBtnHeight), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        buttonParams.topMargin = dp(activity, config.logBtnOffsetY);
        buttonParams.leftMargin = dp(activity, config.logBtnMarginLeft);
        buttonParams.rightMargin = dp(activity, config.logBtnMarginRight);
        loginButton.setOnClickListener(v -> {
            JSONObject info = new JSONObject();
            if (!agree.isChecked()) {
                if (!TextUtils.isEmpty(config.checkTipText)) {
                    Toast.makeText(activity, config.checkTipText, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            callback.onLoginClickStart(activity, info);
            callback.onTokenSuccessResult("carrier:" + phone, CARRIER);
            callback.onLoginClickComplete(activity, info);
        });
        page.addView(loginButton, buttonParams);

        if (config.backButton) {
            TextView back = new TextView(activity);
            back.setText("\u2190");
            back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            back.setPadding(dp(activity, 16), dp(activity, 16), dp(activity, 16), dp(activity, 16));
            back.setOnClickListener(v -> callback.onBackPressedListener());
            page.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        activity.setContentView(page);
    }

    private static CharSequence privacyText(UIConfigBuild config) {
        String text = config.privacyContentText;
        int start = text.indexOf("$$");
        int end = start < 0 ? -1 : text.indexOf("$$", start + 2);
        String plain = text.replace("$$", "");
        SpannableString spannable = new SpannableString(plain);
        spannable.setSpan(new ForegroundColorSpan(config.privacyBaseColor), 0, plain.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (end > start) {
            spannable.setSpan(new ForegroundColorSpan(config.privacyClauseColor), start, end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (String name : new String[]{config.protocolName, config.secondProtocolName}) {
            int at = TextUtils.isEmpty(name) ? -1 : plain.indexOf(name);
            if (at >= 0) {
                spannable.setSpan(new ForegroundColorSpan(config.privacyClauseColor), at, at + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static String mask(String phone) {
        if (phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
