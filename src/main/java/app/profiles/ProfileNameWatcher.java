/*
 * Copies the name field into the edited profile after each edit, storing null rather than an empty
 * string when the field is cleared.
 */
package app.profiles;

import android.text.Editable;
import android.text.TextWatcher;

class ProfileNameWatcher implements TextWatcher
{
    final EditProfileFragment settingsFragment;

    @Override
    public void afterTextChanged(final Editable s)
    {
        // Reads the field itself rather than the Editable passed in; the before and on callbacks
        // stay empty because only the final text matters.
        if (settingsFragment.nameField.length() > 0)
        {
            settingsFragment.profile.setName(settingsFragment.nameField.getText()
                    .toString());
        }
        else
        {
            settingsFragment.profile.setName(null);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
    }

    ProfileNameWatcher(final EditProfileFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }
}
