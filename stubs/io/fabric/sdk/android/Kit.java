// Stand-in for Fabric's Kit (stubs/): a part handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
