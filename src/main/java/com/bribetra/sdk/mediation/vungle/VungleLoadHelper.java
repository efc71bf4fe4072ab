/*
 * Lets several Vungle adapters share one VunglePub init. Once initialized is true, addListener and
 * loadPlacement act directly on VunglePub; before that, they start init and queue the listener or
 * placement. All state is guarded by this object's monitor, which initListener also takes when
 * Vungle reports back. On success, queued listeners are handed to VunglePub before queued
 * placements are loaded. On failure, each queued placement is reported as unavailable.
 */
package com.bribetra.sdk.mediation.vungle;

import android.content.Context;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Defers listener registration and placement loads until the shared VunglePub instance finishes
 * init, which is started at most once at a time, and again after it failed.
 */
public class VungleLoadHelper {

    private Context context = null;
    private VunglePub vunglePub = null;
    private VungleConfig config = null;
    /**
     * A set, so a placement requested twice before init finishes is loaded only once.
     */
    private Set<String> pendingPlacements = new HashSet<String>();
    /**
     * removeListener also drops entries here, so an adapter destroyed before init finishes is
     * never registered with VunglePub.
     */
    private Set<VungleAdEventListener> pendingListeners = new HashSet<VungleAdEventListener>();
    /**
     * True between the init request and either callback; the failure callback clears it so the
     * next call can retry init.
     */
    private boolean initializing = false;
    /**
     * Once set by the success callback, it is never cleared.
     */
    private boolean initialized = false;

    public VungleLoadHelper(Context context, VunglePub vunglePub, VungleConfig config) {
        this.context = context;
        this.vunglePub = vunglePub;
        this.config = config;
    }

    private synchronized void initialize() {
        // A second call while init is running or done does nothing, so init is requested only
        // once unless it failed.
        if (this.initialized || this.initializing) {
            return;
        }
        this.initializing = true;
        this.vunglePub.init(
                this.context,
                this.config.appId,
                this.config.placementIds,
                this.initListener
        );
    }

    /**
     * After init, the load goes straight to Vungle; otherwise init is started or already running,
     * and the placement waits in the queue.
     */
    public final synchronized void loadPlacement(String placement) {
        if (this.initialized) {
            this.vunglePub.loadAd(placement);
        } else {
            this.initialize();
            this.pendingPlacements.add(placement);
        }
    }

    public final synchronized void removeListener(VungleAdEventListener listener) {
        this.pendingListeners.remove(listener);
        // Before init, the listener was never given to VunglePub, so removing it from the pending
        // set is enough.
        if (this.initialized) {
            this.vunglePub.removeEventListeners(listener);
        }
    }

    public final synchronized void addListener(VungleAdEventListener listener) {
        if (this.initialized) {
            this.vunglePub.addEventListeners(listener);
        } else {
            this.initialize();
            this.pendingListeners.add(listener);
        }
    }


    private final VungleInitListener initListener = new VungleInitListener() {

        @Override
        public final void onSuccess() {
            try {
                // Holding the helper's lock keeps concurrent add, load and remove calls from
                // seeing a half-flushed state.
                synchronized (VungleLoadHelper.this) {
                    VungleLoadHelper.this.initialized = true;
                    VungleLoadHelper.this.initializing = false;

                    Iterator<VungleAdEventListener> listenerIterator =
                            VungleLoadHelper.this.pendingListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        VungleAdEventListener listener = listenerIterator.next();

                        // Listeners are added before any placement is loaded, so availability
                        // events caused by those loads reach them.
                        VungleLoadHelper.this.vunglePub.addEventListeners(listener);
                        listenerIterator.remove();
                    }

                    Iterator<String> iterator = VungleLoadHelper.this.pendingPlacements.iterator();
                    while (iterator.hasNext()) {
                        String placement = iterator.next();

                        // initialized is already true, so loadPlacement calls vunglePub.loadAd
                        // directly and never modifies pendingPlacements during this iteration; the
                        // nested lock is reentrant.
                        VungleLoadHelper.this.loadPlacement(placement);
                        iterator.remove();
                    }
                }
            } catch (Throwable t) {
                // A throwable raised during the flush is reported rather than thrown back into
                // Vungle.
                ErrorReportingHelper.report("VungleLoadHelper#initListener.onSuccess", t);
            }
        }

        // On failure the next load requests init again, and each queued placement is reported
        // unavailable to the queued listeners.
        @Override
        public final void onFailure(Throwable t) {
            ErrorReportingHelper.report("VungleLoadHelper#initListener.onFailure", t);
            synchronized (VungleLoadHelper.this) {
                VungleLoadHelper.this.initializing = false;
                // Loops over copies so pendingPlacements can be emptied inside the loop. With two
                // queued placements and three queued listeners, six unavailable updates are sent.
                for (String placement : new ArrayList<String>(VungleLoadHelper.this.pendingPlacements)) {
                    VungleLoadHelper.this.pendingPlacements.remove(placement);
                    for (VungleAdEventListener listener
                            : new ArrayList<VungleAdEventListener>(VungleLoadHelper.this.pendingListeners)) {
                        // Each VungleEventListener ignores other placements, so only the adapter
                        // waiting on this placement gets NO_MORE_INVENTORY. The listeners remain
                        // in pendingListeners for the next init attempt.
                        listener.onAdAvailabilityUpdate(placement, false);
                    }
                }
            }
        }
    };
}
