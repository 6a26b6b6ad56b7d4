/*
 * Holds one course list entry: id, course and room names, an image string and two integers, with a
 * getter and setter per field. CursoListAdapter reads the course name, room name and id to fill
 * each row and to open its detail fragment. The image field is not read there, because that
 * adapter loads a file named after the row position.
 */
package mx.ralsalia.hcg.www.ciamxxi;

public class CursListPOJO {
    int incremental;
    int sumaVerificacion;
    int id_curso ;
    String nom_curso;
    String nom_salon;
    String imagen;


    /**
     * Lists all six fields, with string values in quotes, for logging.
     */
    @Override
    public String toString() {
        return "CursListPOJO{" +
                "incremental=" + incremental +
                ", sumaVerificacion=" + sumaVerificacion +
                ", id_curso=" + id_curso +
                ", nom_curso='" + nom_curso + '\'' +
                ", nom_salon='" + nom_salon + '\'' +
                ", imagen='" + imagen + '\'' +
                '}';
    }

    public int getIncremental() {
        return incremental;
    }

    public void setIncremental(int incremental) {
        this.incremental = incremental;
    }

    public int getSumaVerificacion() {
        return sumaVerificacion;
    }

    public void setSumaVerificacion(int sumaVerificacion) {
        this.sumaVerificacion = sumaVerificacion;
    }

    public int getId_curso() {
        return id_curso;
    }

    public void setId_curso(int id_curso) {
        this.id_curso = id_curso;
    }

    public String getNom_curso() {
        return nom_curso;
    }

    public void setNom_curso(String nom_curso) {
        this.nom_curso = nom_curso;
    }

    public String getNom_salon() {
        return nom_salon;
    }

    public void setNom_salon(String nom_salon) {
        this.nom_salon = nom_salon;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }
}
