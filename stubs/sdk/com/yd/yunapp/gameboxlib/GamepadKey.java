package com.yd.yunapp.gameboxlib;

/** Stand-in for the yd cloud-phone SDK: its gamepad keys. */
public enum GamepadKey {
    GAMEPAD_HOME, GAMEPAD_MENU, GAMEPAD_BACK
}
