/*
 * Holds one transcript-level annotation record that Gson fills from JSON. Each private field maps
 * to the JSON key of the same name, except cDnaPos, which is read from either "cdnaPos" or
 * "cDnaPos" and written as "cdnaPos". Every field starts null, so a key missing from the input
 * stays null. The getters return the raw values, except consequence, which falls back to an empty
 * list, and the has* helpers let callers tell a missing value from a present one before using it.
 * IAETranscripts holds lists of these records.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IAETranscript {

    /**
     * Shared all-null instance: every has* check on it returns false, and getConsequence returns
     * an empty list. The field and the object's setters are both reachable, so any setter call on
     * EMPTY is seen by every user of it.
     */
    public static IAETranscript EMPTY = new IAETranscript();
    /**
     * Package-visible source labels; no shown method compares source against them, since hasSource
     * only tests for a non-empty value.
     */
    static String ENSEMBL = "Ensembl";
    static String REFSEQ = "RefSeq";

    private String transcript = null;
    private String source = null;
    private ArrayList<String> consequence = null;
    private String aminoAcids = null;
    private String codons = null;
    @SerializedName(value = "cdnaPos", alternate = "cDnaPos")
    private String cDnaPos = null;
    private String cdsPos = null;
    private String exons = null;
    private String hgnc = null;
    private String hgvsc = null;
    private String hgvsp = null;
    /**
     * Boolean and Double are boxed so that an absent key stays null, and the matching has* check
     * can tell it apart from false or 0.0.
     */
    private Boolean isCanonical = null;
    private Double polyPhenScore = null;
    private String polyPhenPrediction = null;
    private String proteinId = null;
    private String proteinPos = null;
    private Double siftScore = null;
    private String siftPrediction = null;
    private Double fathmmScore = null;
    private String fathmmPrediction = null;
    private Double mutationAssessorScore = null;
    private String mutationAssessorPrediction = null;

    public String getTranscript() {
        return transcript;
    }

    /**
     * Splits on literal dots and keeps the first piece, so "NM_000546.6" gives "NM_000546" and a
     * value with no dot comes back unchanged. The transcript must be set, which hasTranscript
     * confirms, or split throws a NullPointerException.
     */
    public String getTranscriptWithoutVer(){
        String transcript = getTranscript();
        String[] ss = transcript.split("\\.");
        // split drops trailing empty pieces, so a value made only of dots yields an empty array,
        // and this branch returns it unchanged.
        return ss.length == 0 ? transcript : ss[0];
    }

    public String getSource() {
        return source;
    }

    /**
     * Never returns null. A missing list becomes an immutable empty list, but a present list is
     * returned itself, so a caller's changes to it alter this record.
     */
    public List<String> getConsequence() {
        return consequence == null ? Collections.emptyList() : consequence;
    }

    public String getAminoAcids() {
        return aminoAcids;
    }

    public String getCodons() {
        return codons;
    }

    public String getCDnaPos() {
        return cDnaPos;
    }

    public String getCdsPos() {
        return cdsPos;
    }

    public String getExons() {
        return exons;
    }

    public String getHgnc() {
        return hgnc;
    }

    public String getHgvsc() {
        return hgvsc;
    }

    public String getHgvsp() {
        return hgvsp;
    }

    public Boolean getIsCanonical() {
        return isCanonical;
    }

    public Double getPolyPhenScore() {
        return polyPhenScore;
    }

    public String getPolyPhenPrediction() {
        return polyPhenPrediction;
    }

    public String getProteinId() {
        return proteinId;
    }

    public String getProteinPos() {
        return proteinPos;
    }

    public Double getSiftScore() {
        return siftScore;
    }

    public String getSiftPrediction() {
        return siftPrediction;
    }

    public Double getFathmmScore() {
        return fathmmScore;
    }

    public String getFathmmPrediction() {
        return fathmmPrediction;
    }

    public Double getMutationAssessorScore() {
        return mutationAssessorScore;
    }

    public String getMutationAssessorPrediction() {
        return mutationAssessorPrediction;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Keeps the caller's list as is, so later changes to it show through getConsequence and
     * hasConsequence.
     */
    public void setConsequence(ArrayList<String> consequence) {
        this.consequence = consequence;
    }

    public void setAminoAcids(String aminoAcids) {
        this.aminoAcids = aminoAcids;
    }

    public void setCodons(String codons) {
        this.codons = codons;
    }

    public void setCDnaPos(String cDnaPos) {
        this.cDnaPos = cDnaPos;
    }

    public void setCdsPos(String cdsPos) {
        this.cdsPos = cdsPos;
    }

    public void setExons(String exons) {
        this.exons = exons;
    }

    public void setHgnc(String hgnc) {
        this.hgnc = hgnc;
    }

    public void setHgvsc(String hgvsc) {
        this.hgvsc = hgvsc;
    }

    public void setHgvsp(String hgvsp) {
        this.hgvsp = hgvsp;
    }

    public void setIsCanonical(Boolean isCanonical) {
        this.isCanonical = isCanonical;
    }

    public void setPolyPhenScore(Double polyPhenScore) {
        this.polyPhenScore = polyPhenScore;
    }

    public void setPolyPhenPrediction(String polyPhenPrediction) {
        this.polyPhenPrediction = polyPhenPrediction;
    }

    public void setProteinId(String proteinId) {
        this.proteinId = proteinId;
    }

    public void setProteinPos(String proteinPos) {
        this.proteinPos = proteinPos;
    }

    public void setSiftScore(Double siftScore) {
        this.siftScore = siftScore;
    }

    public void setSiftPrediction(String siftPrediction) {
        this.siftPrediction = siftPrediction;
    }

    public void setFathmmScore(Double fathmmScore) {
        this.fathmmScore = fathmmScore;
    }

    public void setFathmmPrediction(String fathmmPrediction) {
        this.fathmmPrediction = fathmmPrediction;
    }

    public void setMutationAssessorScore(Double mutationAssessorScore) {
        this.mutationAssessorScore = mutationAssessorScore;
    }

    public void setMutationAssessorPrediction(String mutationAssessorPrediction) {
        this.mutationAssessorPrediction = mutationAssessorPrediction;
    }

    // ======================================================================================================
    //  some extra helper functions
    // ======================================================================================================

    public boolean hasTranscript() {
        return transcript != null;
    }

    public boolean hasSource() {
        // Unlike the other has* checks, an empty string counts as absent here; hasTranscript, by
        // contrast, accepts "".
        return source != null && !source.isEmpty();
    }

    public boolean hasConsequence() {
        return consequence != null && !consequence.isEmpty();
    }

    /**
     * Case-insensitive membership test: with consequence ["missense_variant"], both
     * "missense_variant" and "MISSENSE_VARIANT" match. A null argument never matches, because
     * equalsIgnoreCase(null) is false, while a null element in the list throws, because the call
     * is made on each element.
     */
    public boolean hasConsequence(String s) {
        if (hasConsequence()) {
            for (String s1 : consequence) {
                if (s1.equalsIgnoreCase(s))
                    return true;
            }
            return false;
        }
        return false;
    }

    public boolean hasAminoAcids() {
        return aminoAcids != null;
    }

    public boolean hasCodons() {
        return codons != null;
    }

    public boolean hasCDnaPos() {
        return cDnaPos != null;
    }

    public boolean hasCdsPos() {
        return cdsPos != null;
    }

    public boolean hasExons() {
        return exons != null;
    }

    public boolean hasHgnc() {
        return hgnc != null;
    }

    public boolean hasHgvsc() {
        return hgvsc != null;
    }

    public boolean hasHgvsp() {
        return hgvsp != null;
    }

    public boolean hasIsCanonical() {
        return isCanonical != null;
    }

    public boolean hasPolyPhenScore() {
        // Score checks test only for null, so a stored score of 0.0 still returns true.
        return polyPhenScore != null;
    }

    public boolean hasPolyPhenPrediction() {
        return polyPhenPrediction != null;
    }

    public boolean hasProteinId() {
        return proteinId != null;
    }

    public boolean hasProteinPos() {
        return proteinPos != null;
    }

    public boolean hasSiftScore() {
        return siftScore != null;
    }

    public boolean hasSiftPrediction() {
        return siftPrediction != null;
    }

    public boolean hasFathmmScore() {
        return fathmmScore != null;
    }

    public boolean hasFathmmPrediction() {
        return fathmmPrediction != null;
    }

    public boolean hasMutationAssessorScore() {
        return mutationAssessorScore != null;
    }

    public boolean hasMutationAssessorPrediction() {
        return mutationAssessorPrediction != null;
    }
}
