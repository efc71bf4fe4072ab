// Stand-in for the Vungle SDK 5's VunglePub (stubs/): one per process; keeps in memory the placements declared at init,
// their loaded ads and the event listeners; no network, no video. An ad loads for a declared placement only. Callbacks
// wait until the host runs deliver() (standing for the SDK's callback thread). A played ad is watched to its end, and
// its call to action clicked when viewerClicks is set.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    public boolean viewerClicks = false;
    private final Set<String> placements = new HashSet<String>();
    private final Set<String> loaded = new HashSet<String>();
    private final Set<VungleAdEventListener> listeners = new LinkedHashSet<VungleAdEventListener>();
    private final List<Runnable> callbacks = new ArrayList<Runnable>();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String[] placementIds, final VungleInitListener listener) {
        if (appId == null || appId.isEmpty()) {
            callbacks.add(() -> listener.onFailure(new IllegalArgumentException("No Vungle app id")));
            return;
        }
        placements.addAll(Arrays.asList(placementIds));
        callbacks.add(listener::onSuccess);
    }

    public void loadAd(final String placement) {
        final boolean available = placements.contains(placement);
        if (available) {
            loaded.add(placement);
        }
        post(l -> l.onAdAvailabilityUpdate(placement, available));
    }

    public boolean isAdPlayable(String placement) {
        return loaded.contains(placement);
    }

    public void playAd(final String placement, AdConfig config) {
        if (!loaded.remove(placement)) {
            post(l -> l.onUnableToPlayAd(placement, "No ad loaded"));
            return;
        }
        final boolean clicked = viewerClicks;
        post(l -> l.onAdStart(placement));
        post(l -> l.onAdEnd(placement, true, clicked));
    }

    public void addEventListeners(VungleAdEventListener... added) {
        listeners.addAll(Arrays.asList(added));
    }

    public void removeEventListeners(VungleAdEventListener... removed) {
        listeners.removeAll(Arrays.asList(removed));
    }

    public void deliver() {
        while (!callbacks.isEmpty()) {
            callbacks.remove(0).run();
        }
    }

    private void post(final Consumer<VungleAdEventListener> event) {
        callbacks.add(() -> {
            for (VungleAdEventListener listener : new ArrayList<VungleAdEventListener>(listeners)) {
                event.accept(listener);
            }
        });
    }
}
