/*
 * Callback a dialog button fires, receiving the dialog that was clicked.
 */
package egame.terminal.usersdk.internal;

public interface DialogClickListener {
    void onSelect(SafeDialog dialog);
}
