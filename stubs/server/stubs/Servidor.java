// Stand-in for the app's web service (http://taxi-api.example/api/) and for Google's directions
// service (http://maps.googleapis.com/maps/api/directions/xml), which can't be had here. Written from
// the app's calls in WebService and GMapV2Direction; it keeps users, services and taxis in memory and
// answers from that state. It listens on 127.0.0.1:80; the JVM's hosts file (stubs/hosts) points both
// host names there. The drivers' side (add a taxi, assign, arrive, cancel) is plain Java methods.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Servidor {
    public static final String FOTO = "http://taxi-api.example/foto.png";
    private static Servidor servidor;

    /** Seconds that a request waits for a taxi (TaxistaConsultarTiempo). */
    public int tiempo = 30;
    /** While true, the web service answers 503, as a server that is down. */
    public boolean caido;
    /** The one method that answers 503 while the rest work, or null. */
    public String falla;
    /** Every call to the web service, as "Method?query", in order. */
    public final List<String> llamadas = new CopyOnWriteArrayList<String>();
    public final Map<String, Usuario> usuarios = new HashMap<String, Usuario>();
    public final List<Taxi> taxis = new ArrayList<Taxi>();
    /** Every service opened, closed ones included. */
    public final List<Servicio> servicios = new ArrayList<Servicio>();

    public static class Usuario {
        public String nombre, celular, email, contrasena, lat, lng;
        public Servicio servicio;
    }

    public static class Servicio {
        public String lat, lng, direccion, comentario, estado, puntaje, valoracion;
        public Taxi taxi;
    }

    public static class Taxi {
        public String nombre, celular, movil, placa;
        public double lat, lng;
    }

    /** Starts the server once per JVM and hands it back empty. */
    public static synchronized Servidor iniciar() throws IOException {
        if (servidor == null) {
            servidor = new Servidor();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", servidor::atender);
            http.start();
        }
        synchronized (servidor) {
            servidor.tiempo = 30;
            servidor.caido = false;
            servidor.falla = null;
            servidor.llamadas.clear();
            servidor.usuarios.clear();
            servidor.taxis.clear();
            servidor.servicios.clear();
        }
        return servidor;
    }

    // ---------- THE DRIVERS' SIDE ----------
    public synchronized Taxi agregarTaxi(String nombre, String celular, String movil, String placa, double lat, double lng) {
        Taxi taxi = new Taxi();
        taxi.nombre = nombre;
        taxi.celular = celular;
        taxi.movil = movil;
        taxi.placa = placa;
        taxi.lat = lat;
        taxi.lng = lng;
        taxis.add(taxi);
        return taxi;
    }

    public synchronized void asignar(String email, Taxi taxi) {
        usuarios.get(email).servicio.taxi = taxi;
        usuarios.get(email).servicio.estado = "ASIGNADO";
    }

    public synchronized void llego(String email) {
        usuarios.get(email).servicio.estado = "MOVIL LLEGÓ";
    }

    public synchronized void cancelarConductor(String email) {
        usuarios.get(email).servicio.estado = "CANCELADO";
    }

    // ---------- HTTP ----------
    private synchronized void atender(HttpExchange exchange) throws IOException {
        String ruta = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<String, String>();
        if (query != null) {
            for (String par : query.split("&")) {
                String[] kv = par.split("=", 2);
                p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        if (ruta.equals("/foto.png")) {
            responder(exchange, "image/png", Files.readAllBytes(Paths.get("stubs/foto.png")));
        } else if (ruta.equals("/maps/api/directions/xml")) {
            responder(exchange, "application/xml; charset=utf-8", ruta(p.get("origin"), p.get("destination")).getBytes(StandardCharsets.UTF_8));
        } else {
            String metodo = ruta.replaceFirst("^/api/", "");
            boolean fallar = caido || metodo.equals(falla);
            llamadas.add(metodo + (query == null ? "" : "?" + query));
            if (fallar) {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            Object respuesta = api(metodo, p);
            String json = respuesta instanceof String ? "\"" + respuesta + "\"" : String.valueOf(respuesta);
            responder(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void responder(HttpExchange exchange, String tipo, byte[] cuerpo) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", tipo);
        exchange.sendResponseHeaders(200, cuerpo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    private Object api(String metodo, Map<String, String> p) {
        Usuario u = usuarios.get(p.getOrDefault("email", p.get("Email")));
        switch (metodo) {
            case "UsuarioInsertar":
                if (usuarios.containsKey(p.get("email"))) return false;
                u = new Usuario();
                u.nombre = p.get("nombre");
                u.celular = p.get("celular");
                u.email = p.get("email");
                u.contrasena = p.get("contrasena");
                usuarios.put(u.email, u);
                return true;
            case "UsuarioLogin":
                return u != null && u.contrasena.equals(p.get("Password"));
            case "UsuarioOlvido":
                return u != null;
            case "UsuarioCambiarPosicion":
                if (u == null) return false;
                u.lat = p.get("Lat");
                u.lng = p.get("Lng");
                return true;
            case "UsuarioInsertarServicio":
                if (u == null || p.getOrDefault("direccion", "").isEmpty()) return false;
                u.servicio = new Servicio();
                u.servicio.lat = p.get("lat");
                u.servicio.lng = p.get("lng");
                u.servicio.direccion = p.get("direccion");
                u.servicio.comentario = p.get("Comentario");
                u.servicio.estado = "EN ESPERA";
                servicios.add(u.servicio);
                return true;
            case "UsuarioConsultarTaxDisponible":
                List<String> libres = new ArrayList<String>();
                for (Taxi t : taxis) {
                    if (!ocupado(t)) libres.add(t.lat + "_" + t.lng + "_" + t.movil);
                }
                return String.join(";", libres);
            case "TaxistaConsultarTiempo":
                return String.valueOf(tiempo);
            case "UsuarioConsultarEstadoServicio":
                return u == null || u.servicio == null ? "" : u.servicio.estado;
            case "UsuarioConsultarInfoServicio":
                if (u == null || u.servicio == null || u.servicio.taxi == null) return "";
                Taxi t = u.servicio.taxi;
                return t.nombre + ";" + t.celular + ";" + t.movil + ";" + t.lat + ";" + t.lng + ";" + FOTO + ";" + t.placa;
            case "UsuarioCancelarServicio":
                if (u == null) return false;
                u.servicio = null;
                return true;
            case "UsuarioCambiarEstadoServicio":
                if (u == null || u.servicio == null) return false;
                u.servicio.estado = p.get("Estado");
                return true;
            case "UsuarioValorarServicio":
                if (u == null || u.servicio == null) return false;
                u.servicio.puntaje = p.get("Puntaje");
                u.servicio.valoracion = p.get("Comentario");
                u.servicio = null;
                return true;
            default:
                return "error";
        }
    }

    private boolean ocupado(Taxi taxi) {
        for (Usuario u : usuarios.values()) {
            if (u.servicio != null && u.servicio.taxi == taxi) return true;
        }
        return false;
    }

    /** A route along two sides of the rectangle that origin and destination span. */
    private static String ruta(String origen, String destino) {
        if (origen == null || destino == null) {
            return "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>";
        }
        String[] a = origen.split(","), b = destino.split(",");
        // The real directions service follows roads and gives each step more data, such as
        // distance, duration and a polyline. This stub always answers with exactly two steps that
        // hold only start and end locations. For example, origin 1,2 and destination 3,4 give one
        // step from 1,2 to 1,4 and a second step from 1,4 to 3,4.
        return "<DirectionsResponse><status>OK</status><route><leg>"
                + paso(a[0], a[1], a[0], b[1]) + paso(a[0], b[1], b[0], b[1])
                + "</leg></route></DirectionsResponse>";
    }

    private static String paso(String lat1, String lng1, String lat2, String lng2) {
        return "<step><start_location><lat>" + lat1 + "</lat><lng>" + lng1 + "</lng></start_location>"
                + "<end_location><lat>" + lat2 + "</lat><lng>" + lng2 + "</lng></end_location></step>";
    }
}
