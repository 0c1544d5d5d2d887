/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.dravavel.apphypnotist.accessibilityservice;

class EmptyHolder {
}
