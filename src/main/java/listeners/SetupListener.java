/*
 * Implemented by activities that show the incomplete-setup dialog, whose OK button casts the
 * activity to this type.
 */
package listeners;

/**
 * Screens of the setup flow that a setup dialog's button hands the next step to.
 */
public interface SetupListener {
    void onSetupFinished();
}
