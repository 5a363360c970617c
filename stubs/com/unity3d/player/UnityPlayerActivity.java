// Stands in for the Unity engine's host activity; the engine is not rebuilt here.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Plain activity showing an empty view where the engine would draw the game.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
