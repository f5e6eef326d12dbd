/*
 * Holds one variant's allele statistics as nullable boxed values and exposes them as maps keyed by
 * IAEGnomADFreqField. There are nine non-gendered groups: the overall group and eight population
 * codes. Each also has a male and a female copy, and every group carries a Double frequency plus
 * three Integer counts. The public lookup methods and both map builders hand this object to an
 * enum constant, and the constant reads the values through the package-private getters here. Only
 * constants whose frequency is present appear in either map.
 */
package bd.dbentities.io.iae.gson;

import java.util.EnumMap;

public class IAEGnomAD {

    /**
     * Every field starts as null, and null means the value is absent. Presence tests exist only
     * for the nine non-gendered Af fields, never for the count fields.
     */
    private Double allAf;
    private Integer allAc;
    private Integer allAn;
    private Integer allHc;
    private Double afrAf;
    private Integer afrAc;
    private Integer afrAn;
    private Integer afrHc;
    private Double amrAf;
    private Integer amrAc;
    private Integer amrAn;
    private Integer amrHc;
    private Double asjAf;
    private Integer asjAc;
    private Integer asjAn;
    private Integer asjHc;
    private Double easAf;
    private Integer easAc;
    private Integer easAn;
    private Integer easHc;
    private Double finAf;
    private Integer finAc;
    private Integer finAn;
    private Integer finHc;
    private Double nfeAf;
    private Integer nfeAc;
    private Integer nfeAn;
    private Integer nfeHc;
    private Double othAf;
    private Integer othAc;
    private Integer othAn;
    private Integer othHc;
    private Double sasAf;
    private Integer sasAc;
    private Integer sasAn;
    private Integer sasHc;
    /**
     * The male and female blocks repeat the same nine groups with the same four values each. No
     * method in this class assigns them, so they remain null unless something writes these private
     * fields directly.
     */
    private Double maleAf;
    private Integer maleAc;
    private Integer maleAn;
    private Integer maleHc;
    private Double maleAfrAf;
    private Integer maleAfrAc;
    private Integer maleAfrAn;
    private Integer maleAfrHc;
    private Double maleAmrAf;
    private Integer maleAmrAc;
    private Integer maleAmrAn;
    private Integer maleAmrHc;
    private Double maleAsjAf;
    private Integer maleAsjAc;
    private Integer maleAsjAn;
    private Integer maleAsjHc;
    private Double maleEasAf;
    private Integer maleEasAc;
    private Integer maleEasAn;
    private Integer maleEasHc;
    private Double maleFinAf;
    private Integer maleFinAc;
    private Integer maleFinAn;
    private Integer maleFinHc;
    private Double maleNfeAf;
    private Integer maleNfeAc;
    private Integer maleNfeAn;
    private Integer maleNfeHc;
    private Double maleOthAf;
    private Integer maleOthAc;
    private Integer maleOthAn;
    private Integer maleOthHc;
    private Double maleSasAf;
    private Integer maleSasAc;
    private Integer maleSasAn;
    private Integer maleSasHc;
    private Double femaleAf;
    private Integer femaleAc;
    private Integer femaleAn;
    private Integer femaleHc;
    private Double femaleAfrAf;
    private Integer femaleAfrAc;
    private Integer femaleAfrAn;
    private Integer femaleAfrHc;
    private Double femaleAmrAf;
    private Integer femaleAmrAc;
    private Integer femaleAmrAn;
    private Integer femaleAmrHc;
    private Double femaleAsjAf;
    private Integer femaleAsjAc;
    private Integer femaleAsjAn;
    private Integer femaleAsjHc;
    private Double femaleEasAf;
    private Integer femaleEasAc;
    private Integer femaleEasAn;
    private Integer femaleEasHc;
    private Double femaleFinAf;
    private Integer femaleFinAc;
    private Integer femaleFinAn;
    private Integer femaleFinHc;
    private Double femaleNfeAf;
    private Integer femaleNfeAc;
    private Integer femaleNfeAn;
    private Integer femaleNfeHc;
    private Double femaleOthAf;
    private Integer femaleOthAc;
    private Integer femaleOthAn;
    private Integer femaleOthHc;
    private Double femaleSasAf;
    private Integer femaleSasAc;
    private Integer femaleSasAn;
    private Integer femaleSasHc;

