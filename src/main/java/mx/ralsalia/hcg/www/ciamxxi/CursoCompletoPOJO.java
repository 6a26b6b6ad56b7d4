/*
 * Carries one scheduled conference slot as read by CursoCompletoAdapter: date and times as
 * strings, the display day as an int, category, titles and several ids. It has a getter and setter
 * per field and a toString listing all thirteen fields. The adapter reads only some of them;
 * id_curso, orden, sumadeverificacion, idc and id_concepto are not read by it.
 */
package mx.ralsalia.hcg.www.ciamxxi;

public class CursoCompletoPOJO {

    /**
     * The adapter's favorite click parses this as year-month-day with '-' separators, so it must
     * hold three numeric parts.
     */
    String diai;
    /**
     * tiempoi and tiempof are shown as given and later split on ':' into hour and minute for the
     * calendar event.
     */
    String tiempoi;
    String tiempof;
    int id_curso;
    /**
     * The value 2 makes the adapter show the favorite heart; any other value hides it.
     */
    int id_categoria;
    String conferencia;
    int orden;
    /**
     * Shown as the large day label after conversion to text.
     */
    int fecha;
    int sumadeverificacion;
    int idc;
    int id_concepto;
    String charla;
    /**
     * The key the adapter looks up in, and inserts into, the favoritos table.
     */
    int id_conferencia;

    @Override
    public String toString() {
        return "CursoCompletoPOJO{" +
                "diai='" + diai + '\'' +
                ", tiempoi='" + tiempoi + '\'' +
                ", tiempof='" + tiempof + '\'' +
                ", id_curso=" + id_curso +
                ", id_categoria=" + id_categoria +
                ", conferencia='" + conferencia + '\'' +
                ", orden=" + orden +
                ", fecha=" + fecha +
                ", sumadeverificacion=" + sumadeverificacion +
                ", idc=" + idc +
                ", id_concepto=" + id_concepto +
                ", charla='" + charla + '\'' +
                ", id_conferencia=" + id_conferencia +
                '}';
    }

    public String getDiai() {
        return diai;
    }

    public void setDiai(String diai) {
        this.diai = diai;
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

    public int getId_curso() {
        return id_curso;
    }

    public void setId_curso(int id_curso) {
        this.id_curso = id_curso;
    }

    public int getId_categoria() {
        return id_categoria;
    }

    public void setId_categoria(int id_categoria) {
        this.id_categoria = id_categoria;
    }

    public String getConferencia() {
        return conferencia;
    }

    public void setConferencia(String conferencia) {
        this.conferencia = conferencia;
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

    public int getIdc() {
        return idc;
    }

    public void setIdc(int idc) {
        this.idc = idc;
    }

    public int getId_concepto() {
        return id_concepto;
    }

    public void setId_concepto(int id_concepto) {
        this.id_concepto = id_concepto;
    }

    public String getCharla() {
        return charla;
    }

    public void setCharla(String charla) {
        this.charla = charla;
    }

    public int getId_conferencia() {
        return id_conferencia;
    }

    public void setId_conferencia(int id_conferencia) {
        this.id_conferencia = id_conferencia;
    }



}
