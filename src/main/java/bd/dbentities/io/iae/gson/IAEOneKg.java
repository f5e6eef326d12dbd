/*
 * Carries one record's ancestral allele plus Af, Ac and An values for six population groups, each
 * nullable so that absent JSON keys stay null. The FrequencyField enum selects a group,
 * getFrequencyField maps it to that group's Af value through a switch, hasFrequencyField tests
 * that value for null, and getFrequencies combines the two to collect only the groups that have an
 * Af. The Ac and An values are reached only through their own getters.
 */
package bd.dbentities.io.iae.gson;

import java.util.EnumMap;

/*
Corresponds to a nested object in the JSON file.
 */
public class IAEOneKg {
    /**
     * One shared instance whose fields are all null, so getFrequencies on it returns an empty map.
     */
    static final IAEOneKg EMPTY = new IAEOneKg();

    private String ancestralAllele;
    private Double allAf;
    private Integer allAc;
    private Integer allAn;
    private Double afrAf;
    private Integer afrAc;
    private Integer afrAn;
    private Double amrAf;
    private Integer amrAc;
    private Integer amrAn;
    private Double easAf;
    private Integer easAc;
    private Integer easAn;
    private Double eurAf;
    private Integer eurAc;
    private Integer eurAn;
    private Double sasAf;
    private Integer sasAc;
    private Integer sasAn;

    /**
     * Sets every field to null explicitly, which matches Java's default for reference fields.
     */
    public IAEOneKg() {
        ancestralAllele = null;
        allAf = null;
        allAc = null;
        allAn = null;
        afrAf = null;
        afrAc = null;
        afrAn = null;
        amrAf = null;
        amrAc = null;
        amrAn = null;
        easAf = null;
        easAc = null;
        easAn = null;
        eurAf = null;
        eurAc = null;
        eurAn = null;
        sasAf = null;
        sasAc = null;
        sasAn = null;
    }

    /**
     * Covers only the Af values; its declaration order, with AFR before ALL, is the key order of
     * the map from getFrequencies.
     */
    public enum FrequencyField {
        AFR,
        ALL,
        AMR,
        EAS,
        EUR,
        SAS
    }

    public String getAncestralAllele() {
        return ancestralAllele;
    }

    public Double getAllAf() {
        return allAf;
    }

    public Integer getAllAc() {
        return allAc;
    }

    public Integer getAllAn() {
        return allAn;
    }

    public Double getAfrAf() {
        return afrAf;
    }

    public Integer getAfrAc() {
        return afrAc;
    }

    public Integer getAfrAn() {
        return afrAn;
    }

    public Double getAmrAf() {
        return amrAf;
    }

    public Integer getAmrAc() {
        return amrAc;
    }

    public Integer getAmrAn() {
        return amrAn;
    }

    public Double getEasAf() {
        return easAf;
    }

    public Integer getEasAc() {
        return easAc;
    }

    public Integer getEasAn() {
        return easAn;
    }

    public Double getEurAf() {
        return eurAf;
    }

    public Integer getEurAc() {
        return eurAc;
    }

    public Integer getEurAn() {
        return eurAn;
    }

    public Double getSasAf() {
        return sasAf;
    }

    public Integer getSasAc() {
        return sasAc;
    }

    public Integer getSasAn() {
        return sasAn;
    }

    /**
     * A null field makes the switch throw NullPointerException before any case runs; for a
     * non-null field the result is null whenever that group's Af has not been set.
     */
    public Double getFrequencyField(IAEOneKg.FrequencyField field) {
        Double value = null;

        switch (field) {
            case AFR:
                value = getAfrAf();
                break;
            case ALL:
                value = getAllAf();
                break;
            case AMR:
                value = getAmrAf();
                break;
            case EAS:
                value = getEasAf();
                break;
            case EUR:
                value = getEurAf();
                break;
            case SAS:
                value = getSasAf();
                break;
        }

        return value;
    }

    /**
     * EnumMap keeps keys in the enum's declaration order: with afrAf 0.02, sasAf 0.1 and the rest
     * null, the result is {AFR=0.02, SAS=0.1}. A new map is built on each call, so changes to it
     * do not reach this object.
     */
    public EnumMap<IAEOneKg.FrequencyField, Double> getFrequencies() {
        EnumMap<IAEOneKg.FrequencyField, Double> frequencies = new EnumMap<>(IAEOneKg.FrequencyField.class);

        for (IAEOneKg.FrequencyField field : IAEOneKg.FrequencyField.values()) {
            // Each included group's value is looked up twice, here and for the put; EnumMap would
            // accept null values, so this check is what keeps missing groups out.
            if (hasFrequencyField(field)) {
                frequencies.put(field, getFrequencyField(field));
            }
        }

        return frequencies;
    }

    /**
     * True for any non-null Af value, so a stored 0.0 still counts as present.
     */
    public boolean hasFrequencyField(IAEOneKg.FrequencyField field) {
        return (getFrequencyField(field) != null);
    }

    public void setAncestralAllele(String ancestralAllele) {
        this.ancestralAllele = ancestralAllele;
    }

    public void setAllAf(Double allAf) {
        this.allAf = allAf;
    }

    public void setAllAc(Integer allAc) {
        this.allAc = allAc;
    }

    public void setAllAn(Integer allAn) {
        this.allAn = allAn;
    }

    public void setAfrAf(Double afrAf) {
        this.afrAf = afrAf;
    }

    public void setAfrAc(Integer afrAc) {
        this.afrAc = afrAc;
    }

    public void setAfrAn(Integer afrAn) {
        this.afrAn = afrAn;
    }

    public void setAmrAf(Double amrAf) {
        this.amrAf = amrAf;
    }

    public void setAmrAc(Integer amrAc) {
        this.amrAc = amrAc;
    }

    public void setAmrAn(Integer amrAn) {
        this.amrAn = amrAn;
    }

    public void setEasAf(Double easAf) {
        this.easAf = easAf;
    }

    public void setEasAc(Integer easAc) {
        this.easAc = easAc;
    }

    public void setEasAn(Integer easAn) {
        this.easAn = easAn;
    }

    public void setEurAf(Double eurAf) {
        this.eurAf = eurAf;
    }

    public void setEurAc(Integer eurAc) {
        this.eurAc = eurAc;
    }

    public void setEurAn(Integer eurAn) {
        this.eurAn = eurAn;
    }

    public void setSasAf(Double sasAf) {
        this.sasAf = sasAf;
    }

    public void setSasAc(Integer sasAc) {
        this.sasAc = sasAc;
    }

    public void setSasAn(Integer sasAn) {
        this.sasAn = sasAn;
    }
}
