/*
 * Holds one entry of the module list for ModuloListAdapter, which shows nom_modulo and nom_salon
 * and passes id_modulo on to the detail screen. The fields are package-private, with plain getters
 * and setters. toString prints all six fields for logging.
 */
package mx.ralsalia.hcg.www.ciamxxi;

public class ModuloListPOJO {

    @Override
    public String toString() {
        return "ModuloListPOJO{" +
                "incremental=" + incremental +
                ", nom_modulo='" + nom_modulo + '\'' +
                ", nom_salon='" + nom_salon + '\'' +
                ", sumaVerificacion=" + sumaVerificacion +
                ", imagen='" + imagen + '\'' +
                ", id_modulo=" + id_modulo +
                '}';
    }

    /**
     * This value is copied into the holder on bind and sent under the id_modulo key when the card
     * is tapped.
     */
    int id_modulo;

    public int getId_modulo() {
        return id_modulo;
    }

    public void setId_modulo(int id_modulo) {
        this.id_modulo = id_modulo;
    }

    int incremental;
    String nom_modulo;
    String nom_salon;
    int sumaVerificacion;

    public int getIncremental() {
        return incremental;
    }

    public void setIncremental(int incremental) {
        this.incremental = incremental;
    }

    public String getNom_modulo() {
        return nom_modulo;
    }

    public void setNom_modulo(String nom_modulo) {
        this.nom_modulo = nom_modulo;
    }

    public String getNom_salon() {
        return nom_salon;
    }

    public void setNom_salon(String nom_salon) {
        this.nom_salon = nom_salon;
    }

    public int getSumaVerificacion() {
        return sumaVerificacion;
    }

    public void setSumaVerificacion(int sumaVerificacion) {
        this.sumaVerificacion = sumaVerificacion;
    }

    String imagen;

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }
}
