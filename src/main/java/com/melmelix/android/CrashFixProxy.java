/*
 * Single-method callback: GBP_AndroidBridge.runUnityCrashFix calls FixedCrash on the proxy it is
 * given.
 */
package com.melmelix.android;

public interface CrashFixProxy {
    void FixedCrash();
}
