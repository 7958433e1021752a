/*
 * Declares an empty public class with no fields or methods.
 */
package com.renrania;

public class TelephonyInfo {
}
