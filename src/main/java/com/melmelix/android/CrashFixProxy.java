package com.melmelix.android;

public interface CrashFixProxy {
    public abstract void FixedCrash();
}
