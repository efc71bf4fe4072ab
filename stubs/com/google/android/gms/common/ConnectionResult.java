// Stand-in for Play services' ConnectionResult (stubs/): the reason a connection failed; the stand-in
// GoogleApiClient never fails, so none is made.
package com.google.android.gms.common;

public final class ConnectionResult {
}
