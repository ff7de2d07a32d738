package com.rich.oauth.core;

import android.view.View;

/**
 * Stand-in for the carrier one-click sign-in SDK (com.rich.oauth), which no registry serves.
 * How the auth page looks: built with {@link Builder}; RichAuth.login lays the page out from it.
 * Setter names are the SDK's own, typos included.
 */
public class UIConfigBuild {
    View authContentView;
    int statusBarColor;
    boolean statusBarDark;
    boolean fitsSystemWindows;
    int numberColor = 0xFF000000;
    int numberSize = 24;
    boolean numberBold;
    int numberOffsetX;
    int numFieldOffsetY = 200;
    int loginBtnBg;
    String loginBtnText = "";
    int loginBtnTextSize = 16;
    boolean loginBtnTextBold;
    int loginBtnWidth = -1;
    int loginBtnHeight = 45;
    int loginBtnTextColor = 0xFFFFFFFF;
    int logBtnOffsetY = 280;
    int logBtnMarginLeft;
    int logBtnMarginRight;
    boolean protocolSelected;
    String checkTipText = "";
    String protocolName = "";
    String protocolUrl = "";
    String secondProtocolName = "";
    String secondProtocolUrl = "";
    String privacyContentText = "";
    boolean privacyBookSymbol;
    boolean privacyAnimation;
    int privacyBaseColor = 0xFF666666;
    int privacyClauseColor = 0xFF0085D0;
    int privacyOffsetY = 340;
    int privacyMarginLeft;
    int privacyMarginRight;
    int privacyTextSize = 12;
    boolean gravityCenter;
    int checkBoxLocation;
    int checkBoxImageWidth;
    int checkBoxImageHeight;
    int privacyNavBgColor;
    int privacyNavTextColor;
    int privacyNavTextSize;
    int privacyNavReturnBackClauseLayoutResID;
    boolean backButton;
    boolean autoCloseAuthPage = true;
    int appLanguageType;

    public static class Builder {
        private final UIConfigBuild config = new UIConfigBuild();

        public Builder setAuthContentView(View view) { config.authContentView = view; return this; }

        public Builder setStatusBar(int color, boolean dark) { config.statusBarColor = color; config.statusBarDark = dark; return this; }

        public Builder setFitsSystemWindows(boolean fits) { config.fitsSystemWindows = fits; return this; }

        public Builder setNumberColor(int color) { config.numberColor = color; return this; }

        public Builder setNumberSize(int size, boolean bold) { config.numberSize = size; config.numberBold = bold; return this; }

        public Builder setNumberOffsetX(int x) { config.numberOffsetX = x; return this; }

        public Builder setNumFieldOffsetY(int y) { config.numFieldOffsetY = y; return this; }

        public Builder setLoginBtnBg(int drawableRes) { config.loginBtnBg = drawableRes; return this; }

        public Builder setLoginBtnText(String text) { config.loginBtnText = text; return this; }

        public Builder setLoginBtnTextSize(int size) { config.loginBtnTextSize = size; return this; }

        public Builder setLoginBtnTextBold(boolean bold) { config.loginBtnTextBold = bold; return this; }

        public Builder setLoginBtnWidth(int width) { config.loginBtnWidth = width; return this; }

        public Builder setLoginBtnHight(int height) { config.loginBtnHeight = height; return this; }

        public Builder setLoginBtnTextColor(int color) { config.loginBtnTextColor = color; return this; }

        public Builder setLogBtnOffsetY(int y) { config.logBtnOffsetY = y; return this; }

        public Builder setLogBtnMarginLeft(int margin) { config.logBtnMarginLeft = margin; return this; }

        public Builder setLogBtnMarginRight(int margin) { config.logBtnMarginRight = margin; return this; }

        public Builder setProtocolSelected(boolean selected) { config.protocolSelected = selected; return this; }

        public Builder setCheckTipText(String text) { config.checkTipText = text; return this; }

        public Builder setProtocol(String name, String url) { config.protocolName = name; config.protocolUrl = url; return this; }

        public Builder setSecondProtocol(String name, String url) { config.secondProtocolName = name; config.secondProtocolUrl = url; return this; }

        public Builder setPrivacyContentText(String text) { config.privacyContentText = text; return this; }

        public Builder setPrivacyBookSymbol(boolean symbol) { config.privacyBookSymbol = symbol; return this; }

        public Builder setPrivacyAnimationBoolean(boolean animation) { config.privacyAnimation = animation; return this; }

        public Builder setPrivacyColor(int clauseColor, int baseColor) { config.privacyClauseColor = clauseColor; config.privacyBaseColor = baseColor; return this; }

        public Builder setPrivacyOffsetY(int y) { config.privacyOffsetY = y; return this; }

        public Builder setPrivacyMarginLeft(int margin) { config.privacyMarginLeft = margin; return this; }

        public Builder setPrivacyMarginRight(int margin) { config.privacyMarginRight = margin; return this; }

        public Builder setPrivacyTextSize(int size) { config.privacyTextSize = size; return this; }

        public Builder setClauseBaseColor(int color) { config.privacyBaseColor = color; return this; }

        public Builder setClauseColor(int color) { config.privacyClauseColor = color; return this; }

        public Builder setIsGravityCenter(boolean center) { config.gravityCenter = center; return this; }

        public Builder setCheckBoxLocation(int location) { config.checkBoxLocation = location; return this; }

        public Builder setCheckBoxImageWidth(int width) { config.checkBoxImageWidth = width; return this; }

        public Builder setCheckBoxImageheight(int height) { config.checkBoxImageHeight = height; return this; }

        public Builder setPrivacyNavBgColor(int color) { config.privacyNavBgColor = color; return this; }

        public Builder setPrivacyNavTextColor(int color) { config.privacyNavTextColor = color; return this; }

        public Builder setPrivacyNavTextSize(int size) { config.privacyNavTextSize = size; return this; }

        public Builder setPrivacyNavReturnBackClauseLayoutResID(int layoutRes) { config.privacyNavReturnBackClauseLayoutResID = layoutRes; return this; }

        public Builder setBackButton(boolean show) { config.backButton = show; return this; }

        public Builder setAutoClosAuthPage(boolean autoClose) { config.autoCloseAuthPage = autoClose; return this; }

        public Builder setAppLanguageType(int type) { config.appLanguageType = type; return this; }

        public UIConfigBuild build() {
            return config;
        }
    }
}