    /**
     * The map builders below gate on these frequency tests. A group whose counts are set but whose
     * frequency is null therefore gets no map entry at all.
     */
    boolean hasAllAf() {
        return allAf != null;
    }

    /**
     * Returns the raw stored Double, possibly null. Rescaling to a percentage happens only in
     * Counts.getAfPct.
     */
    Double getAllAf() {
        return allAf;
    }

    /**
     * A setter accepts null, which clears the value and makes the matching has-method return false
     * again.
     */
    public void setAllAf(Double allAf) {
        this.allAf = allAf;
    }

    boolean hasAfrAf() {
        return afrAf != null;
    }

    Double getAfrAf() {
        return afrAf;
    }

    public void setAfrAf(Double afrAf) {
        this.afrAf = afrAf;
    }

    boolean hasAmrAf() {
        return amrAf != null;
    }

    Double getAmrAf() {
        return amrAf;
    }

    public void setAmrAf(Double amrAf) {
        this.amrAf = amrAf;
    }

    boolean hasAsjAf() {
        return asjAf != null;
    }

    Double getAsjAf() {
        return asjAf;
    }

    public void setAsjAf(Double asjAf) {
        this.asjAf = asjAf;
    }

    boolean hasEasAf() {
        return easAf != null;
    }

    Double getEasAf() {
        return easAf;
    }

    public void setEasAf(Double easAf) {
        this.easAf = easAf;
    }

    boolean hasFinAf() {
        return finAf != null;
    }

    Double getFinAf() {
        return finAf;
    }

    public void setFinAf(Double finAf) {
        this.finAf = finAf;
    }

    boolean hasNfeAf() {
        return nfeAf != null;
    }

    Double getNfeAf() {
        return nfeAf;
    }

    public void setNfeAf(Double nfeAf) {
        this.nfeAf = nfeAf;
    }

    boolean hasOthAf() {
        return othAf != null;
    }

    Double getOthAf() {
        return othAf;
    }

    public void setOthAf(Double othAf) {
        this.othAf = othAf;
    }

    boolean hasSasAf() {
        return sasAf != null;
    }

    Double getSasAf() {
        return sasAf;
    }

    public void setSasAf(Double sasAf) {
        this.sasAf = sasAf;
    }

    /**
     * Count getters have no presence test, so callers must null-check the returned Integer.
     * Unboxing a null into an int throws NullPointerException.
     */
    Integer getAllAc() {
        return allAc;
    }

    public void setAllAc(Integer allAc) {
        this.allAc = allAc;
    }

    /**
     * This getter is public, as are getEasAn and getFinAc, so these three counts are readable
     * outside the package, unlike the other count getters.
     */
    public Integer getAllAn() {
        return allAn;
    }

    public void setAllAn(Integer allAn) {
        this.allAn = allAn;
    }

    Integer getAllHc() {
        return allHc;
    }

    public void setAllHc(Integer allHc) {
        this.allHc = allHc;
    }

    Integer getAfrAc() {
        return afrAc;
    }

    public void setAfrAc(Integer afrAc) {
        this.afrAc = afrAc;
    }

    Integer getAfrAn() {
        return afrAn;
    }

    public void setAfrAn(Integer afrAn) {
        this.afrAn = afrAn;
    }

    Integer getAfrHc() {
        return afrHc;
    }

    public void setAfrHc(Integer afrHc) {
        this.afrHc = afrHc;
    }

    Integer getAmrAc() {
        return amrAc;
    }

    public void setAmrAc(Integer amrAc) {
        this.amrAc = amrAc;
    }

    Integer getAmrAn() {
        return amrAn;
    }

    public void setAmrAn(Integer amrAn) {
        this.amrAn = amrAn;
    }

