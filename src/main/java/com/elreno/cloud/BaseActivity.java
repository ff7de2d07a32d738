/*
 * Base screen for the app's activities. In onCreate it applies the status bar style, keeps the
 * activity as context, creates the loading dialog and then calls initView. initView asks the
 * subclass to create its view binding, shows it, wires the optional toolbar's back button, and
 * then calls initViews and loadData in that order. Subclasses register their Rx subscriptions
 * through addDisposable, and the base disposes them in onDestroy. getResources pins the font scale
 * so text ignores the system font-size setting.
 */
package com.elreno.cloud;

import util.LoadingDialog;
import util.LogUtil;
import util.RxSchedulers;
import utils.ScreenUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

import app.binding.IncludeBinding;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The type parameter must be a ViewBinding at run time, because initView casts binding to
 * ViewBinding and would throw ClassCastException otherwise.
 */
public abstract class BaseActivity<Binding> extends AppCompatActivity {
    protected Binding binding;
    protected Context context;
    private IncludeBinding toolbarBinding;
    /**
     * Created in onCreate before initView runs, so subclass loadData code can call showLoading at
     * once.
     */
    private LoadingDialog loader;
    /**
     * Filled by addDisposable and handed to RxSchedulers.disposeAll in onDestroy.
     */
    private List<Disposable> disposables = new ArrayList<>();
    /**
     * Read only in onCreate, so a change has an effect only if it is made before onCreate runs.
     */
    boolean lightStatusBar = false;
    private String currentDeviceId;
    private int currentShareIdentity;

    /**
     * Must assign binding; initView uses it right after this call.
     */
    protected abstract void createBinding();
    protected abstract void initViews();
    protected abstract void loadData();

    private void onNavigationClick(View view) {
        finishActivity();
    }

    protected void initView() {
        createBinding();
        // Relies on createBinding having assigned binding; a null binding fails here.
        setContentView(((ViewBinding) binding).getRoot());
        try {
            // Not every layout includes the toolbar.
            toolbarBinding = IncludeBinding.bind(((ViewBinding) binding).getRoot().findViewById(R.id.my_toolbar));
        } catch (Exception e) {
            // toolbarBinding stays null here, so the back button is not wired and setToolbarTitle
            // does nothing.
            LogUtil.log("BaseAcitivity", "no merge toolbar");
        }
        if (toolbarBinding != null) {
            toolbarBinding.navButton.setOnClickListener(v -> onNavigationClick(v));
        }
        // initViews runs before loadData, so views and adapters exist when data arrives.
        initViews();
        loadData();
    }

    public void showLoading() {
        loader.show(null);
    }

    public void showPlaceholder() {
        loader.showPlaceholder(null);
    }

    public void hideLoading() {
        loader.dismiss();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // For example, a system font scale of 1.3 is reset to 1 and written back, so text is not
        // enlarged.
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    public void finishActivity() {
        finish();
    }

    public void setToolbarTitle(String title) {
        if (title == null) {
            return;
        }
        if (toolbarBinding != null) {
            toolbarBinding.titleText.setText(title);
        }
    }

    public void setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lightStatusBar) {
            ScreenUtils.INSTANCE.setLightStatusBar(this);
        } else {
            ScreenUtils.INSTANCE.setDarkStatusBar(this, true);
        }
        context = this;
        loader = new LoadingDialog(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxSchedulers.disposeAll(disposables);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loading dialog is dismissed whenever the screen leaves the foreground.
        hideLoading();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Remembers the device this screen shows.
     */
    protected void saveCurrentDevice(String deviceId, int shareIdentity) {
        currentDeviceId = deviceId;
        currentShareIdentity = shareIdentity;
    }
}
