/*
 * Holds one record of nine package-visible fields: eight strings and the int incremental. Each
 * field has a plain getter and setter with no checks. Any string may therefore stay null, and
 * incremental stays 0, until it is set.
 */
package mx.ralsalia.hcg.www.ciamxxi;

public class MagistralPojo {

    /**
     * Because the fields are package-private, code in this package can read or write them directly
     * as well as through the accessors.
     */
    String nombre;
    String institucion;
    String nacionalidad;
    int incremental;
    String foto;
    String tema;
    String fecha;
    String tiempoi;
    String tiempof;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getInstitucion() {
        return institucion;
    }

    public void setInstitucion(String institucion) {
        this.institucion = institucion;
    }

    public String getNacionalidad() {
        return nacionalidad;
    }

    public void setNacionalidad(String nacionalidad) {
        this.nacionalidad = nacionalidad;
    }

    public int getIncremental() {
        return incremental;
    }

    public void setIncremental(int incremental) {
        this.incremental = incremental;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getTema() {
        return tema;
    }

    public void setTema(String tema) {
        this.tema = tema;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getTiempoi() {
        return tiempoi;
    }

    public void setTiempoi(String tiempoi) {
        this.tiempoi = tiempoi;
    }

    public String getTiempof() {
        return tiempof;
    }

    public void setTiempof(String tiempof) {
        this.tiempof = tiempof;
    }
}