    Integer getAmrHc() {
        return amrHc;
    }

    public void setAmrHc(Integer amrHc) {
        this.amrHc = amrHc;
    }

    Integer getAsjAc() {
        return asjAc;
    }

    public void setAsjAc(Integer asjAc) {
        this.asjAc = asjAc;
    }

    Integer getAsjAn() {
        return asjAn;
    }

    public void setAsjAn(Integer asjAn) {
        this.asjAn = asjAn;
    }

    Integer getAsjHc() {
        return asjHc;
    }

    public void setAsjHc(Integer asjHc) {
        this.asjHc = asjHc;
    }

    Integer getEasAc() {
        return easAc;
    }

    public void setEasAc(Integer easAc) {
        this.easAc = easAc;
    }

    public Integer getEasAn() {
        return easAn;
    }

    public void setEasAn(Integer easAn) {
        this.easAn = easAn;
    }

    Integer getEasHc() {
        return easHc;
    }

    public void setEasHc(Integer easHc) {
        this.easHc = easHc;
    }

    public Integer getFinAc() {
        return finAc;
    }

    public void setFinAc(Integer finAc) {
        this.finAc = finAc;
    }

    Integer getFinAn() {
        return finAn;
    }

    public void setFinAn(Integer finAn) {
        this.finAn = finAn;
    }

    Integer getFinHc() {
        return finHc;
    }

    public void setFinHc(Integer finHc) {
        this.finHc = finHc;
    }

    Integer getNfeAc() {
        return nfeAc;
    }

    public void setNfeAc(Integer nfeAc) {
        this.nfeAc = nfeAc;
    }

    Integer getNfeAn() {
        return nfeAn;
    }

    public void setNfeAn(Integer nfeAn) {
        this.nfeAn = nfeAn;
    }

    Integer getNfeHc() {
        return nfeHc;
    }

    public void setNfeHc(Integer nfeHc) {
        this.nfeHc = nfeHc;
    }

    Integer getOthAc() {
        return othAc;
    }

    public void setOthAc(Integer othAc) {
        this.othAc = othAc;
    }

    Integer getOthAn() {
        return othAn;
    }

    public void setOthAn(Integer othAn) {
        this.othAn = othAn;
    }

    Integer getOthHc() {
        return othHc;
    }

    public void setOthHc(Integer othHc) {
        this.othHc = othHc;
    }

    Integer getSasAc() {
        return sasAc;
    }

    public void setSasAc(Integer sasAc) {
        this.sasAc = sasAc;
    }

    Integer getSasAn() {
        return sasAn;
    }

    public void setSasAn(Integer sasAn) {
        this.sasAn = sasAn;
    }

    Integer getSasHc() {
        return sasHc;
    }

    public void setSasHc(Integer sasHc) {
        this.sasHc = sasHc;
    }

    /**
     * The gender-split getters are package-private and have no setter or presence test. Each
     * returns null until its field has been populated.
     */
    Double getMaleAf() {
        return maleAf;
    }

    Integer getMaleAc() {
        return maleAc;
    }

    Integer getMaleAn() {
        return maleAn;
    }

    Integer getMaleHc() {
        return maleHc;
    }

    Double getMaleAfrAf() {
        return maleAfrAf;
    }

    Integer getMaleAfrAc() {
        return maleAfrAc;
    }

    Integer getMaleAfrAn() {
        return maleAfrAn;
    }

    Integer getMaleAfrHc() {
        return maleAfrHc;
    }

    Double getMaleAmrAf() {
        return maleAmrAf;
    }

    Integer getMaleAmrAc() {
        return maleAmrAc;
    }

    Integer getMaleAmrAn() {
        return maleAmrAn;
    }

    Integer getMaleAmrHc() {
        return maleAmrHc;
    }

    Double getMaleAsjAf() {
        return maleAsjAf;
    }

    Integer getMaleAsjAc() {
        return maleAsjAc;
    }

    Integer getMaleAsjAn() {
        return maleAsjAn;
    }

