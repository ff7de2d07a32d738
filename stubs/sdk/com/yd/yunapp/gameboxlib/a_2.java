package com.yd.yunapp.gameboxlib;

/** Stand-in for the yd cloud-phone SDK: its gamepad keys (the SDK's own obfuscated name). */
public enum a_2 {
    GAMEPAD_HOME, GAMEPAD_MENU, GAMEPAD_BACK
}
