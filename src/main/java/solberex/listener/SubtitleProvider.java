/*
 * Lets each fragment choose its own toolbar subtitle, given as a resource id rather than as text.
 */
package solberex.listener;

/**
 * Supplies the string resource id that showFragment's host shows as the toolbar subtitle.
 */
public interface SubtitleProvider {
    int getSubtitleRes();
}
