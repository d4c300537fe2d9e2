/*
 * Launches the app's launcher activity in Robolectric and prints what its first settled screen
 * shows. arrancar follows activities that finish at once by building the next one they started. It
 * then hands the window's view tree to imprimir, which prints it depth first.
 */
package com.app.taxiproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start, not a test: mvn -q test -Dtest=Arranque. Launches the launcher activity and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Arranque extends Host {
    @Test
    @SuppressWarnings("unchecked")
    public void arrancar() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity actividad = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // Loops while the built activity finishes during setup, waiting up to 10 s each time for
        // the screen it started.
        while (actividad.isFinishing()) {
            esperar(() -> shadowOf(app).peekNextStartedActivity() != null);
            intent = shadowOf(app).getNextStartedActivity();
            actividad = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        }
        System.out.println("== " + actividad.getClass().getSimpleName() + " ==");
        imprimir(actividad.getWindow().getDecorView());
    }

    private static void imprimir(View vista) {
        // An invisible view returns before the recursion, so its whole subtree is skipped.
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof TextView) {
            TextView texto = (TextView) vista;
            // Empty text prints the hint in brackets; with no hint this reads [null].
            System.out.println(texto.getText().length() > 0 ? texto.getText() : "[" + texto.getHint() + "]");
        } else if (vista.getContentDescription() != null) {
            System.out.println("(" + vista.getContentDescription() + ")");
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) imprimir(((ViewGroup) vista).getChildAt(i));
        }
    }
}
