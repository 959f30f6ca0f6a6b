/*
 * Holder class with no members; it carries no views or state.
 */
package ui.profile;

class EmptyHolder {
}
