// Stand-in for the Vungle SDK 5's VungleInitListener (stubs/): told how VunglePub.init ended.
package com.vungle.publisher;

public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable t);
}
