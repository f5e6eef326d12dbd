/*
 * Holds one ClinVar record read by Gson, with has* checks for each optional field. Significance
 * arrives either as one string or as a list, depending on the Gson version in use.
 * convertToLatest() must run after parsing so the list form is filled in either case.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;

@Getter(AccessLevel.PUBLIC)
public class IAEClinVar {

	private String id = null;

	private String reviewStatus = null;

	private Boolean isAlleleSpecific = null;

	private String alleleOrigin = null;

	private String phenotype = null;

	// Older format: a single significance string
	@SerializedName("significance")
	@Until(26.0)
	@Getter(AccessLevel.NONE)
	private String significance6 = null;

	/**
	 * Both fields read the same significance key; below version 26 the string field is used, from
	 * 26 on the list field.
	 */
	@SerializedName("significance")
	@Since(26.0)
	@Getter(AccessLevel.NONE)
	private ArrayList<String> significance26 = null;

	public boolean hasId() {
		return id != null;
	}

	public boolean hasReviewStatus() {
		return reviewStatus != null;
	}

	public boolean hasIsAlleleSpecific() {
		return isAlleleSpecific != null;
	}

	public boolean hasAlleleOrigin() {
		return alleleOrigin != null;
	}

	public boolean hasPhenotype() {
		return phenotype != null;
	}

	/**
	 * An empty list counts as absent, same as null.
	 */
	public boolean hasSignificance() {
		return significance26 != null && !significance26.isEmpty();
	}

	public List<String> getSignificance() {
		return this.significance26 == null ? Collections.emptyList() : this.significance26;
	}

	/**
	 * Example: old input "Pathogenic" gives the list ["Pathogenic"]; a list already read is left
	 * as is; no value at all gives an empty list.
	 */
	void convertToLatest() {
		convertSignificanceToLatest();
	}

	private void convertSignificanceToLatest() {
		if(this.significance26 == null) {
			this.significance26 = new ArrayList<>();
			if(significance6 != null) {
				this.significance26.add(this.significance6);
			}
		}
	}
}
