/*
 * Chainable editor: putAll returns the editor, and commit applies the collected values.
 */
package app.events;

import java.util.Map;

public interface PropertiesEditor {
    PropertiesEditor putAll(Map values);

    void commit();
}
