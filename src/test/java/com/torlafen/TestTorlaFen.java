package com.torlafen;

import maprenderer.MapRenderer;

/**
 * The application under Robolectric (which uses a class named Test + the application's name):
 * the app's own, with the map renderer's stand-in handed to the maps library first.
 */
public class TestTorlaFen extends TorlaFen {
    @Override
    public void onCreate() {
        MapRenderer.install();
        super.onCreate();
    }
}
