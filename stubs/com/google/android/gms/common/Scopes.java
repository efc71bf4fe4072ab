// Stand-in for Play services' Scopes (stubs/): names of the OAuth scopes the code asks for.
package com.google.android.gms.common;

public final class Scopes {
    public static final String PROFILE = "profile";
    public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
