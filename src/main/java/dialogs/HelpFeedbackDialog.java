/*
 * A support-library dialog fragment listing two rows. A tap hands the hosting activity to one of
 * SolbeRexApp's e-mail helpers.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivilia.solberex.R;
import com.brivilia.solberex.SolbeRexApp;

/**
 * Help and feedback from the drawer: one row writes feedback, the other offers help with
 * translations; both by e-mail.
 */
public class HelpFeedbackDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * The fragment manager needs this public no-argument constructor to recreate the dialog, and
     * create adds nothing beyond it.
     */
    public HelpFeedbackDialog() {

    }

    public static HelpFeedbackDialog create() {
        return new HelpFeedbackDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] rows = {getString(R.string.feedback), getString(R.string.help_translate)};
        // setItems builds a list dialog that closes itself once a row is tapped.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.drawer_help_feedback)
                .setItems(rows, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Indexes follow the rows array. 0 is feedback, and any other index goes to translation
        // help.
        if (which == 0) {
            SolbeRexApp.sendFeedbackEmail(getActivity());
        } else {
            SolbeRexApp.sendTranslationEmail(getActivity());
        }
    }
}
