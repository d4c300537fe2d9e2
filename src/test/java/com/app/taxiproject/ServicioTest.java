/*
 * Follows a taxi request after it is sent: assignment, the route on the map, the driver's arrival,
 * cancellations, calling the driver and the final rating. esperando puts a waiting request on the
 * server and the phone, opens PedirServicio and creates ServicesTimer directly. Tests then change
 * the server's state and advance the looper with pasan so that the timer's polling picks the
 * change up.
 */
package com.app.taxiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.android.gms.maps.model.PolylineOptions;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Servidor;

/** Jobs 9 to 13: follow the service, cancel it, call the driver, the taxi arrived, rate the ride. */
@RunWith(RobolectricTestRunner.class)
public class ServicioTest extends Host {
    /**
     * The taxi added by esperando, kept for servidor.asignar.
     */
    Servidor.Taxi taxi;

    /** A request waiting for a taxi, as PedirServicio leaves it, with ServicesTimer polling. */
    PedirServicio esperando() {
        conectado();
        taxi = servidor.agregarTaxi("Luis", "3001234567", "12", "abc123", 6.2450, -75.5800);
        new WebService().InsertarServicioUsuario(CORREO, "6.2442", "-75.5812", "Poblado", "Porteria");
        sql.setEstadoServicio(app, "EN ESPERA");
        PedirServicio mapa = Robolectric.setupActivity(PedirServicio.class);
        // Only created, so onCreate runs without a start command.
        Robolectric.buildService(ServicesTimer.class).create();
        return mapa;
    }

    @Test
    public void seguirServicioHastaQueLlegaElMovil() {
        PedirServicio mapa = esperando();
        // The first info poll after assignment meets a server failure. Once that call is seen, the
        // next poll succeeds and stores ASIGNADO.
        servidor.falla = "UsuarioConsultarInfoServicio";
        servidor.asignar(CORREO, taxi);
        pasan(4);
        esperar(() -> servidor.llamadas.stream().anyMatch(l -> l.startsWith("UsuarioConsultarInfoServicio")));
        servidor.falla = null;
        pasan(4);
        esperar(() -> "ASIGNADO".equals(sql.getEstadoServicio(app)));
        // The plate given in lowercase appears uppercased in the notification and the labels.
        assertEquals("Esperando Movil 12/ABC123", notificado());
        // A fresh PedirServicio is started after assignment; three more seconds let the open
        // screen switch to the taxi frame.
        abierta(PedirServicio.class);
        pasan(3);
        assertEquals(View.VISIBLE, mapa.framMovil.getVisibility());
        assertEquals(View.INVISIBLE, mapa.framBuscando.getVisibility());
        assertEquals("TAXISTA: LUIS", texto(mapa, R.id.txtNombreTaxi));
        assertEquals("MOVIL: 12/ABC123", texto(mapa, R.id.txtMovil));
        assertEquals("CELULAR: 3001234567", texto(mapa, R.id.txtCelular));
        assertEquals("12/ABC123", mapa.El.options.title);
        assertEquals(6.245, mapa.El.options.position.latitude, 0);
        // Waits until both the route line and the user's picture have arrived, since neither is
        // ready synchronously.
        esperar(() -> mapa.mapa.lines.size() == 1 && ((ImageView) mapa.findViewById(R.id.imageUsuario)).getDrawable() != null);
        PolylineOptions ruta = mapa.mapa.lines.get(0);
        assertEquals(Color.RED, ruta.color);
        // The red line runs from the stored position, latitude 6.2442, to the taxi's longitude
        // -75.58.
        assertEquals(4, ruta.points.size());
        assertEquals(6.2442, ruta.points.get(0).latitude, 0);
        assertEquals(-75.58, ruta.points.get(3).longitude, 0);
        servidor.llego(CORREO);
        pasan(4);
        abierta(Movil.class);
        assertEquals("MOVIL LLEGÓ", sql.getEstadoServicio(app));
    }

