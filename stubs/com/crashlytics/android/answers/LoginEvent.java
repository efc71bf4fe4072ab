// Stand-in for Fabric Answers' LoginEvent (stubs/): the method and outcome of a login.
package com.crashlytics.android.answers;

public class LoginEvent {

    String method;
    boolean success;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
