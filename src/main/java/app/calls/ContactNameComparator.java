/*
 * Orders Contact objects by name with a locale-aware Collator, so sorting follows the current
 * language's alphabet rules rather than raw character codes; compare casts both arguments to
 * Contact.
 */
package app.calls;

import com.brivilia.solberex.model.Contact;

import java.text.Collator;
import java.util.Comparator;

class ContactNameComparator implements Comparator {
    final ContactsHelper owner;
    final Collator localeCollator;

    ContactNameComparator(ContactsHelper contactsHelper, Collator collator) {
        super();
        owner = contactsHelper;
        localeCollator = collator;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareContacts((Contact)obj, (Contact)obj1);
    }

    public int compareContacts(Contact contact, Contact contact1)
    {
        return localeCollator.compare(contact.getName(), contact1.getName());
    }


}
