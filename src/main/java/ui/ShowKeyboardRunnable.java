/*
 * Posted to the dialog's input view by ThemeUtils.showKeyboard. When it runs, it focuses that view
 * and asks the input method to show the soft keyboard for it, implicitly.
 */
package ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import dialogs.ActivityHolder;
import dialogs.ThemedDialog;

final class ShowKeyboardRunnable implements Runnable {

    public void run() {
        dialog.getInputView().requestFocus();
        Object systemService = activity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The cast is only tried on a non-null service. With no input method service, focus is
        // still requested, but no keyboard call is made.
        InputMethodManager imm = null;
        if (systemService != null) {
            imm = (InputMethodManager) systemService;
        }

        if (imm != null) {
            imm.showSoftInput(dialog.getInputView(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    ShowKeyboardRunnable(ThemedDialog dialog, ActivityHolder activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    final ThemedDialog dialog;
    final ActivityHolder activity;
}
