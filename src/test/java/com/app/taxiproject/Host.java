package com.app.taxiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.Servidor;

/** The host's part of a run: the server stand-in, and the screens that the app asks Android to start. */
public abstract class Host {
    Servidor servidor;
    Application app;
    ConsultaSQLite sql = new ConsultaSQLite();

    @Before
    public void iniciar() throws Exception {
        servidor = Servidor.iniciar();
        app = RuntimeEnvironment.getApplication();
        sql.seturlapi(app);
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 10000;
        while (!condicion.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < fin);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the next screen that the app starts, checks it and starts it as Android would. */
    <T extends Activity> T siguiente(Class<T> clase) {
        esperar(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }
}
