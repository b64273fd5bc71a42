package com.torlafen;

import maprenderer.MapRenderer;

/**
 * The application under Robolectric (which uses a class named Test + the application's name):
 * the app's own, with the map renderer's and the fused location provider's stand-ins handed to the
 * Play services libraries, and the Play services app itself installed. Butterknife's click debouncing is re-armed too: a previous test may
 * have ended before it re-armed itself.
 */
public class TestTorlaFen extends TorlaFen {
    @Override
    public void onCreate() {
        MapRenderer.install();
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, so null is the receiver. If it is left false, clicks in this
            // test would be dropped.
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        fusedlocation.FusedLocation.install(this);
        playservices.PlayServicesApp.install(this);
    }
}
