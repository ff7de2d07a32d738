/*
 * Holds int index constants from 0 to 6 and two int arrays, with seven entries in fullAttrs and
 * two in subsetAttrs.
 */
package resid;

public final class StyleableRes {
    public static final int firstIndex = 0;
    public static final int secondIndex = 1;
    public static final int index0 = 0;
    public static final int index1 = 1;
    public static final int index2 = 2;
    public static final int index3 = 3;
    public static final int index4 = 4;
    public static final int index5 = 5;
    public static final int index6 = 6;
    public static final int[] subsetAttrs = {
        2130969136, 2130969482
    };
    public static final int[] fullAttrs = {
        16842931, 2130969146, 2130969147, 2130969148, 2130969197, 2130969207, 2130969208
    };
}
