/*
 * Lists the kinds of fixed dialog that AlertDialogBuilder.show() knows how to fill.
 */
package connectivity;

/**
 * The fixed dialogs that AlertDialogBuilder shows by kind.
 */
public class DialogType {
    public enum Kind {
        INCOMPLETESETUP
    }
}