    @Test
    public void cancelacionDelConductorAvisaYVuelveAPedir() {
        PedirServicio mapa = esperando();
        servidor.cancelarConductor(CORREO);
        pasan(4);
        abierta(PedirServicio.class);
        // The server no longer holds a service for the user once the driver's cancellation is
        // noticed.
        assertNull(servidor.usuarios.get(CORREO).servicio);
        pasan(3);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SERVICIO CANCELADO", shadowOf(dialogo).getTitle().toString());
        assertEquals("El servicio fue cancelado", shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> mapa.framPedirServicio.getVisibility() == View.VISIBLE);
        sql.setEstadoServicio(app, "CANCELADO");
        pasan(10);
        // After dismissing, a stored CANCELADO raises no second dialog: the latest dialog is still
        // the same object.
        assertSame(dialogo, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sinMovilesEnElTiempoSeCancela() {
        // Set before esperando inserts the request; pasan(8) then advances the same eight seconds.
        servidor.tiempo = 8;
        esperando();
        pasan(8);
        esperar(() -> "TIEMPO".equals(sql.getEstadoServicio(app)));
        assertNull(servidor.usuarios.get(CORREO).servicio);
        abierta(PedirServicio.class);
        pasan(3);
        assertEquals("No hay moviles disponible, intentelo nuevamente.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cancelarMiServicioVuelveAPedirYDetieneElSeguimiento() {
        PedirServicio mapa = esperando();
        click(mapa, R.id.btnCancelarServicio1);
        Intent pedido = abierta(CancelarServicio.class);
        CancelarServicio cancelar = Robolectric.buildActivity(CancelarServicio.class, pedido).setup().get();
        // No finishes synchronously; Si waits for the server before finishing with RESULT_OK.
        click(cancelar, R.id.btnNo);
        assertTrue(cancelar.isFinishing());
        cancelar = Robolectric.buildActivity(CancelarServicio.class, pedido).setup().get();
        click(cancelar, R.id.btnSi);
        esperar(cancelar::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cancelar).getResultCode());
        assertNull(servidor.usuarios.get(CORREO).servicio);
        // Clearing the record makes the next started service the one restarted after the result.
        shadowOf(app).clearStartedServices();
        shadowOf(mapa).receiveResult(pedido, Activity.RESULT_OK, shadowOf(cancelar).getResultIntent());
        esperar(() -> mapa.framPedirServicio.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, mapa.framBuscando.getVisibility());
        // Cancelling stops ServicesTimer and starts the location service again.
        assertEquals(ServicesTimer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BackgroundLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("", sql.getEstadoServicio(app));
        sql.setEstadoServicio(app, "CANCELADO");
        pasan(10);
        // Because the stage was cleared, a later CANCELADO raises no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void llamarAlConductorDesdeElMapaYDesdeMovil() {
        conectado();
        sql.setCelularTaxista(app, "3001234567");
        // The map's and Movil's contact buttons both place a call to the stored driver number.
        click(Robolectric.setupActivity(PedirServicio.class), R.id.btnContacto1);
        Intent llamada = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:3001234567", llamada.getDataString());
        click(Robolectric.setupActivity(Movil.class), R.id.btnContacto2);
        llamada = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:3001234567", llamada.getDataString());
    }

    /** The taxi has arrived: Movil as ServicesTimer opens it. */
    Movil llego() {
        // Assignment and arrival are both set before the first poll, so one four-second step goes
        // straight to Movil.
        esperando();
        servidor.asignar(CORREO, taxi);
        servidor.llego(CORREO);
        pasan(4);
        return siguiente(Movil.class);
    }

    static AlertDialog confirmar(Movil movil, int boton) {
        click(movil, boton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive answer, both confirm buttons lead to the rating dialog, and its title
        // is what this waits for.
        esperar(() -> "Valoracion Conductor".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void movilMuestraAlConductorYConfirmaElAbordaje() {
        Movil movil = llego();
        assertEquals("TAXISTA: LUIS", texto(movil, R.id.txtTaxistaNombre));
        assertEquals("MOVIL: 12/ABC123", texto(movil, R.id.txtTaxistaMovil));
        assertEquals("CELULAR: 3001234567", texto(movil, R.id.txtTaxistaCelular));
        assertEquals("¡Su movil ha llegado!", notificado());
        esperar(() -> ((ImageView) movil.findViewById(R.id.imageTaxista)).getDrawable() != null);
        confirmar(movil, R.id.btnNoLLego);
        // Not arrived and boarded are sent as different server states on the same service.
        assertEquals("MOVIL NO LLEGO", servidor.usuarios.get(CORREO).servicio.estado);
        confirmar(movil, R.id.btnAborde);
        assertEquals("ABORDO", servidor.usuarios.get(CORREO).servicio.estado);
    }

    @Test
    public void valorarEnviaLaValoracionYCierraLaApp() {
        Movil movil = llego();
        AlertDialog valoracion = confirmar(movil, R.id.btnAborde);
        // The rating dialog's view holds the stars at child 1 and the comment at child 2.
        ViewGroup vista = (ViewGroup) shadowOf(valoracion).getView();
        ((RatingBar) vista.getChildAt(1)).setRating(5);
        ((EditText) vista.getChildAt(2)).setText("Muy amable");
        servidor.caido = true;
        valoracion.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        toast("Error en la conexion con el servidor.");
        // With the server down, sending fails with a toast and the dialog stays up.
        assertTrue(valoracion.isShowing());
        servidor.caido = false;
        boolean[] salio = {false};
        // System.exit would end the test JVM, so this manager records the exit and throws instead.
        // checkPermission allows everything else, including removing the manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                salio[0] = true;
                throw new SecurityException("System.exit");
            }
            @Override
            public void checkPermission(Permission perm) {}
        });
        try {
            valoracion.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            esperar(() -> salio[0]);
        } catch (RuntimeException e) {
            assertTrue(salio[0]);
        } finally {
            System.setSecurityManager(null);
        }
        Servidor.Servicio servicio = servidor.servicios.get(0);
        // A rating of 5 arrives as "5.0". The user's service is cleared, the notification is
        // removed and Movil is finishing.
        assertEquals("5.0", servicio.puntaje);
        assertEquals("Muy amable", servicio.valoracion);
        assertNull(servidor.usuarios.get(CORREO).servicio);
        assertNull(notificacion());
        assertTrue(movil.isFinishing());
    }
}
