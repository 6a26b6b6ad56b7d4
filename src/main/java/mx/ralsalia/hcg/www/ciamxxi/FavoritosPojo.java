/*
 * Plain data holder for one favorite session row. FavoritosFragment fills it through the setters,
 * one call per query column, and logs it through toString.
 */
package mx.ralsalia.hcg.www.ciamxxi;

public class FavoritosPojo {


    /**
     * Module or course name, taken from the query's title alias.
     */
    String title;
    String diai;
    /**
     * Start and end times are kept as the strings read from the tiempoi and tiempof columns.
     */
    String tiempoi;
    String tiempof;
    String conferencia;
    String salon;
    String icono;
    /**
     * Read as an int from the dia column, which the query takes from the schedule's fecha.
     */
    int dia;
    /**
     * Filled from the query's conf alias, the conference id shared by favoritos and the schedule
     * tables.
     */
    int id_conferencia;
    String tipo;
    /**
     * Filled from the query's ponentes alias, which is the schedule row's charla column.
     */
    String charla;


    /**
     * Every String field is wrapped in single quotes, so a null prints as title='null'. The int
     * fields dia and id_conferencia print without quotes.
     */
    @Override
    public String toString() {
        return "FavoritosPojo{" +
                "title='" + title + '\'' +
                ", diai='" + diai + '\'' +
                ", tiempoi='" + tiempoi + '\'' +
                ", tiempof='" + tiempof + '\'' +
                ", conferencia='" + conferencia + '\'' +
                ", salon='" + salon + '\'' +
                ", icono='" + icono + '\'' +
                ", dia=" + dia +
                ", id_conferencia=" + id_conferencia +
                ", tipo='" + tipo + '\'' +
                ", charla='" + charla + '\'' +
                '}';
    }

    /**
     * No-argument constructor: String fields start as null and int fields start as 0 until the
     * setters run.
     */
    public FavoritosPojo(){

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getConferencia() {
        return conferencia;
    }

    public void setConferencia(String conferencia) {
        this.conferencia = conferencia;
    }

    public String getSalon() {
        return salon;
    }

    public void setSalon(String salon) {
        this.salon = salon;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public int getId_conferencia() {
        return id_conferencia;
    }

    public void setId_conferencia(int id_conferencia) {
        this.id_conferencia = id_conferencia;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getCharla() {
        return charla;
    }

    public void setCharla(String charla) {
        this.charla = charla;
    }
}
