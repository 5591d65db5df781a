package com.dradazo.selvanramasamy.bells;

import android.app.Activity;

import org.junit.Test;

/**
 * The README's start: launches the app as the phone would and prints where it lands.
 */
public class StartApp extends AppHarness {

    @Test
    public void start() {
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
