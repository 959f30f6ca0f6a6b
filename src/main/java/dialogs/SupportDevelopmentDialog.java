/*
 * A support-library dialog fragment with one list row, which passes the activity to
 * SolbeRexApp.openMarket.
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
 * Support development from the drawer: its row opens the app's store page for a rating.
 */
public class SupportDevelopmentDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * The public no-argument constructor lets the fragment manager rebuild the dialog.
     */
    public SupportDevelopmentDialog() {

    }

    public static SupportDevelopmentDialog create() {
        return new SupportDevelopmentDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] rows = {getString(R.string.rate_app)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.drawer_support_development)
                .setItems(rows, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a single row, which is always 0, so the tap needs no check.
        SolbeRexApp.openMarket(getActivity());
    }
}
