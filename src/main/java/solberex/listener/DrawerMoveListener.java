/*
 * Implementers get a start call followed by a settle call, and can treat the time between the two
 * as drawer motion.
 */
package solberex.listener;

/**
 * Callback pair signalled when the closed drawer starts to move and when it closes or settles
 * again.
 */
public interface DrawerMoveListener {

    void onDrawerSettled();

    void onDrawerMoveStarted();
}
