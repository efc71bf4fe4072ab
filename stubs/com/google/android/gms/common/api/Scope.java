// Stand-in for Play services' Scope (stubs/): an OAuth scope by its URI or short name.
package com.google.android.gms.common.api;

public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
