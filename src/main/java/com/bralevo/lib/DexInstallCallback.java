/*
 * Callback pair signalling when a dex install begins and when it finishes.
 */
package com.bralevo.lib;

public interface DexInstallCallback {
    void onInstallStart();
    void onInstallComplete();
}
