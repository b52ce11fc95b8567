/*
 * Stand-in for the minigame's Unity player activity: the Unity engine and its game are not part of
 * this build, so this screen only says what it stands for.
 */
package com.epson.epsonindonesia.minigame;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Minigame (Unity player stand-in): the game engine is not part of this build.");
        setContentView(text);
    }
}
