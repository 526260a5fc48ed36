/*
 * Callback that receives the label text of whichever dialog button was tapped.
 */
package com.prirovik.gbp.androidlib;

public interface DialogBoxCallbackListener {
    void OnButtonClicked(String text);
}
