/*
 * Drives the sign-in screens through Robolectric against the test server: startup with or without
 * stored credentials, login, registration and the forgotten-password form. Each test types and
 * clicks through Host's helpers. It then checks which screen was started, which toast appeared,
 * and what the server and ConsultaSQLite hold afterwards.
 */
package com.app.taxiproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 4: start and auto-login, log in, register, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccesoTest extends Host {

    @Test
    public void inicioConUsuarioGuardadoAbrePedirServicio() {
        conectado();
        sql.setEstadoServicio(app, "ASIGNADO");
        // With a login the server accepts, startup lands on PedirServicio, and the stored service
        // state no longer holds ASIGNADO.
        Robolectric.setupActivity(Incial.class);
        abierta(PedirServicio.class);
        assertEquals("", sql.getEstadoServicio(app));
        // The plus and at signs of CORREO arrive percent-encoded as %2B and %40 in the login call.
        assertTrue(servidor.llamadas.contains("UsuarioLogin?Email=ana%2Btaxi%40correo.co&Password=clave"));
    }

    @Test
    public void inicioSinUsuarioConClaveViejaOSinServidorNoEntra() {
        // Three startups in a row: no stored user, stored credentials the server does not know,
        // and an unreachable server. Each ends on Login, and abierta consumes one started screen
        // per check.
        Robolectric.setupActivity(Incial.class);
        abierta(Login.class);
        sql.InsertarUser(app, CORREO, "vieja");
        Robolectric.setupActivity(Incial.class);
        abierta(Login.class);
        servidor.caido = true;
        Robolectric.setupActivity(Incial.class);
        toast("Error en la conexion con el servidor.");
        abierta(Login.class);
    }

    @Test
    public void loginGuardaElUsuarioYAbrePedirServicio() {
        // The ampersand in the password checks that it reaches the server whole rather than
        // splitting the query string.
        new WebService().InsertarUsuario("Ana", "3100000000", CORREO, "cl&ve");
        Login login = Robolectric.setupActivity(Login.class);
        escribir(login, R.id.TxtEmailLogin, CORREO);
        escribir(login, R.id.TxtPasswordLogin, "otra");
        click(login, R.id.BtnLogin);
        toast("Email o contrasena incorrecta.");
        escribir(login, R.id.TxtPasswordLogin, "cl&ve");
        click(login, R.id.BtnLogin);
        abierta(PedirServicio.class);
        // The stored pair matches the accepted password, not the rejected one typed first.
        assertArrayEquals(new String[]{CORREO, "cl&ve"}, sql.ConsultarLogin(app));
    }

    @Test
    public void loginPideLosCamposYEnlazaRegistroYOlvido() {
        Login login = Robolectric.setupActivity(Login.class);
        escribir(login, R.id.TxtEmailLogin, CORREO);
        // An email alone is not enough to attempt a login.
        click(login, R.id.BtnLogin);
        toast("Faltan campos obligatorios.");
        click(login, R.id.txtRegistrase);
        // Both links are clicked on the same Login instance, and each starts its own screen.
        abierta(Principal.class);
        click(login, R.id.txtOlvidoPass);
        abierta(OlvidoContrasena.class);
    }

    @Test
    public void registroCreaElUsuarioYAbrePedirServicio() {
        Principal registro = Robolectric.setupActivity(Principal.class);
        escribir(registro, R.id.txtName, "Ana María");
        escribir(registro, R.id.txtCel, "3100000000");
        escribir(registro, R.id.txtEmail, CORREO);
        escribir(registro, R.id.txtPass, "cl&ve");
        escribir(registro, R.id.txtPass1, "cl&ve");
        click(registro, R.id.btnNext);
        abierta(PedirServicio.class);
        // The accented name and the ampersand password are stored by the server exactly as typed.
        assertEquals("Ana María", servidor.usuarios.get(CORREO).nombre);
        assertEquals("cl&ve", servidor.usuarios.get(CORREO).contrasena);
        assertEquals(CORREO, sql.getCorreo(app));
        assertArrayEquals(new String[]{CORREO, "cl&ve"}, sql.ConsultarLogin(app));
    }

    @Test
    public void registroRechazaCamposClavesDistintasYUsuarioExistente() {
        new WebService().InsertarUsuario("Ana", "3100000000", CORREO, "clave");
        Principal registro = Robolectric.setupActivity(Principal.class);
        escribir(registro, R.id.txtName, "Otra");
        escribir(registro, R.id.txtCel, "3200000000");
        escribir(registro, R.id.txtEmail, CORREO);
        escribir(registro, R.id.txtPass, "clave");
        // The confirmation field is still empty here.
        click(registro, R.id.btnNext);
        toast("Faltan campos obligatorios.");
        escribir(registro, R.id.txtPass1, "clave2");
        click(registro, R.id.btnNext);
        toast("Las contraseñas no coinciden.");
        escribir(registro, R.id.txtPass1, "clave");
        click(registro, R.id.btnNext);
        // A duplicate email is refused, and the existing record keeps its original name.
        toast("Este usuario ya existe.");
        assertEquals("Ana", servidor.usuarios.get(CORREO).nombre);
        registro.onBackPressed();
        // Back from registration returns to Login.
        abierta(Login.class);
    }

    @Test
    public void olvidoAvisaSiElCorreoEstaRegistrado() {
        new WebService().InsertarUsuario("Ana", "3100000000", CORREO, "clave");
        OlvidoContrasena olvido = Robolectric.setupActivity(OlvidoContrasena.class);
        escribir(olvido, R.id.txtCorreoOlvido, CORREO);
        click(olvido, R.id.btnEnviarOlvido);
        // The same form takes repeated submissions, and the toast depends on whether the typed
        // email is registered.
        toast("Su contraseña fue enviada al correo.");
        escribir(olvido, R.id.txtCorreoOlvido, "nadie@correo.co");
        click(olvido, R.id.btnEnviarOlvido);
        toast("Su correo no esta registrado.");
        olvido.onBackPressed();
        abierta(Login.class);
    }
}
