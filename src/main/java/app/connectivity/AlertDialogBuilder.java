/*
 * Builds the app's alert dialogs in two ways: createBuilder returns a titled builder on the given
 * activity for the caller to add buttons to and show, and show() builds a non-cancelable dialog
 * for the kind passed to the two-argument constructor. For INCOMPLETESETUP the OK button calls
 * onSetupFinished on the constructing activity, so that activity must implement SetupListener or
 * the cast throws ClassCastException.
 */
package app.connectivity;

import android.app.Activity;
import android.content.Context;

import android.app.AlertDialog;

import connectivity.DialogType;
import listeners.SetupListener;

/**
 * Makes the app's alert dialogs: a builder with a title and a message for the caller to finish,
 * or one of the fixed dialogs of DialogType, whose button hands on to the screen's
 * SetupListener.onSetupFinished.
 */
public class AlertDialogBuilder {
    private final Context context;
    private DialogType.Kind kind;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder(Activity activity, DialogType.Kind kind) {
        this.context = activity;
        this.kind = kind;
    }

    /**
     * Uses the activity argument, not the stored context, so it works the same whichever
     * constructor made this object.
     */
    public AlertDialog.Builder createBuilder(Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
    }

    public AlertDialog show() {
        // Not cancelable, so the back key and outside taps leave the dialog open and its button is
        // the only way on.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (kind == DialogType.Kind.INCOMPLETESETUP) {
            builder.setTitle("Device Setup")
                    .setMessage("The setup of your device is not complete. Please finish it to use the device.")
                    .setPositiveButton("OK", (dialog, which) -> ((SetupListener) context).onSetupFinished());
        }
        return builder.show();
    }
}
