package com.daltevex.treemap;

/**
 * Receives notifications when tree map settings change.
 */
public interface TreeMapSettingsListener {

    /**
     * Called when a tree map settings changed.
     */
    void settingsChanged(TreeMapSettingsEvent evt);
}
