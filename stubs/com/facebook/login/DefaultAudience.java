// Stand-in for the Facebook SDK's DefaultAudience (stubs/): who may see what the app posts.
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
