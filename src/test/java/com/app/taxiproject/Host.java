/*
 * Base class for the Robolectric tests. Before each test it starts a fresh Servidor and takes the
 * current application. It then offers helpers that type, click, advance the main looper and wait
 * for screens, toasts and notifications. The waiting helpers go through esperar, so asynchronous
 * work posted back to the main thread gets delivered while a test waits.
 */
package com.app.taxiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Servidor;

/** The host's part of a run: the server stand-in, and the screens that the app asks Android to start. */
public abstract class Host {
    /**
     * The plus sign makes URL encoding of the email visible in server calls.
     */
    static final String CORREO = "ana+taxi@correo.co";
    Servidor servidor;
    Application app;
    ConsultaSQLite sql = new ConsultaSQLite();

    @Before
    public void iniciar() throws Exception {
        servidor = Servidor.iniciar();
        app = RuntimeEnvironment.getApplication();
        // seturlapi runs on each test's application before any screen is started.
        sql.seturlapi(app);
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 10000;
        // The condition is tested before the first idle, so one that already holds returns at
        // once. Otherwise it checks every 20 ms, idling the main looper each round, and fails
        // after 10 s of real time.
        while (!condicion.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < fin);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the app's clock run on. */
    static void pasan(int segundos) {
        // Advances the looper clock, running delayed tasks that fall due within those seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    /** Waits for the next screen that the app starts and checks it. */
    Intent abierta(Class<?> clase) {
        esperar(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so successive calls check screens in launch
        // order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts that screen as Android would. */
    <T extends Activity> T siguiente(Class<T> clase) {
        return Robolectric.buildActivity(clase, abierta(clase)).setup().get();
    }

    static void toast(String texto) {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so that an identical later toast is not matched by this one.
        ShadowToast.reset();
    }

    static void escribir(Activity actividad, int id, String texto) {
        ((TextView) actividad.findViewById(id)).setText(texto);
    }

    static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    static void click(Activity actividad, int id) {
        actividad.findViewById(id).performClick();
    }

    Notification notificacion() {
        // Null when nothing was posted under id 1, which tests use to check that the notification
        // is gone.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    String notificado() {
        return notificacion().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** A user known to the server and stored on the phone, at a position whose address is Poblado. */
    void conectado() {
        new WebService().InsertarUsuario("Ana", "3100000000", CORREO, "clave");
        sql.InsertarUser(app, CORREO, "clave");
        sql.setCorreo(app, CORREO);
        sql.setMiLat(app, "6.2442");
        sql.setMiLng(app, "-75.5812");
        sql.setEstadoPosicion(app, "true");
        sql.setMiDireccion(app, "Poblado");
    }
}
