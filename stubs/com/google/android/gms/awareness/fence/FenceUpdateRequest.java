// Stand-in for Google Awareness' headphone fence (the Awareness API is not served here). It
// turns the system's ACTION_HEADSET_PLUG broadcast into each registered fence's PendingIntent.
// This file: a batch of fences to add and keys to remove.
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FenceUpdateRequest {

    public static final class Addition {
        public final AwarenessFence fence;
        public final PendingIntent pendingIntent;

        Addition(AwarenessFence fence, PendingIntent pendingIntent) {
            this.fence = fence;
            this.pendingIntent = pendingIntent;
        }
    }

    private final Map<String, Addition> additions;
    private final List<String> removedKeys;

    private FenceUpdateRequest(Map<String, Addition> additions, List<String> removedKeys) {
        this.additions = Collections.unmodifiableMap(additions);
        this.removedKeys = Collections.unmodifiableList(removedKeys);
    }

    public Map<String, Addition> getAdditions() {
        return additions;
    }

    public List<String> getRemovedKeys() {
        return removedKeys;
    }

    public static final class Builder {
        private final Map<String, Addition> additions = new LinkedHashMap<>();
        private final List<String> removedKeys = new ArrayList<>();

        public Builder addFence(String fenceKey, AwarenessFence fence, PendingIntent pendingIntent) {
            removedKeys.remove(fenceKey);
            additions.put(fenceKey, new Addition(fence, pendingIntent));
            return this;
        }

        public Builder removeFence(String fenceKey) {
            additions.remove(fenceKey);
            removedKeys.add(fenceKey);
            return this;
        }

        public FenceUpdateRequest build() {
            return new FenceUpdateRequest(new LinkedHashMap<>(additions), new ArrayList<>(removedKeys));
        }
    }
}
