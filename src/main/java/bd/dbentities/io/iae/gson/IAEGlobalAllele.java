/*
 * Holds a global minor allele and its frequency, both null until the package-private setters fill
 * them; getGmaf returns that frequency.
 */
package bd.dbentities.io.iae.gson;

public class IAEGlobalAllele {
    private String globalMinorAllele = null;
    private Double globalMinorAlleleFrequency = null; // == gmaf

    public Double getGmaf() { return globalMinorAlleleFrequency; }

    public String getGlobalMinorAllele() {
        return globalMinorAllele;
    }

    void setGmaf(Double gmaf) {
        this.globalMinorAlleleFrequency = gmaf;
    }

    void setGmafAllele(String globalMinorAllele) {
        this.globalMinorAllele = globalMinorAllele;
    }
}
