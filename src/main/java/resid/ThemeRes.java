/*
 * Holds one resource id as a compile-time int constant.
 */
package resid;

public final class ThemeRes {
    public static final int resourceId = 2130968879;
}
