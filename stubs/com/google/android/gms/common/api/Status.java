// Stand-in for Play services' Status (stubs/): the result of a call that only reports that it finished.
package com.google.android.gms.common.api;

public final class Status {
}
