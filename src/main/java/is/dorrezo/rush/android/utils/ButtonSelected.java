/*
 * Two-value choice holding only BLACK and WHITE.
 */
package is.dorrezo.rush.android.utils;

public enum ButtonSelected {     
    BLACK,
    WHITE
}
