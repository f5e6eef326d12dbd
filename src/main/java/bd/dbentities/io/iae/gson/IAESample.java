/*
 * Holds one sample's values and reads its genotype string, split on '/' or '|', to test whether an
 * allele index appears and to classify zygosity from the number of parts.
 */
package bd.dbentities.io.iae.gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class IAESample {
    private static final Pattern GENOTYPE_ALLELE_SEPARATOR = Pattern.compile("[/|]");

    private Double variantFreq;
    private ArrayList<Double> variantFrequencies;
    private Integer totalDepth;
    private ArrayList<Integer> alleleDepths;
    private String genotype;

    public IAESample() {
        variantFreq = null;
        variantFrequencies = null;
        totalDepth = null;
        alleleDepths = null;
        genotype = null;
    }

    public Double getVariantFreq() {
        return variantFreq;
    }

    /**
     * Has no setter, unlike the other fields, so only reflection-based deserialization or code
     * inside this class can fill it.
     */
    public ArrayList<Double> getVariantFrequencies() {
        return variantFrequencies;
    }

    public Integer getTotalDepth() {
        return totalDepth;
    }

    public List<Integer> getAlleleDepths() {
        return (alleleDepths == null) ? Collections.emptyList() : alleleDepths;
    }

    public String getGenotype() {
        return genotype;
    }

    public void setVariantFreq(Double variantFreq) {
        this.variantFreq = variantFreq;
    }

    public void setTotalDepth(Integer totalDepth) {
        this.totalDepth = totalDepth;
    }

    public void setAlleleDepths(ArrayList<Integer> alleleDepths) {
        this.alleleDepths = alleleDepths;
    }

    public void setGenotype(String genotype) {
        this.genotype = genotype;
    }

    public boolean hasVariantFreq() {
        return (variantFreq != null);
    }

    public boolean hasVariantFrequencies() {
        return (variantFrequencies != null);
    }

    public boolean hasTotalDepth() {
        return (totalDepth != null);
    }

    public boolean hasAlleleDepths() {
        return (alleleDepths != null && ! alleleDepths.isEmpty());
    }

    public boolean hasGenotype() {
        return (genotype != null);
    }

    /**
     * The description is what toString returns, so printing a constant gives, for example,
     * "Heterozygous" rather than the constant name.
     */
    public enum Zygosity {
        OMIM_MATCHED("OMIM Inheritance Match"),
        HOMOZYGOUS("Homozygous"),
        HETEROZYGOUS("Heterozygous"),
        HEMIZYGOUS("Hemizygous");

        private final String description;

        Zygosity(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * Compares whole parts as strings: for genotype "0/1", index 1 gives true and index 2 false,
     * and a part "01" would not match index 1. A null genotype becomes ".", which no integer's
     * string form equals, so the result is false.
     */
    public boolean isInGenotype(int alleleIdx) {
        String alleleIdxStr = Integer.toString(alleleIdx);

        boolean isInGenotype = false;

        // Handle null string (but leave empty string as is)
        String genotypeStr;
        if (genotype == null) {
            genotypeStr = ".";
        } else {
            genotypeStr = genotype;
        }

        for (String alleleStr : GENOTYPE_ALLELE_SEPARATOR.split(genotypeStr)) {
            if (alleleIdxStr.equals(alleleStr)) {
                isInGenotype = true;
                break;
            }
        }

        return isInGenotype;
    }

    /**
     * Counts the split parts: "1/1" gives HOMOZYGOUS, "0|1" HETEROZYGOUS, "1" HEMIZYGOUS and
     * "0/1/2" null. Because split drops trailing empty strings, "1/" yields one part and counts as
     * HEMIZYGOUS. OMIM_MATCHED is never returned here.
     */
    public Zygosity getZygosity() {
        if (genotype == null || genotype.isEmpty()) {
            return null;
        } else {
            String[] alleles = GENOTYPE_ALLELE_SEPARATOR.split(genotype);
            if (alleles.length == 2 && alleles[0].equals(alleles[1])) {
                return Zygosity.HOMOZYGOUS;
            } else if (alleles.length == 2 && ! alleles[0].equals(alleles[1])) {
                return Zygosity.HETEROZYGOUS;
            } else if (alleles.length == 1) {
                return Zygosity.HEMIZYGOUS;
            } else {
                return null;
            }
        }
    }
}
