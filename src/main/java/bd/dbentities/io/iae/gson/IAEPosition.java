/*
 * Holds one element of the positions array: chromosome, position, altAlleles, quality, filters,
 * samples and variants. List getters return an empty list in place of null, while the has...
 * checks treat an empty list like a missing one. convertToLatest, which the parser runs on each
 * deserialized position, passes the single sample to every variant together with that variant's
 * index.
 */
package bd.dbentities.io.iae.gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IAEPosition {
    private String chromosome;
    private Integer position;
    private ArrayList<String> altAlleles;
    private Double quality;
    private ArrayList<String> filters;
    private ArrayList<IAESample> samples;
    private ArrayList<IAEVariant> variants;

    public IAEPosition() {
        chromosome = null;
        position = null;
        altAlleles = null;
        quality = null;
        filters = null;
        samples = null;
        variants = null;
    }

    /**
     * Adds the chr prefix when it is absent, so "7" becomes "chr7" while "chrX" comes back
     * unchanged; a null chromosome throws NullPointerException.
     */
    public String getChromosome() {
        // Enforce proper chromosome syntax
        if (chromosome.startsWith("chr")) {
            return chromosome;
        } else {
            return "chr" + chromosome;
        }
    }

    public Integer getPosition() {
        return position;
    }

    public List<String> getAltAlleles() {
        // The list from Collections.emptyList cannot be modified, so callers must not add to a
        // result that came from a null field.
        return (altAlleles == null) ? Collections.emptyList() : altAlleles;
    }

    public Double getQuality() {
        return quality;
    }

    public List<String> getFilters() {
        return (filters == null) ? Collections.emptyList() : filters;
    }

    public List<IAESample> getSamples() {
        return (samples == null) ? Collections.EMPTY_LIST : samples;
    }

    /**
     * Unlike getSamples, this has no null guard: a null list throws NullPointerException, and zero
     * or several samples throw IllegalStateException.
     */
    public IAESample getSample() {
        if (samples.size() != 1) {
            throw new IllegalStateException("Sequence variant position should have exactly 1 sample");
        }

        return samples.get(0);
    }

    public List<IAEVariant> getVariants() {
        return (variants == null) ? Collections.emptyList() : variants;
    }

    public void setChromosome(String chromosome) {
        this.chromosome = chromosome;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setAltAlleles(ArrayList<String> altAlleles) {
        this.altAlleles = altAlleles;
    }

    public void setQuality(Double quality) {
        this.quality = quality;
    }

    public void setFilters(ArrayList<String> filters) {
        this.filters = filters;
    }

    public void setSamples(ArrayList<IAESample> samples) {
        this.samples = samples;
    }

    public void setVariants(ArrayList variants) {
        this.variants = variants;
    }

    public boolean hasChromosome() {
        return (chromosome != null);
    }

    public boolean hasPosition() {
        return (position != null);
    }

    public boolean hasAltAlleles() {
        return (altAlleles != null && ! altAlleles.isEmpty());
    }

    public boolean hasQuality() {
        return (quality != null);
    }

    public boolean hasFilters() {
        return (filters != null && ! filters.isEmpty());
    }

    public boolean hasSamples() {
        return (samples != null && ! samples.isEmpty());
    }

    public boolean hasSample() {
        // Sequence variants must have exactly 1 sample
        return (samples != null && (samples.size() == 1));
    }

    public boolean hasVariants() {
        return (variants != null && ! variants.isEmpty());
    }

    /**
     * When variants exist this requires exactly one sample, so a position with variants and two
     * samples fails in getSample; indexes start at 0 in list order.
     */
    public void convertToLatest() {
        // Each variant is converted against the position's single sample and its own index
        if (hasVariants()) {
            IAESample sample = getSample();
            for (int iVariant = 0; iVariant < variants.size(); iVariant++) {
                variants.get(iVariant).convertToLatest(sample, iVariant);
            }
        }
    }
}
