/*
 * Holds EVS allele frequencies as nullable fields and exposes them by FrequencyField key.
 * getEvsFrequencies() builds a map of only the populations that have a value, using
 * getFrequencyField for each key.
 */
package bd.dbentities.io.iae.gson;

import java.util.EnumMap;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter(AccessLevel.PUBLIC)
@Setter
public class IAEEvs {

	/**
	 * Shared instance whose frequencies are all null, so its map is empty.
	 */
	static final IAEEvs EMPTY = new IAEEvs();

	/**
	 * Coverage and sample count have no getters or setters and cannot be read outside this class.
	 */
	@Getter(AccessLevel.NONE)
	@Setter(AccessLevel.NONE)
	private Integer coverage = null;

	@Getter(AccessLevel.NONE)
	@Setter(AccessLevel.NONE)
	private Integer sampleCount = null;

	private Double allAf = null;

	private Double afrAf = null;

	private Double eurAf = null;

	/**
	 * Switching on a null field throws NullPointerException; the default branch returns null for
	 * any unmatched constant.
	 */
	public Double getFrequencyField(FrequencyField frequencyField) {
		Double result = null;
		switch(frequencyField) {
			case ALL:
				result = getAllAf();
				break;
			case AFR:
				result = getAfrAf();
				break;
			case EUR:
				result = getEurAf();
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Example: allAf 0.01, afrAf null, eurAf 0.02 gives {ALL=0.01, EUR=0.02}, in enum order.
	 */
	public EnumMap<FrequencyField, Double> getEvsFrequencies() {
		EnumMap<FrequencyField, Double> frequencies = new EnumMap<>(FrequencyField.class);
		for(FrequencyField field : FrequencyField.values()) {
			if(hasFrequencyField(field)) {
				frequencies.put(field, getFrequencyField(field));
			}
		}
		return frequencies;
	}

	public boolean hasFrequencyField(FrequencyField frequencyField) {
		return getFrequencyField(frequencyField) != null;
	}

	public enum FrequencyField {
		ALL,
		AFR,
		EUR
	}

}
