package congreso;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the congress's HTTP/JSON server, which cannot be had here. It serves
 * GET /dataciamxx/&lt;endpoint&gt; on 127.0.0.1:8283 from a data file holding the rows of each table:
 * each answer wraps the rows in the array key that the app reads and sets on every row the version
 * key that the app compares, the sum of the rows' incremental values. It also answers registration
 * codes (always unpaid: the registration office decides who has paid), records attendance calls and
 * serves the placeholder images of stubs/img by name.
 */
public class CongresoServer {
    public static final int PUERTO = 8283;
    static final String RAIZ = "/dataciamxx/";
    /** endpoint, array key, version key */
    static final String[][] TABLAS = {
            {"ipmobil", "IPMobil", "incremental"},
            {"submenuapp", "Submenu", "sumadeverificacion"},
            {"inscripciones", "Incscripciones", "incremental"},
            {"foros", "Foros", "sumadeverificacion"},
            {"mapa", "mapas", "sumadeverificacion"},
            {"expomedica", "Expo", "incremental"},
            {"trabajoslibres", "Trabajos", "incremental"},
            {"bienvenida", "Bienvenida", "sumaChecksum"},
            {"ponentes", "Ponentes", "sumadeverificacion"},
            {"magistrales", "Magistrales", "sumachecksum"},
            {"cursolist", "Cursos", "sumadeverificacion"},
            {"cursocompleto", "Cursos", "sumadeverificacion"},
            {"modulolist", "Modulos", "sumaVerificacion"},
            {"modulocompleto", "Ponencias", "sumadeverificacion"}};

    private final HttpServer server;
    private final JSONObject datos;
    private final Path imagenes;
    /** The query of every attendance call received, in order. */
    public final List<String> asistencias = new CopyOnWriteArrayList<>();

    public CongresoServer(String archivoDatos) throws Exception {
        datos = new JSONObject(new String(Files.readAllBytes(Paths.get(archivoDatos)), StandardCharsets.UTF_8));
        imagenes = Paths.get(archivoDatos).toAbsolutePath().getParent().resolve("img");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PUERTO), 0);
        server.createContext(RAIZ, this::atender);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Whether the registrant with this code has paid; the stand-in never knows of a payment. */
    protected boolean pagado(String codigo) {
        return false;
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath().substring(RAIZ.length());
            String consulta = ex.getRequestURI().getRawQuery();
            if (ruta.startsWith("img/")) {
                Path archivo = imagenes.resolve(ruta.substring(4));
                if (Files.isRegularFile(archivo)) {
                    responder(ex, 200, "image/png", Files.readAllBytes(archivo));
                    return;
                }
            } else if (ruta.equals("user")) {
                responderJson(ex, new JSONObject().put("usuario", new JSONArray().put(usuario(parametro(consulta, "codigo")))));
                return;
            } else if (ruta.equals("asistencia")) {
                asistencias.add(consulta);
                responderJson(ex, new JSONObject().put("asistencia", new JSONArray().put(new JSONObject().put("status", 1))));
                return;
            }
            for (String[] tabla : TABLAS) {
                if (tabla[0].equals(ruta)) {
                    responderJson(ex, new JSONObject().put(tabla[1], filas(tabla[0], tabla[2])));
                    return;
                }
            }
            responder(ex, 404, "text/plain", "no encontrado".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            responder(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONArray filas(String tabla, String claveVersion) throws Exception {
        JSONArray filas = new JSONArray(datos.getJSONArray(tabla).toString());
        int suma = 0;
        for (int i = 0; i < filas.length(); i++) {
            suma += filas.getJSONObject(i).optInt("incremental");
        }
        for (int i = 0; i < filas.length(); i++) {
            filas.getJSONObject(i).put(claveVersion, suma);
            if (tabla.equals("ipmobil")) {
                filas.getJSONObject(i).put("ip", "127.0.0.1:" + server.getAddress().getPort() + "/dataciamxx");
            }
        }
        return filas;
    }

    private JSONObject usuario(String codigo) throws Exception {
        JSONArray registrantes = datos.getJSONArray("registrantes");
        for (int i = 0; i < registrantes.length(); i++) {
            JSONObject r = registrantes.getJSONObject(i);
            if (r.getString("codigo").equals(codigo)) {
                int pago = pagado(codigo) ? 1 : 0;
                return new JSONObject(r.toString()).put("status", 1).put("pagado", pago).put("g_entregado", pago);
            }
        }
        return new JSONObject().put("status", 0).put("pagado", 0).put("g_entregado", 0);
    }

    private static String parametro(String consulta, String nombre) throws Exception {
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                String[] kv = par.split("=", 2);
                if (kv[0].equals(nombre)) {
                    return java.net.URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
                }
            }
        }
        return "";
    }

    private static void responderJson(HttpExchange ex, JSONObject cuerpo) throws IOException {
        responder(ex, 200, "application/json; charset=utf-8", cuerpo.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }
}
