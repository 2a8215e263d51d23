package com.rallarel.util;

/**
 * Hook that lets common code trigger a replaceable reload action on config reload.
 * Defaults to a no-op.
 */
public final class ClientHooks {

    /**
     * Replacing this changes every later reload. Setting it to null makes onConfigReload throw.
     */
    public static Runnable reloadAction = () -> {};

    private ClientHooks() {}

    public static void onConfigReload() {
        reloadAction.run();
    }
}
