/*
 * Holds one resource id as a compile-time int constant.
 */
package resid;

public final class StyleRes {
    public static final int resourceId = 2131821580;
}
