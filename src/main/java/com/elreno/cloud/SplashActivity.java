/*
 * Chooses the first screen after launch. On first run, with no is_showed flag, onResume shows the
 * agreement dialog; agreeing stores the flag and opens the introduction, disagreeing finishes.
 * Returning users with a token get a splash image request: an image URL shows a skippable
 * countdown ad, while no image or an error runs a one-second wait; returning users without a token
 * get the one-second wait too. Both countdowns end in goNext, which opens login without a token,
 * or MainActivity with the ad's link as its tab key.
 */
package com.elreno.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elreno.cloud.introduce.IntroduceActivity;
import com.elreno.cloud.login.LoginActivity;
import com.elreno.cloud.model.SplashImage;
import com.elreno.cloud.model.event.ReLoginEvent;

import java.util.ArrayList;
import java.util.List;

import core.ApiServiceLocator;
import core.EventBus;
import app.dialog.AgreementDialog;
import app.network.CloudApiService;
import app.network.ResponseObserver;
import com.bumptech.glide.Glide;
import util.DensityUtils;
import util.PreferenceUtils;
import util.RxSchedulers;
import utils.ScreenUtils;
import io.reactivex.rxjava3.disposables.Disposable;

public class SplashActivity extends AppCompatActivity implements AgreementDialog.AgreementListener {

    static String showedKey = "is_showed";
    /**
     * At most one timer runs: each start and goNext cancel the previous one.
     */
    CountDownTimer countDownTimer;
    AgreementDialog privacyDialog;
    ImageView splashImage;
    TextView skipText;
    List<Disposable> disposables;
    boolean hasShownIntro = false;

    private void onAdClick(SplashImage image, View v) {
        // The ad link becomes MainActivity's tab key, so it acts only in the format handleIntent
        // parses, such as "h5-" followed by a URL.
        goNext(image.getLinkUrl());
    }

    private void onSkipClick(View v) {
        goNext("");
    }

    private void onReLogin(ReLoginEvent event) throws Throwable {
        LoginActivity.navigateToLogin(this);
    }



    private void showSplashAd(SplashImage image) {
        if (TextUtils.isEmpty(image.getImageUrl())) return;
        Glide.with(this).load(image.getImageUrl()).into(splashImage);
        splashImage.setVisibility(View.VISIBLE);
        splashImage.setOnClickListener(v->{
            onAdClick(image, v);
        });
        skipText.setVisibility(View.VISIBLE);
        skipText.setOnClickListener(this::onSkipClick);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // getShowDuration is taken as seconds, so 5 gives a 5000 ms timer; each tick shows the
        // remaining whole seconds, rounding down, so 4300 ms left shows 4.
        countDownTimer = new CountDownTimer(1000*image.getShowDuration(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                skipText.setText(DensityUtils.INSTANCE.formatString(R.string.skip,  (int)(millisUntilFinished/1000)));
            }

            @Override
            public void onFinish() {
                goNext("");
            }
        };
        countDownTimer.start();

    }

    /**
     * Cancelling first stops a pending onFinish from calling goNext a second time after a skip or
     * ad click. Without a token this activity stays open under the login screen; with one it
     * finishes.
     */
    private void goNext(String link) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (TextUtils.isEmpty(CloudApplication.getInstance().getToken())) {
            LoginActivity.navigateToLogin(this);
        } else {
            MainActivity.startWithTab(this, link);
            finish();
        }

    }

    /**
     * A fixed one-second wait with no visible countdown.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                goNext("");
            }
        };
        countDownTimer.start();
    }


    @Override
    public void onAgree() {
        // Only the stored flag changes; hasShownIntro keeps the value read in onCreate.
        PreferenceUtils.getInstance().putBoolean(showedKey, true);
        Intent intent = new Intent(this, IntroduceActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDisagree() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.INSTANCE.setStatusBarTransparent(this);

        setContentView(R.layout.activity_splash);
        disposables = new ArrayList<>();
        splashImage = findViewById(R.id.splash_image);
        skipText = findViewById(R.id.skip);
        // Read once per onCreate; it decides whether a countdown starts and whether onResume shows
        // the agreement dialog.
        hasShownIntro = PreferenceUtils.getInstance().getBoolean(showedKey);
        if (hasShownIntro) {
            if (!TextUtils.isEmpty(CloudApplication.getInstance().getToken())) {
                ApiServiceLocator.INSTANCE
                        .create(CloudApiService.class)
                        .getOpenScreenDiagram()
                        .compose(RxSchedulers.mainThread())
                        .subscribe(new ResponseObserver<SplashImage>() {
                            @Override
                            public void onNext(SplashImage splashImage) {
                                if (!TextUtils.isEmpty(splashImage.getImageUrl())) {
                                    showSplashAd(splashImage);
                                } else {
                                    startCountdown();
                                }

                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onError(Throwable e) {
                                startCountdown();
                            }
                        });
            } else {
                startCountdown();
            }

        }

        // The re-login subscription is made on every path, first run included, and is disposed in
        // onStop along with the splash request.
        disposables.add(EventBus.Companion.getInstance().toObservable(ReLoginEvent.class)
                .compose(RxSchedulers.mainThread())
                .subscribe(event -> {
                    onReLogin(event);
                })
        );
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!hasShownIntro) {
            // A new dialog is created when none exists yet, or when the existing one has a dialog
            // that is not showing.
            if (privacyDialog == null || (privacyDialog.getDialog() != null && !privacyDialog.getDialog().isShowing())) {
                privacyDialog = new AgreementDialog(this);
                privacyDialog.show(SplashActivity.this);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The splash image request was dropped at onStop: go on as when it fails.
        if (hasShownIntro && countDownTimer == null) {
            startCountdown();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposes the splash image request and the re-login subscription; neither is subscribed
        // again on restart.
        RxSchedulers.disposeAll(disposables);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling goNext after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
