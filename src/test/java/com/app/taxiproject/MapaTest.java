/*
 * Exercises the map screen PedirServicio and its request form PedirServicioTrans with Robolectric.
 * It covers location updates through BackgroundLocationService, marker and camera updates,
 * requesting a taxi, saved favourite places, reopening at a stored stage, logging out and leaving.
 * Tests set values directly in ConsultaSQLite and on the server, start screens, and use pasan to
 * let the screen's timers run. Most checks therefore read state the app picked up by itself.
 */
package com.app.taxiproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 5 to 8 and 14 to 16: position, map, request, favourite, restore, log out, close. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest extends Host {

    /** The geocoder of a device: the address of a fix. */
    @Implements(Geocoder.class)
    public static class GeocoderConDireccion {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address direccion = new Address(Locale.ROOT);
            direccion.setAddressLine(0, "Calle " + lat);
            return Collections.singletonList(direccion);
        }
    }

    MarkerOptions yo(PedirServicio mapa) {
        // Reads the MarkerOptions held by the screen's Yo field.
        return mapa.Yo.options;
    }

    @Test
    @Config(shadows = GeocoderConDireccion.class)
    public void posicionSeGuardaYSeEnviaAlServidor() {
        new WebService().InsertarUsuario("Ana", "3100000000", CORREO, "clave");
        sql.setCorreo(app, CORREO);
        Robolectric.setupActivity(PedirServicio.class);
        // Setting up PedirServicio starts BackgroundLocationService; creating the service from
        // that intent registers its listener with the shadow LocationManager.
        Intent servicio = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundLocationService.class.getName(), servicio.getComponent().getClassName());
        Robolectric.buildService(BackgroundLocationService.class, servicio).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.25);
        fix.setLongitude(-75.56);
        // Delivers one reading to every registered listener, as a provider would.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Geocoding and the upload run on a background task, so the test waits for the server to
        // hold the new longitude.
        esperar(() -> "-75.56".equals(servidor.usuarios.get(CORREO).lng));
        assertEquals("6.25", servidor.usuarios.get(CORREO).lat);
        assertEquals(6.25, sql.getMiLat(app), 0);
        assertEquals(-75.56, sql.getMiLng(app), 0);
        assertTrue(sql.getEstadoPosicion(app));
        assertEquals("Calle 6.25", sql.getMiDireccion(app));
    }

    @Test
    public void mapaMuestraMiPosicionYCambiaDeTipo() {
        conectado();
        PedirServicio mapa = Robolectric.setupActivity(PedirServicio.class);
        // The marker and camera start from the position and address that conectado stored.
        assertEquals("MI UBICACION", yo(mapa).title);
        assertEquals("Poblado", yo(mapa).snippet);
        assertEquals(6.2442, yo(mapa).position.latitude, 0);
        assertEquals("Poblado", texto(mapa, R.id.txtDireccion));
        assertEquals(6.2442, mapa.mapa.camera.target.latitude, 0);
        click(mapa, R.id.BtnSatelite);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapa.mapa.mapType);
        click(mapa, R.id.BtnMapa);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapa.mapa.mapType);
        sql.setMiLat(app, "6.25");
        // Re-centering reads the stored position anew: 6.25 here, at zoom 16, with the info window
        // open.
        click(mapa, R.id.btnMiPos);
        assertEquals(6.25, mapa.mapa.camera.target.latitude, 0);
        assertEquals(16, mapa.mapa.camera.zoom, 0);
        assertTrue(mapa.Yo.infoWindowShown);
        sql.setMiLat(app, "6.26");
        sql.setMiDireccion(app, "Laureles");
        // Five seconds on, the marker and address label follow the new stored values without any
        // location callback. The marker count stays 1, so the marker is moved rather than added.
        pasan(5);
        assertEquals(6.26, yo(mapa).position.latitude, 0);
        assertEquals("Laureles", texto(mapa, R.id.txtDireccion));
        assertEquals(1, mapa.mapa.markers.size());
    }

    @Test
    public void solicitarPideElTaxiYMuestraLosCercanos() {
        conectado();
        // From the stored 6.2442, -75.5812, the first taxi lies about 0.16 km away and the second
        // about 6.2 km north; only the first is shown later.
        servidor.agregarTaxi("Luis", "3001234567", "12", "ABC123", 6.2450, -75.5800);
        servidor.agregarTaxi("Pedro", "3007654321", "40", "XYZ987", 6.3000, -75.5812);
        PedirServicio mapa = Robolectric.setupActivity(PedirServicio.class);
        click(mapa, R.id.btnSolicitar);
        Intent pedido = abierta(PedirServicioTrans.class);
        PedirServicioTrans trans = Robolectric.buildActivity(PedirServicioTrans.class, pedido).setup().get();
        // The form opens with the stored address filled in.
        assertEquals("Poblado", texto(trans, R.id.txtServicioDireccion));
        click(trans, R.id.btnServicio);
        toast("Faltan campos obligatorios.");
        escribir(trans, R.id.txtServicioDireccion, "Calle 50");
        escribir(trans, R.id.txtServicioComentario, "Casa blanca");
        click(trans, R.id.btnServicio);
        esperar(trans::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trans).getResultCode());
        assertEquals("EN ESPERA", servidor.usuarios.get(CORREO).servicio.estado);
        assertEquals("Calle 50", servidor.usuarios.get(CORREO).servicio.direccion);
        assertEquals("Casa blanca", servidor.usuarios.get(CORREO).servicio.comentario);
        // Consumes the service started when the map opened, so the later check finds the next one
        // started.
        shadowOf(mapa).getNextStartedService();
        servidor.falla = "UsuarioConsultarTaxDisponible";
        // The first delivery meets a failing taxi lookup, and the test only waits for that call.
        // It then delivers the same result again to show that the screen recovers.
        shadowOf(mapa).receiveResult(pedido, Activity.RESULT_OK, shadowOf(trans).getResultIntent());
        esperar(() -> servidor.llamadas.contains(servidor.falla));
        servidor.falla = null;
        shadowOf(mapa).receiveResult(pedido, Activity.RESULT_OK, shadowOf(trans).getResultIntent());
        esperar(() -> mapa.Taxis.size() == 1);
        assertEquals("12", mapa.Taxis.get(0).options.title);
        // Two markers: the user's and the one nearby taxi, titled "12", the third value given to
        // agregarTaxi.
        assertEquals(2, mapa.mapa.markers.size());
        assertEquals(View.VISIBLE, mapa.framBuscando.getVisibility());
        assertEquals(View.INVISIBLE, mapa.framPedirServicio.getVisibility());
        assertEquals("EN ESPERA", sql.getEstadoServicio(app));
        assertEquals(ServicesTimer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Once a request is waiting, ServicesTimer has been started and the location service
        // stopped.
        assertEquals(BackgroundLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Buscando Moviles", notificado());
    }

    @Test
    public void solicitarSinPosicionOConDireccionRechazada() {
        PedirServicio mapa = Robolectric.setupActivity(PedirServicio.class);
        click(mapa, R.id.btnSolicitar);
        toast("No se puede solicitar servicio porque no se hay ubicacion.");
        assertNull(shadowOf(app).getNextStartedActivity());
        sql.setMiLat(app, "0");
        sql.setMiLng(app, "0");
        // A 0, 0 position counts as missing: both fields are filled, yet the missing-fields toast
        // appears.
        sql.setEstadoPosicion(app, "true");
        sql.setCorreo(app, "nadie@correo.co");
        PedirServicioTrans trans = Robolectric.setupActivity(PedirServicioTrans.class);
        escribir(trans, R.id.txtServicioDireccion, "Poblado");
        escribir(trans, R.id.txtServicioComentario, "Porteria");
        click(trans, R.id.btnServicio);
        toast("Faltan campos obligatorios.");
        sql.setMiLat(app, "6.2442");
        sql.setMiLng(app, "-75.5812");
        click(trans, R.id.btnServicio);
        // With a real position the request is refused as an invalid address and the form stays
        // open; the server knows no user for this email.
        toast("Direccion no valida.");
        assertFalse(trans.isFinishing());
    }

    @Test
    public void favoritoSeGuardaYSeUsaCercaDeEl() {
        conectado();
        PedirServicioTrans trans = Robolectric.setupActivity(PedirServicioTrans.class);
        escribir(trans, R.id.txtServicioDireccion, "Casa");
        escribir(trans, R.id.txtServicioComentario, "Porton azul");
        click(trans, R.id.btnDireccion);
        toast("Dirección guardada");
        assertEquals(R.drawable.favoritos1, shadowOf(trans.findViewById(R.id.btnDireccion).getBackground()).getCreatedFromResId());
        // 6.24425 is about 5.6 m north of the saved spot, so the form refills from the favourite
        // and the map shows its name with the favoritos2 background.
        sql.setMiLat(app, "6.24425");
        trans = Robolectric.setupActivity(PedirServicioTrans.class);
        assertEquals("Casa", texto(trans, R.id.txtServicioDireccion));
        assertEquals("Porton azul", texto(trans, R.id.txtServicioComentario));
        PedirServicio mapa = Robolectric.setupActivity(PedirServicio.class);
        assertEquals("Casa", yo(mapa).snippet);
        assertEquals(R.drawable.favoritos2, shadowOf(mapa.Fav.getBackground()).getCreatedFromResId());
        // 6.2452 is about 111 m away, so after the next refresh the snippet falls back to the
        // stored address.
        sql.setMiLat(app, "6.2452");
        sql.setMiDireccion(app, "Poblado");
        pasan(5);
        assertEquals("Poblado", yo(mapa).snippet);
        trans = Robolectric.setupActivity(PedirServicioTrans.class);
        escribir(trans, R.id.txtServicioComentario, "Porton azul");
        click(trans, R.id.btnDireccion);
        toast("Dirección guardada");
        // Only the comment is typed; saving here adds a second entry instead of replacing the
        // first.
        assertEquals(2, sql.ConsultarDireccion(app).size());
    }

    @Test
    public void restaurarMuestraLaEtapaGuardada() {
        conectado();
        sql.setEstadoServicio(app, "EN ESPERA");
        PedirServicio mapa = Robolectric.setupActivity(PedirServicio.class);
        assertEquals(View.VISIBLE, mapa.framBuscando.getVisibility());
        assertEquals(View.INVISIBLE, mapa.framPedirServicio.getVisibility());
        sql.setEstadoServicio(app, "ASIGNADO");
        sql.setNombreTaxista(app, "LUIS");
        sql.setLatTaxista(app, "6.245");
        sql.setLngTaxista(app, "-75.58");
        // ASIGNADO reopens with the taxi frame and the stored driver name.
        mapa = Robolectric.setupActivity(PedirServicio.class);
        assertEquals(View.VISIBLE, mapa.framMovil.getVisibility());
        assertEquals("TAXISTA: LUIS", texto(mapa, R.id.txtNombreTaxi));
        String[][] etapas = {{"CANCELADO", "Servicio cancelado por el conductor."}, {"TIEMPO", "No hay moviles disponible, intentelo nuevamente."}};
        for (String[] etapa : etapas) {
            sql.setEstadoServicio(app, etapa[0]);
            // A new local per loop gives the lambda below an effectively final variable, since
            // mapa is reassigned.
            PedirServicio restaurado = Robolectric.setupActivity(PedirServicio.class);
            AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("SERVICIO CANCELADO", shadowOf(dialogo).getTitle().toString());
            assertEquals(etapa[1], shadowOf(dialogo).getMessage().toString());
            // The stored stage is cleared as soon as the dialog appears, before any button is
            // pressed.
            assertEquals("", sql.getEstadoServicio(app));
            dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            esperar(() -> restaurado.framPedirServicio.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void cerrarSesionBorraElUsuarioYVuelveALogin() {
        conectado();
        PedirServicio mapa = Robolectric.setupActivity(PedirServicio.class);
        shadowOf(mapa).clickMenuItem(R.id.sub1);
        assertTrue(mapa.isFinishing());
        // Logging out leaves both stored login fields empty, so the next startup goes to Login.
        assertArrayEquals(new String[]{"", ""}, sql.ConsultarLogin(app));
        siguiente(Incial.class);
        abierta(Login.class);
    }

    @Test
    public void cerrarDetieneTodoSoloEnLaEtapaDePedir() {
        conectado();
        sql.setEstadoServicio(app, "EN ESPERA");
        // A screen destroyed while waiting no longer reacts: ten seconds with CANCELADO stored
        // raise no dialog.
        Robolectric.buildActivity(PedirServicio.class).setup().destroy();
        sql.setEstadoServicio(app, "CANCELADO");
        pasan(10);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        sql.setEstadoServicio(app, "EN ESPERA");
        PedirServicio mapa = Robolectric.setupActivity(PedirServicio.class);
        mapa.onBackPressed();
        shadowOf(mapa).clickMenuItem(android.R.id.home);
        // While a request is waiting, back and the home menu item only send the task to the back.
        assertFalse(mapa.isFinishing());
        assertTrue(shadowOf(mapa).isTaskMovedToBack());
        sql.setEstadoServicio(app, "");
        mapa = Robolectric.setupActivity(PedirServicio.class);
        mapa.onBackPressed();
        assertTrue(mapa.isFinishing());
        // With no active stage, back finishes the screen, stops ServicesTimer and then the
        // location service, and removes the notification. After that the marker ignores stored
        // changes.
        assertEquals(ServicesTimer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BackgroundLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(notificacion());
        sql.setMiLat(app, "6.26");
        pasan(10);
        assertEquals(6.2442, yo(mapa).position.latitude, 0);
    }
}
