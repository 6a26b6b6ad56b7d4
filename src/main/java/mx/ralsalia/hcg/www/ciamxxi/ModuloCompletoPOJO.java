/*
 * Holds one row of a module's full schedule as read by ModuloCompletoAdapter. diai carries the
 * full date split on dashes, and tiempoi and tiempof carry times split on colons. fecha is the int
 * shown as the large day number, and an id_categoria of 2 makes the heart appear. Fields are
 * package-private, with plain getters and setters that do no checking, so values pass through
 * exactly as set. toString lists every field except id_conferencia and is meant for logging.
 */
package mx.ralsalia.hcg.www.ciamxxi;

public class ModuloCompletoPOJO {
    public int getId_conferencia() {
        return id_conferencia;
    }

    public void setId_conferencia(int id_conferencia) {
        this.id_conferencia = id_conferencia;
    }

    /**
     * The adapter splits this on dashes into year, month and day, so it must contain at least
     * three dash-separated numeric parts.
     */
    public String getDiai() {
        return diai;
    }

    public void setDiai(String diai) {
        this.diai = diai;
    }

    /**
     * The start time as text. The adapter shows it as-is and splits it on a colon into hour and
     * minute for the calendar.
     */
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

    /**
     * These fields sit between the accessors and are declared without private, so code in the same
     * package can read them directly.
     */
    String diai;
    String tiempoi;
    String tiempof;
    int id_modulo;
    int id_categoria;
    String instituciond;
    String conferencia;
    String procedencia;
    int orden;
    /**
     * An int rather than a date; the adapter prints it as the card's large day label.
     */
    int fecha;
    int sumadeverificacion;
    int idm;
    int id_concepto;
    /**
     * Used by the adapter as the favorite's key, together with the day and both times.
     */
    int id_conferencia;


    public int getId_modulo() {
        return id_modulo;
    }

    public void setId_modulo(int id_modulo) {
        this.id_modulo = id_modulo;
    }

    public int getId_categoria() {
        return id_categoria;
    }

    public void setId_categoria(int id_categoria) {
        this.id_categoria = id_categoria;
    }

    public String getInstituciond() {
        return instituciond;
    }

    public void setInstituciond(String instituciond) {
        this.instituciond = instituciond;
    }

    public String getConferencia() {
        return conferencia;
    }

    public void setConferencia(String conferencia) {
        this.conferencia = conferencia;
    }

    public String getProcedencia() {
        return procedencia;
    }

    public void setProcedencia(String procedencia) {
        this.procedencia = procedencia;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getFecha() {
        return fecha;
    }

    public void setFecha(int fecha) {
        this.fecha = fecha;
    }

    public int getSumadeverificacion() {
        return sumadeverificacion;
    }

    public void setSumadeverificacion(int sumadeverificacion) {
        this.sumadeverificacion = sumadeverificacion;
    }

    public int getIdm() {
        return idm;
    }

    public void setIdm(int idm) {
        this.idm = idm;
    }

    public int getId_concepto() {
        return id_concepto;
    }

    public void setId_concepto(int id_concepto) {
        this.id_concepto = id_concepto;
    }

    public String getNom_profesor() {
        return nom_profesor;
    }

    public void setNom_profesor(String nom_profesor) {
        this.nom_profesor = nom_profesor;
    }

    String nom_profesor;

    public String getCharla() {
        return charla;
    }

    public void setCharla(String charla) {
        this.charla = charla;
    }

    String charla;

    @Override
    public String toString() {
        return "ModuloCompletoPOJO{" +
                "diai='" + diai + '\'' +
                ", tiempoi='" + tiempoi + '\'' +
                ", tiempof='" + tiempof + '\'' +
                ", id_modulo=" + id_modulo +
                ", id_categoria=" + id_categoria +
                ", instituciond='" + instituciond + '\'' +
                ", conferencia='" + conferencia + '\'' +
                ", procedencia='" + procedencia + '\'' +
                ", orden=" + orden +
                ", fecha=" + fecha +
                ", sumadeverificacion=" + sumadeverificacion +
                ", idm=" + idm +
                ", id_concepto=" + id_concepto +
                ", nom_profesor='" + nom_profesor + '\'' +
                ", charla='" + charla + '\'' +
                '}';
    }

}
