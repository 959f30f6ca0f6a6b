// Stand-in for the material-intro library (not served here): told when the intro refuses to move
// on from a slide.
package com.heinrichreimersoftware.materialintro.app;

public interface OnNavigationBlockedListener {
    int DIRECTION_FORWARD = 1;

    void onNavigationBlocked(int position, int direction);
}
