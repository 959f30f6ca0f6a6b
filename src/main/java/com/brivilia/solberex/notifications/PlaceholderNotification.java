/*
 * Empty package-private class with no fields or methods.
 */
package com.brivilia.solberex.notifications;

class PlaceholderNotification {
}