    Integer getMaleAsjHc() {
        return maleAsjHc;
    }

    Double getMaleEasAf() {
        return maleEasAf;
    }

    Integer getMaleEasAc() {
        return maleEasAc;
    }

    Integer getMaleEasAn() {
        return maleEasAn;
    }

    Integer getMaleEasHc() {
        return maleEasHc;
    }

    Double getMaleFinAf() {
        return maleFinAf;
    }

    Integer getMaleFinAc() {
        return maleFinAc;
    }

    Integer getMaleFinAn() {
        return maleFinAn;
    }

    Integer getMaleFinHc() {
        return maleFinHc;
    }

    Double getMaleNfeAf() {
        return maleNfeAf;
    }

    Integer getMaleNfeAc() {
        return maleNfeAc;
    }

    Integer getMaleNfeAn() {
        return maleNfeAn;
    }

    Integer getMaleNfeHc() {
        return maleNfeHc;
    }

    Double getMaleOthAf() {
        return maleOthAf;
    }

    Integer getMaleOthAc() {
        return maleOthAc;
    }

    Integer getMaleOthAn() {
        return maleOthAn;
    }

    Integer getMaleOthHc() {
        return maleOthHc;
    }

    Double getMaleSasAf() {
        return maleSasAf;
    }

    Integer getMaleSasAc() {
        return maleSasAc;
    }

    Integer getMaleSasAn() {
        return maleSasAn;
    }

    Integer getMaleSasHc() {
        return maleSasHc;
    }

    Double getFemaleAf() {
        return femaleAf;
    }

    Integer getFemaleAc() {
        return femaleAc;
    }

    Integer getFemaleAn() {
        return femaleAn;
    }

    Integer getFemaleHc() {
        return femaleHc;
    }

    Double getFemaleAfrAf() {
        return femaleAfrAf;
    }

    Integer getFemaleAfrAc() {
        return femaleAfrAc;
    }

    Integer getFemaleAfrAn() {
        return femaleAfrAn;
    }

    Integer getFemaleAfrHc() {
        return femaleAfrHc;
    }

    Double getFemaleAmrAf() {
        return femaleAmrAf;
    }

    Integer getFemaleAmrAc() {
        return femaleAmrAc;
    }

    Integer getFemaleAmrAn() {
        return femaleAmrAn;
    }

    Integer getFemaleAmrHc() {
        return femaleAmrHc;
    }

    Double getFemaleAsjAf() {
        return femaleAsjAf;
    }

    Integer getFemaleAsjAc() {
        return femaleAsjAc;
    }

    Integer getFemaleAsjAn() {
        return femaleAsjAn;
    }

    Integer getFemaleAsjHc() {
        return femaleAsjHc;
    }

    Double getFemaleEasAf() {
        return femaleEasAf;
    }

    Integer getFemaleEasAc() {
        return femaleEasAc;
    }

    Integer getFemaleEasAn() {
        return femaleEasAn;
    }

    Integer getFemaleEasHc() {
        return femaleEasHc;
    }

    Double getFemaleFinAf() {
        return femaleFinAf;
    }

    Integer getFemaleFinAc() {
        return femaleFinAc;
    }

    Integer getFemaleFinAn() {
        return femaleFinAn;
    }

    Integer getFemaleFinHc() {
        return femaleFinHc;
    }

    Double getFemaleNfeAf() {
        return femaleNfeAf;
    }

    Integer getFemaleNfeAc() {
        return femaleNfeAc;
    }

    Integer getFemaleNfeAn() {
        return femaleNfeAn;
    }

    Integer getFemaleNfeHc() {
        return femaleNfeHc;
    }

    Double getFemaleOthAf() {
        return femaleOthAf;
    }

    Integer getFemaleOthAc() {
        return femaleOthAc;
    }

    Integer getFemaleOthAn() {
        return femaleOthAn;
    }

    Integer getFemaleOthHc() {
        return femaleOthHc;
    }

    Double getFemaleSasAf() {
        return femaleSasAf;
    }

