/*
 * Holds one COSMIC study's id, histology and primary site, each null until set; the has* methods
 * report which of them are present.
 */
package bd.dbentities.io.iae.gson;

import lombok.AccessLevel;
import lombok.Getter;

@Getter(AccessLevel.PUBLIC)
public class IAECosmicStudy {

	private Long id = null;

	private String histology = null;

	private String primarySite = null;

	public boolean hasId() {
		return id != null;
	}

	public boolean hasHistology() {
		return histology != null;
	}

	public boolean hasPrimarySite() {
		return primarySite != null;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setHistology(String histology) {
		this.histology = histology;
	}

	public void setPrimarySite(String primarySite) {
		this.primarySite = primarySite;
	}
}
