/*
 * Builds GET request URLs for a taxi backend's user operations and returns the server's text
 * reply. Each public method takes the base address from sql.geturlapi(), adds an endpoint name and
 * query, and percent-encodes free-text values with Encoding. It then passes the URL to
 * getHttpClient, which turns spaces into %20 and runs a blocking GET on the calling thread.
 * getHttpClient strips double quotes from the body and returns the literal "error" on any failure,
 * so callers must compare the result against that string.
 */
package com.app.taxiproject;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebService {
    /**
     * The base address is read again on every request, so a change to what geturlapi returns
     * applies to the next call.
     */
    ConsultaSQLite sql = new ConsultaSQLite();

    // --------- REMPLAZAR "espacios" POR %20 ----------
    private String Replace(String URL) {
        try {
            // Spaces become %20 before trim runs, so trailing spaces are kept as %20 rather than
            // cut: "Calle 5 " becomes "Calle%205%20".
            URL = URL.replace(" ", "%20");
            URL = URL.trim();
        } catch (Exception e) {
            URL = Encoding(URL);
        }
        return URL;
    }

    // --------- MÉTODO QUE SE ENCARGA DE CODIFICAR UNA URL A UTF-8, PARA LOS STRING CON ACENTOS O ESPECIALES ---
    private String Encoding(String URL) {
        try {
            URL = URLEncoder.encode(URL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            URL = Replace(URL);
        }
        return URL;
    }

    // ---------- AQUI ES DONDE SE ENCARGA DE INSETAR URL Y DEVOLVER RESPUESTA DEL SERVER -----------------------
    private String getHttpClient(String URL) {
        // Permitting everything lets this thread, including the main thread, open network
        // connections without a StrictMode violation; the policy stays set on that thread after
        // the call.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Values already passed through Encoding contain no spaces, so this only affects spaces in
        // the base address or in values inserted unencoded.
        URL = Replace(URL);
        String addressResponse;

        try {

            HttpClient Client = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(URL);
            // BasicResponseHandler returns the body as a string and throws for a status of 300 or
            // above, which lands in the catch and yields "error".
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            addressResponse = Client.execute(httpget, responseHandler);
            // Removing every double quote turns a JSON string body such as "ok" (with quotes) into
            // ok.
            addressResponse = addressResponse.replace("\"", "");
            Log.e("URL", addressResponse);

        } catch (Exception e) {
            // A server reply that is literally error cannot be told apart from this failure value.
            addressResponse = "error";
            Log.e("ERROR", e.toString());
        }
        return addressResponse;
    }



    // ********************* AHORA SI LOS MÉTODOS QUE SE CONSUMEN EN LOS DIFERENTES ACTIVITY ******************************

    // ---------- DATOS DE CADA LOGEADO Y REGISTRADO EN LA APLICACIÓN ----------------------------------------
    public String InsertarUsuario(String nombre, String celular, String email, String contrasena) {
        String URL = String.format("%s%s", sql.geturlapi(), "UsuarioInsertar?nombre="+Encoding(nombre)+"&celular="+Encoding(celular)+"&email="+Encoding(email)+"&contrasena="+Encoding(contrasena));
        return getHttpClient(URL);
    }

    public String InciarSesion(String Email, String Contrasena) {
        String URL = String.format("%s%s", sql.geturlapi(), "UsuarioLogin?Email="+Encoding(Email)+"&Password="+Encoding(Contrasena));
        return getHttpClient(URL);
    }

    public String InsertarServicioUsuario(String correo,String Latitude,String Longitude,String Direccion, String Comentario)
    {
        Direccion = Encoding(Direccion);
        Comentario = Encoding(Comentario);

        // Latitude and Longitude go into the query exactly as passed; only the email, address and
        // comment are encoded.
        String URL = String.format("%s%s", sql.geturlapi(), "UsuarioInsertarServicio?"
        +"email="+Encoding(correo)+"&lat="+Latitude+"&lng="+Longitude+"&direccion="+Direccion+"&Comentario="+Comentario);

        return getHttpClient(URL);
    }

    public String ModificarPosicionUsuario(String email, String Lat, String Lng) {
        String URL = String.format("%s%s", sql.geturlapi(), "UsuarioCambiarPosicion?email="+Encoding(email)+"&Lat="+Lat+"&Lng="+Lng);
        return getHttpClient(URL);
    }


    public String CancelarServices(String email) {
        String URL = String.format("%s%s", sql.geturlapi(), "UsuarioCancelarServicio?email="+Encoding(email));
        return getHttpClient(URL);
    }

    public String ConsultarEstadoServicio(String email) {
        String URL = String.format("%s%s", sql.geturlapi(), "UsuarioConsultarEstadoServicio?email="+Encoding(email));
        return getHttpClient(URL);
    }

    public String ConsultarInfoServicio(String email) {
        String URL = String.format("%s%s", sql.geturlapi(), "UsuarioConsultarInfoServicio?email="+Encoding(email));
        return getHttpClient(URL);
    }

    public String ConsultarTaxDisponible() {
        String URL = String.format("%s%s", sql.geturlapi(), "UsuarioConsultarTaxDisponible");
        return getHttpClient(URL);
    }
    public String CambiarEstadoServicio(String email, String Estado) {
        // Estado is inserted exactly as passed, while the email is encoded.
        String URL = String.format("%s%s", sql.geturlapi(), "UsuarioCambiarEstadoServicio?Email="+Encoding(email)+"&Estado="+Estado);
        return getHttpClient(URL);
    }

    public String ConsultarTiempo() {
        String URL = String.format("%s%s", sql.geturlapi(), "TaxistaConsultarTiempo");
        return getHttpClient(URL);
    }

    public String Valoracion(String email, float puntaje,String comentario) {
        //------------- CODIFICAR EL COMENTARIO PARA LA URL -------------------------------------------------
        String Comentario = Encoding(comentario);
        // The float is appended by string concatenation, so 4.5f becomes "4.5" and 4f becomes
        // "4.0".
        String URL = String.format("%s%s", sql.geturlapi(), "UsuarioValorarServicio?Email="+Encoding(email)+"&Puntaje="+puntaje+"&Comentario="+Comentario);
        return getHttpClient(URL);
    }

    public String Olvido(String email) {
        String URL = String.format("%s%s", sql.geturlapi(), "UsuarioOlvido?email="+Encoding(email));
        return getHttpClient(URL);
    }
}
