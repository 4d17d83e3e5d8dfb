/*
 * Two values naming a dialog's positive and negative action.
 */
package vn.elrotor.atradingsystem.widgets.dialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE,
}
