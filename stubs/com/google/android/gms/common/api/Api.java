// Stand-in for Play services' Api (stubs/): names an API that a GoogleApiClient is built with; O is its options type.
package com.google.android.gms.common.api;

public final class Api<O> {
}
