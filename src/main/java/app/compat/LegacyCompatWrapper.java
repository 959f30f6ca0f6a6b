/*
 * Empty deprecated subclass that adds nothing to LegacyCompatBase.
 */
package app.compat;

import app.legacy.LegacyCompatBase;

@Deprecated
public class LegacyCompatWrapper extends LegacyCompatBase {

}
