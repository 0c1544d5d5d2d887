/*
 * Package-private class with no members or behaviour.
 */
package com.dravavel.apphypnotist.ShutFinishAd.loader;

class EmptyMarker {
}
