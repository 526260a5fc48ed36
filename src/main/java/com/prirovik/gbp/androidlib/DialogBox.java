/*
 * Shows a two-button alert dialog. ShowDialogBox first parks the text and the callback in static
 * fields, and onCreateDialog later reads them and reports which button was tapped. Because the
 * fields are static, a second call made before the first dialog is built overwrites the first
 * call's text and listener.
 */
package com.prirovik.gbp.androidlib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogBox extends DialogFragment {


    private static String message;
    private static String yes;
    private static String no;
    private static DialogBoxCallbackListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The listener receives the button label itself, so callers tell the
                        // buttons apart by comparing it with the yes and no strings they passed.
                        listener.OnButtonClicked(yes);
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.OnButtonClicked(no);
                    }
                });
        return builder.create();
    }

    public static void ShowDialogBox(DialogBoxCallbackListener listener, String message, String yes, String no) {
        DialogBox.listener = listener;
        DialogBox.message = message;
        DialogBox.yes = yes;
        DialogBox.no = no;

        DialogBox dialogBox = new DialogBox();
        // Needs Main.init to have stored the activity. The fragment is added under the tag "game".
        dialogBox.show(Main.getActivity().getFragmentManager(), "game");

    }

}
