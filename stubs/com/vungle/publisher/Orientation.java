// Stand-in for the Vungle SDK 5's Orientation (stubs/): how a played ad is held.
package com.vungle.publisher;

public enum Orientation {
    matchVideo, autoRotate
}
