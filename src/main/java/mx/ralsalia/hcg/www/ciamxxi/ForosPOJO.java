/*
 * Holds one forum record in package-visible fields set one by one through setters. Only the id,
 * title and image have getters. The content, status, incremental and url fields are written
 * through setters but read back only by direct field access from this package.
 */
package mx.ralsalia.hcg.www.ciamxxi;

public class ForosPOJO {

    /**
     * A new instance has 0 in the int fields and null in the strings until a setter runs.
     */
    int id_foro;
    String titulo_foro;
    String contenido_foro;
    int status;
    int incremental;
    String imagen;
    String url;

    public int getId_foro() {
        return id_foro;
    }

    public void setId_foro(int id_foro) {
        this.id_foro = id_foro;
    }

    public String getTitulo_foro() {
        return titulo_foro;
    }

    public void setTitulo_foro(String titulo_foro) {
        this.titulo_foro = titulo_foro;
    }

    public void setContenido_foro(String contenido_foro) {
        this.contenido_foro = contenido_foro;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIncremental(int incremental) {
        this.incremental = incremental;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
