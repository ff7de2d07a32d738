/*
 * Hosts a WebView page for a URL given as the "url" argument or set later through
 * loadUrlWithToken, and answers calls from page script through a JsBridge. initViews wires the
 * WebView: link navigation goes to UrlUtils.handleUrl, file inputs open the system picker, and the
 * bridge is registered. The picked files come back through onActivityResult with request code 1000
 * and go to the callback saved in fileCallback. handleBackPress lets WebView history take back
 * presses, and closePage, showTitle and share act on the hosting activity.
 */
package com.elreno.cloud.fragment;

import util.UrlUtils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.activity.WebViewActivity;
import com.elreno.video.MobileActivity;
import com.elreno.cloud.model.ShareData;
import com.elreno.cloud.model.Title;

import json.GsonHolder;

import app.binding.FragmentWebViewBinding;

import app.dialog.ShareDialog;

public class WebViewFragment extends BindingFragment<FragmentWebViewBinding> implements JsBridge.JsBridgeListener {
  private String url = "";

  private void loadUrl(String url) {
    // The URL is stored even without a binding, so loadData loads it once the view exists.
    this.url = url;
    if (!TextUtils.isEmpty(url) && binding != null) {
      binding.webView.loadUrl(url);
    }
  }

  /**
   * Pending WebView file-chooser callback; set in onShowFileChooser, answered and cleared in
   * onActivityResult.
   */
  ValueCallback fileCallback;

  private void openFileChooser() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*"); //无类型限制
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,false);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    // Request code 1000 is what onActivityResult matches to route the pick back to fileCallback.
    startActivityForResult(intent, 1000);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      url = getArguments().getString("url");
    }
  }

  @Override
  public void inflateBinding(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
    binding = FragmentWebViewBinding.inflate(layoutInflater, container, false);
  }

  @Override
  public void loadData() {
    if (!TextUtils.isEmpty(url)) {
      binding.webView.loadUrl(url);
    }
  }

  @Override
  public void closePage() {
    if (getActivity() == null) return;
    // A MobileActivity host is finished and then still receives onBackPressed; other hosts only
    // get the back press.
    if (getActivity() instanceof MobileActivity) {
      getActivity().finish();
    }
    getActivity().onBackPressed();
  }

  JsBridge jsBridge;

  @Override
  public void initViews() {
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    binding.webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return UrlUtils.handleUrl(context, url);
      }
    });
    binding.webView.setWebChromeClient(new WebChromeClient(){
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true takes over the request, so fileCallback must later receive exactly one
        // value, null on cancel.
        fileCallback = filePathCallback;
        WebViewFragment.this.openFileChooser();
        return true;
      }
    });
    WebViewConfigurator.INSTANCE.configure(binding.webView);
    jsBridge = new JsBridge(this);
    binding.webView.addJavascriptInterface(jsBridge, JsBridge.NAME);
  }

  @Override
  public void showTitle(String json) {
    if (getActivity() instanceof WebViewActivity) {
      Title title = GsonHolder.getInstance().getGson().fromJson(json, Title.class);
      ((WebViewActivity) getActivity()).setPageTitle(title.getTitle());
    }
  }

  @Override
  public void share(String json) {
    ShareData shareData = GsonHolder.getInstance().getGson().fromJson(json, ShareData.class);
    new ShareDialog(shareData, shareData.getNavigateUrl()).show(getActivity());
  }

  /**
   * Returns true when the back press went to WebView history, false when the host should handle
   * it.
   */
  public boolean handleBackPress() {
    if (binding.webView == null) {
      return false;
    } else if (binding.webView.canGoBack()) {
      binding.webView.goBack();
      return true;
    }
    return false;
  }

  public void loadUrlWithToken(String url) {
    if (!TextUtils.isEmpty(url) && !url.equals(this.url)) {
      String host = Uri.parse(url).getHost();
      if (host != null && (host.equals("cloudhost.example") || host.endsWith(".cloudhost.example"))) {
        if (url.contains("?")) {
          url += "&token=";
        } else {
          url += "?token=";
        }
        url += CloudApplication.getInstance().getToken();
      }
      this.url = url;
      loadUrl(url);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (requestCode == 1000 && fileCallback != null) {
      Uri[] results = null;
      if (resultCode == Activity.RESULT_OK && data != null) {
        String dataString = data.getDataString();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            results[i] = item.getUri();
          }
        }
        // When the result carries both a clip list and a data string, the single data-string URI
        // replaces the clip list.
        if (dataString != null) {
          results = new Uri[]{Uri.parse(dataString)};
        }
      }
      if (fileCallback != null) {
        fileCallback.onReceiveValue(results);
      }
      // Clearing lets the next chooser request start fresh.
      fileCallback = null;
    }
  }

}
