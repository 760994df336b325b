/*
 * Keeps a process-wide map from moment id to the favour count last set by this user's own favour
 * actions, and fans each change out to every registered listener. Listeners are told only the new
 * count, never the moment id, whichever moment changed. So a view that registers has to decide for
 * itself whether the update concerns the moment it shows.
 */
package com.talrilia.openstock.teacher.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The favour counts of the moments this user has favoured, shared by every view that shows them.
 */
public class AgreeCountManager {

    public interface AgreeCountListener {
        void updateAgreeCount(int count);
    }

    private static AgreeCountManager instance;

    /**
     * A key present means favoured; its value is the count to show. HashMap and HashSet are
     * unsynchronized, so every call belongs on one thread.
     */
    private final Map<Long, Integer> agreeCounts = new HashMap<Long, Integer>();
    private final Set<AgreeCountListener> listeners = new HashSet<AgreeCountListener>();

    public static synchronized AgreeCountManager getInstance() {
        if (instance == null) {
            instance = new AgreeCountManager();
        }
        return instance;
    }

    public boolean hasAgreed(long articleId) {
        return agreeCounts.containsKey(articleId);
    }

    /**
     * Gives 0 for a moment not favoured here, because withdrawal removes its entry; no server
     * count is consulted.
     */
    public int getAgreeCount(long articleId) {
        Integer count = agreeCounts.get(articleId);
        return count == null ? 0 : count;
    }

    /** Marks the moment favoured with this count and tells the views. */
    public void updateAgreeCount(long articleId, int count) {
        agreeCounts.put(articleId, count);
        // Iterates over a copy so a listener may add or remove listeners while being told, without
        // a ConcurrentModificationException.
        for (AgreeCountListener listener : new HashSet<AgreeCountListener>(listeners)) {
            listener.updateAgreeCount(count);
        }
    }

    /** Marks the moment no longer favoured, with this count, and tells the views. */
    public void withdrawAgreeCount(long articleId, int count) {
        // Removing the entry makes hasAgreed false and getAgreeCount 0 whatever count is passed;
        // the passed count reaches only the listeners.
        agreeCounts.remove(articleId);
        for (AgreeCountListener listener : new HashSet<AgreeCountListener>(listeners)) {
            listener.updateAgreeCount(count);
        }
    }

    public void addListener(AgreeCountListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AgreeCountListener listener) {
        listeners.remove(listener);
    }
}
