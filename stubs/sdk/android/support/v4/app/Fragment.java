package android.support.v4.app;

import android.os.Bundle;

/** Stand-in: arouter-compiler 1.5.2 looks this type up (NPE without it); arouter-api checks instanceof it. */
public class Fragment {
    public void setArguments(Bundle args) { }
}
