/*
 * Holds ExAC allele frequencies per population, plus allele count and allele number for the whole
 * set, all nullable. Each FrequencyField constant picks one frequency field, and
 * getExacFrequencies() collects those that are non-null into a map in enum order.
 */
package bd.dbentities.io.iae.gson;

import java.util.EnumMap;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter(AccessLevel.PUBLIC)
@Setter
public class IAEExAC {

	/**
	 * Shared instance with every field null, giving an empty frequency map.
	 */
	static final IAEExAC EMPTY = new IAEExAC();

	private Double allAf;

	/**
	 * Allele count and allele number have Lombok accessors but no FrequencyField key, so they
	 * never appear in the frequency map.
	 */
	private Integer allAc;

	private Integer allAn;

	private Double afrAf;

	private Double amrAf;

	private Double easAf;

	private Double finAf;

	private Double nfeAf;

	private Double othAf;

	private Double sasAf;

	/**
	 * Maps each constant to its getter; a null argument throws NullPointerException from the
	 * switch.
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
			case AMR:
				result = getAmrAf();
				break;
			case EAS:
				result = getEasAf();
				break;
			case FIN:
				result = getFinAf();
				break;
			case NFE:
				result = getNfeAf();
				break;
			case OTH:
				result = getOthAf();
				break;
			case SAS:
				result = getSasAf();
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Example: allAf 0.002, nfeAf 0.003, others null gives {ALL=0.002, NFE=0.003}; all null gives
	 * an empty map.
	 */
	public EnumMap<FrequencyField, Double> getExacFrequencies() {
		EnumMap<FrequencyField, Double> frequencies = new EnumMap<>(FrequencyField.class);
		for(FrequencyField field : FrequencyField.values()) {
			if(hasFrequencyField(field)) {
				frequencies.put(field, getFrequencyField(field));
			}
		}
		return frequencies;
	}

	/**
	 * Zero counts as present; only null is absent.
	 */
	public boolean hasFrequencyField(FrequencyField frequencyField) {
		return getFrequencyField(frequencyField) != null;
	}

	public enum FrequencyField {
		ALL,
		AFR,
		AMR,
		EAS,
		FIN,
		NFE,
		OTH,
		SAS
	}

}
