/*
 * Holds one COSMIC record of identifiers, alleles, gene, sample count and per-study details.
 * Fields start null and can be set by the setters. Each has* method reports whether its field is
 * set; studies also needs at least one entry.
 */
package bd.dbentities.io.iae.gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;

@Getter(AccessLevel.PUBLIC)
public class IAECosmic {

	private String id = null;

	private Boolean isAlleleSpecific = null;

	private String refAllele = null;

	private String altAllele = null;

	private String gene = null;

	private Long sampleCount = null;

	/**
	 * Null until set; getStudies() hides null behind an empty list.
	 */
	private ArrayList<IAECosmicStudy> studies = null;

	public boolean hasId() {
		return id != null;
	}

	public boolean hasIsAlleleSpecific() {
		return isAlleleSpecific != null;
	}

	public boolean hasRefAllele() {
		return refAllele != null;
	}

	public boolean hasAltAllele() {
		return altAllele != null;
	}

	public boolean hasGene() {
		return gene != null;
	}

	public boolean hasSampleCount() {
		return sampleCount != null;
	}

	public boolean hasStudies() {
		return studies != null && !studies.isEmpty();
	}

	/**
	 * Hands back the stored list itself, not a copy, when one is set.
	 */
	public List<IAECosmicStudy> getStudies() {
		return this.studies == null ? Collections.emptyList() : this.studies;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsAlleleSpecific(Boolean isAlleleSpecific) {
		this.isAlleleSpecific = isAlleleSpecific;
	}

	public void setRefAllele(String refAllele) {
		this.refAllele = refAllele;
	}

	public void setAltAllele(String altAllele) {
		this.altAllele = altAllele;
	}

	public void setGene(String gene) {
		this.gene = gene;
	}

	public void setSampleCount(Long sampleCount) {
		this.sampleCount = sampleCount;
	}

	/**
	 * Stores the caller's list directly, so later changes to it show up here.
	 */
	public void setStudies(ArrayList<IAECosmicStudy> studies) {
		this.studies = studies;
	}
}