    Integer getFemaleSasAc() {
        return femaleSasAc;
    }

    Integer getFemaleSasAn() {
        return femaleSasAn;
    }

    Integer getFemaleSasHc() {
        return femaleSasHc;
    }

    /**
     * Delegates the decision to the constant, which chooses which of this object's getters to
     * consult. Passing a null field throws NullPointerException when the method is invoked on it.
     */
    public boolean hasFrequencyField(IAEGnomADFreqField field) {
        return field.hasFrequency(this);
    }

    /**
     * Returns whatever the constant reads, which may be null. Callers should test
     * hasFrequencyField first, as both map builders do.
     */
    public Double getFrequencyField(IAEGnomADFreqField field) {
        return field.getFrequency(this);
    }

    /**
     * Walks every enum constant and adds an entry only where a frequency is present. EnumMap
     * iterates in enum declaration order whatever the insertion order. A variant with no
     * frequencies yields an empty map, never null. For example, if only two constants report a
     * frequency, the map has exactly two entries.
     */
    public EnumMap<IAEGnomADFreqField, Double> getGnomadFrequencies() {
        EnumMap<IAEGnomADFreqField, Double> freqs = new EnumMap<>(IAEGnomADFreqField.class);
        for (IAEGnomADFreqField field : IAEGnomADFreqField.values()) {
            if (hasFrequencyField(field)) {
                // The value is fetched only after the presence test passed for the same constant
                // against unchanged state.
                freqs.put(field, getFrequencyField(field));
            }
        }
        return freqs;
    }

    /**
     * Uses the same presence test as getGnomadFrequencies, so for the same object both maps end up
     * with the same key set. The Counts inside each entry come from the constant and may
     * themselves hold nulls even though the frequency was present.
     */
    public EnumMap<IAEGnomADFreqField, GenderedCounts> getGenderedCounts() {
        EnumMap<IAEGnomADFreqField, GenderedCounts> genderedCounts = new EnumMap<>(IAEGnomADFreqField.class);
        for (IAEGnomADFreqField field : IAEGnomADFreqField.values()) {
            if (hasFrequencyField(field)) {
                genderedCounts.put(field, field.getGenderedCounts(this));
            }
        }
        return genderedCounts;
    }

    /**
     * Bundles the all, male and female Counts for one frequency field. It has final fields and no
     * setters, and its constructor is package-private, so instances can only be created within
     * this package.
     */
    public static class GenderedCounts {

        private final Counts all;
        private final Counts male;
        private final Counts female;

        /**
         * Stores the three references as given, and any of them may be null. Sharing them is
         * harmless because Counts instances cannot be modified after construction.
         */
        GenderedCounts(Counts all, Counts male, Counts female) {
            this.all = all;
            this.male = male;
            this.female = female;
        }

        public Counts getAll() {
            return all;
        }

        public Counts getMale() {
            return male;
        }

        public Counts getFemale() {
            return female;
        }
    }

    /**
     * Container for the counts of one group (all, male or female). Any data
     * field might be null.
     */
    public static class Counts {

        /**
         * The frequency is kept exactly as passed in. Only getAfPct rescales it, while the three
         * counts are always returned untouched.
         */
        private final Double af;
        private final Integer ac;
        private final Integer an;
        private final Integer hc;

        Counts(Double af, Integer ac, Integer an, Integer hc) {
            this.af = af;
            this.ac = ac;
            this.an = an;
            this.hc = hc;
        }

        /**
         * Multiplies the stored frequency by 100 to express it as a percentage; for example, an af
         * of 0.0125 gives 1.25. A null af returns null rather than failing on unboxing.
         */
        public Double getAfPct() {
            return af == null ? null : 100.0 * af;
        }

        /**
         * This and the two getters below return the stored Integer unchanged, which may be null
         * when that count was absent for the group.
         */
        public Integer getAc() {
            return ac;
        }

        public Integer getAn() {
            return an;
        }

        public Integer getHc() {
            return hc;
        }
    }

}
