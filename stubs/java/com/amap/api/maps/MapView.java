package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the map SDK's MapView, which can't run here: the SDK renders through Android-only
 * native libraries and its only Maven Central release lacks MapsInitializer.updatePrivacyShow.
 * This is a plain View that draws nothing; its map keeps what the screens put on it.
 */
public class MapView extends View {

    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    /**
     * Used by layouts.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    // The lifecycle calls have nothing to start or free: there is no renderer.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
