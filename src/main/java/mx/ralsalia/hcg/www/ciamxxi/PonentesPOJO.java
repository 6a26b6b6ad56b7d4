/*
 * Holds one speaker's name, institution and origin, with getters, setters and a toString that
 * prints all three for logging. The fields are package-private and stay null until set.
 */
package mx.ralsalia.hcg.www.ciamxxi;

public class PonentesPOJO {

    String nom_profesor,instituciond,porcedencia;

    @Override
    public String toString() {
        return "PonentesPOJO{" +
                "nom_profesor='" + nom_profesor + '\'' +
                ", instituciond='" + instituciond + '\'' +
                ", porcedencia='" + porcedencia + '\'' +
                '}';
    }

    public String getNom_profesor() {
        return nom_profesor;
    }

    public void setNom_profesor(String nom_profesor) {
        this.nom_profesor = nom_profesor;
    }

    public String getInstituciond() {
        return instituciond;
    }

    public void setInstituciond(String instituciond) {
        this.instituciond = instituciond;
    }

    public String getPorcedencia() {
        return porcedencia;
    }

    public void setPorcedencia(String porcedencia) {
        this.porcedencia = porcedencia;
    }
}
