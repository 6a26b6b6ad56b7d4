/*
 * Holds one row of the mapas table in memory, filled by MapaFragment.agregarMapas and read by
 * MapasAdapter. It carries the table's columns except sumadeverificacion.
 */
package mx.ralsalia.hcg.www.ciamxxi;

public class MapasPojo {

    int id_salon;
    String nom_salon;
    int incremental;
    /**
     * File name of the saved image in internal storage; pathmapa holds the URL it was downloaded
     * from.
     */
    String mapa;
    String pathmapa;

    /**
     * Lists all five fields with string values in quotes, for reading in logs or a debugger.
     */
    @Override
    public String toString() {
        return "MapasPojo{" +
                "id_salon=" + id_salon +
                ", nom_salon='" + nom_salon + '\'' +
                ", incremental=" + incremental +
                ", mapa='" + mapa + '\'' +
                ", pathmapa='" + pathmapa + '\'' +
                '}';
    }

    public int getId_salon() {
        return id_salon;
    }

    public void setId_salon(int id_salon) {
        this.id_salon = id_salon;
    }

    public String getNom_salon() {

        return nom_salon;
    }

    public void setNom_salon(String nom_salon) {
        this.nom_salon = nom_salon;
    }

    public int getIncremental() {

        return incremental;
    }

    public void setIncremental(int incremental) {
        this.incremental = incremental;
    }

    public String getMapa() {
        return mapa;
    }

    public void setMapa(String mapa) {
        this.mapa = mapa;
    }

    public String getPathmapa() {
        return pathmapa;
    }

    public void setPathmapa(String pathmapa) {
        this.pathmapa = pathmapa;
    }
}
