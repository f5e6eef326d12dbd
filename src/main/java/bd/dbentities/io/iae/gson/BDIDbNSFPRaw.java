/*
 * Holds one JSON block of per-variant predictor results, each value kept as the raw string read by
 * Gson under its SerializedName key. Lombok generates public getters for most fields. The Mutation
 * Assessor fields instead have hand-written getters with _v3 or _v4 suffixes. The has* methods
 * check a predictor's fields against null, so callers can test a predictor before reading its
 * getters.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.HashSet;

import lombok.AccessLevel;
import lombok.Getter;

@Getter(AccessLevel.PUBLIC)
public class BDIDbNSFPRaw {

	/**
	 * Class-qualified field names, as SimpleClassName.field, including one entry naming a field of
	 * IAEVariant; this class only builds the set. The double-brace form makes an anonymous HashSet
	 * subclass filled once at class load.
	 */
	static Collection<String> namesToSerialize = new HashSet<String>() {{
		add("IAEVariant.dbNSFPRaw");
		add("BDIDbNSFPRaw.aaRef");
		add("BDIDbNSFPRaw.aaAlt");
		add("BDIDbNSFPRaw.aaPos");
		add("BDIDbNSFPRaw.ensGeneId");
		add("BDIDbNSFPRaw.ensTranscriptId");
		add("BDIDbNSFPRaw.ensProtId");
		add("BDIDbNSFPRaw.mutTasterScores");
		add("BDIDbNSFPRaw.mutTasterRankscore");
		add("BDIDbNSFPRaw.mutTasterPredictions");
		add("BDIDbNSFPRaw.mutTasterAAE");
		add("BDIDbNSFPRaw.mutAssessorUniprotId_3_5");
		add("BDIDbNSFPRaw.mutAssessorVariant_3_5");
		add("BDIDbNSFPRaw.mutAssessorScore_3_5");
		add("BDIDbNSFPRaw.mutAssessorRankscore_3_5");
		add("BDIDbNSFPRaw.mutAssessorPrediction_3_5");
		add("BDIDbNSFPRaw.mutAssessorScores_4_0");
		add("BDIDbNSFPRaw.mutAssessorRankscore_4_0");
		add("BDIDbNSFPRaw.mutAssessorPredictions_4_0");
		add("BDIDbNSFPRaw.fathmmScores");
		add("BDIDbNSFPRaw.fathmmRankscore");
		add("BDIDbNSFPRaw.fathmmPredictions");
		add("BDIDbNSFPRaw.metaSvmScore");
		add("BDIDbNSFPRaw.metaSvmRankscore");
		add("BDIDbNSFPRaw.metaSvmPrediction");
		add("BDIDbNSFPRaw.metaLrScore");
		add("BDIDbNSFPRaw.metaLrRankscore");
		add("BDIDbNSFPRaw.metaLrPrediction");
	}};

	/**
	 * Field names differ from the JSON keys, so renaming a Java field is safe but changing a
	 * SerializedName string changes which key is read.
	 */
	@SerializedName("AARef")
	private String aaRef;

	@SerializedName("AAAlt")
	private String aaAlt;

	@SerializedName("AAPos")
	private String aaPos;

	@SerializedName("EnsemblGeneId")
	private String ensGeneId;

	@SerializedName("EnsemblTranscriptId")
	private String ensTranscriptId;

	@SerializedName("EnsemblProteinId")
	private String ensProtId;

	@SerializedName("MutationTasterScore")
	private String mutTasterScores;

	@SerializedName("MutationTasterConvertedRankscore")
	private String mutTasterRankscore;

	@SerializedName("MutationTasterPrediction")
	private String mutTasterPredictions;

	@SerializedName("MutationTasterAAE")
	private String mutTasterAAE;

	/**
	 * The _3_5 fields read the unsuffixed MutationAssessor keys, while the _4_0 fields below read
	 * keys ending in _4_0; Lombok getters are turned off so the explicit getters further down are
	 * the only accessors.
	 */
	@SerializedName("MutationAssessorUniprotID")
	@Getter(AccessLevel.NONE)
	private String mutAssessorUniprotId_3_5;

	@SerializedName("MutationAssessorVariant")
	@Getter(AccessLevel.NONE)
	private String mutAssessorVariant_3_5;

	@SerializedName("MutationAssessorScore")
	@Getter(AccessLevel.NONE)
	private String mutAssessorScore_3_5;

	@SerializedName("MutationAssessorRankscore")
	@Getter(AccessLevel.NONE)
	private String mutAssessorRankscore_3_5;

	@SerializedName("MutationAssessorPrediction")
	@Getter(AccessLevel.NONE)
	private String mutAssessorPrediction_3_5;

	@SerializedName("MutationAssessorScore_4_0")
	@Getter(AccessLevel.NONE)
	private String mutAssessorScores_4_0;

	@SerializedName("MutationAssessorRankscore_4_0")
	@Getter(AccessLevel.NONE)
	private String mutAssessorRankscore_4_0;

	@SerializedName("MutationAssessorPrediction_4_0")
	@Getter(AccessLevel.NONE)
	private String mutAssessorPredictions_4_0;

	@SerializedName("FATHMMScore")
	private String fathmmScores;

	@SerializedName("FATHMMConvertedRankscore")
	private String fathmmRankscore;

	@SerializedName("FATHMMPrediction")
	private String fathmmPredictions;

	@SerializedName("MetaSVMScore")
	private String metaSvmScore;

	@SerializedName("MetaSVMRankscore")
	private String metaSvmRankscore;

	@SerializedName("MetaSVMPrediction")
	private String metaSvmPrediction;

	@SerializedName("MetaLRScore")
	private String metaLrScore;

	@SerializedName("MetaLRRankscore")
	private String metaLrRankscore;

	@SerializedName("MetaLRPrediction")
	private String metaLrPrediction;

	/**
	 * Exposes the _3_5 and _4_0 fields under _v3 and _v4 names; the getter names used by the has*
	 * checks come from here.
	 */
	public String getMutAssessorUniprotId_v3() {
		return mutAssessorUniprotId_3_5;
	}

	public String getMutAssessorVariant_v3() {
		return mutAssessorVariant_3_5;
	}

	public String getMutAssessorScore_v3() {
		return mutAssessorScore_3_5;
	}

	public String getMutAssessorRankscore_v3() {
		return mutAssessorRankscore_3_5;
	}

	public String getMutAssessorPrediction_v3() {
		return mutAssessorPrediction_3_5;
	}

	public String getMutAssessorScores_v4() {
		return mutAssessorScores_4_0;
	}

	public String getMutAssessorRankscore_v4() {
		return mutAssessorRankscore_4_0;
	}

	public String getMutAssessorPredictions_v4() {
		return mutAssessorPredictions_4_0;
	}

	/**
	 * True only when all four Mutation Taster strings are present; one missing key gives false.
	 */
	public boolean hasMutationTaster() {
		return getMutTasterScores() != null && getMutTasterRankscore() != null && getMutTasterPredictions() != null && getMutTasterAAE() != null;
	}

	/**
	 * Requires all five version 3 fields, including UniProt id and variant, to be non-null.
	 */
	public boolean hasMutationAssessor_v3() {
		return getMutAssessorScore_v3() != null && getMutAssessorRankscore_v3() != null && getMutAssessorUniprotId_v3() != null && getMutAssessorVariant_v3() != null && getMutAssessorPrediction_v3() != null;
	}

	/**
	 * Uses OR, so any one version 4 field suffices: with only the rankscore key present this
	 * returns true, while the version 3 check with only its rankscore present returns false.
	 */
	public boolean hasMutationAssessor_v4() {
		return getMutAssessorScores_v4() != null || getMutAssessorPredictions_v4() != null || getMutAssessorRankscore_v4() != null;
	}

	/**
	 * Score, rankscore and prediction must all be present, the same rule as the MetaSVM and MetaLR
	 * checks below.
	 */
	public boolean hasFathmm() {
		return getFathmmScores() != null && getFathmmRankscore() != null && getFathmmPredictions() != null;
	}

	public boolean hasMetaSvm() {
		return getMetaSvmScore() != null && getMetaSvmRankscore() != null && getMetaSvmPrediction() != null;
	}

	public boolean hasMetaLr() {
		return getMetaLrScore() != null && getMetaLrRankscore() != null && getMetaLrPrediction() != null;
	}
}
