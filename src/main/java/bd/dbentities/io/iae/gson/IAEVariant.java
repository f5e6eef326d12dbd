/*
 * Gson fills only the fields that match the schema version being read, so a variant from an older
 * file holds just its old-form fields until convertToLatest runs. That call takes the position's
 * sample and the variant's index, and it fills each latest-form field that is still null: dbSNP
 * ids, source-tagged transcripts, ClinVar entries, nested frequency objects, read fraction, allele
 * depth and in-silico scores. The getters read only those latest forms and return empty lists or
 * shared EMPTY objects for absent values. Called before conversion, they return empties for data
 * held only in old fields.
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

/**
 * One variant of a position. Fields that changed form between schemas share a JSON name and are
 * told apart by @Since/@Until; convertToLatest brings the older forms to the latest.
 */
@Getter(AccessLevel.PUBLIC)
public class IAEVariant {

	private String ancestralAllele = null;

	private String altAllele = null;

	private String refAllele = null;

	private Integer begin = null;

	private Integer end = null;

	private Double phylopScore = null;

	private String variantType = null;

	// dbSNP ids: a list, then an object holding the list, then a list again
	@SerializedName("dbsnp")
	@Until(6.0)
	@Getter(AccessLevel.NONE)
	private ArrayList<String> dbsnp4 = null;

	@SerializedName("dbsnp")
	@Since(6.0)
	@Until(26.0)
	@Getter(AccessLevel.NONE)
	private IAEDbSnp dbsnp6 = null;

	@SerializedName("dbsnp")
	@Since(26.0)
	@Getter(AccessLevel.NONE)
	private ArrayList<String> dbsnp26 = null;

	// Older flat frequency fields
	private Double gmaf = null;

	private Double oneKgAfr = null;
	private Double oneKgAll = null;
	private Integer oneKgAllAc = null;
	private Integer oneKgAllAn = null;
	private Double oneKgAmr = null;
	private Integer oneKgAmrAc = null;
	private Integer oneKgAmrAn = null;
	private Double oneKgEas = null;
	private Double oneKgEur = null;
	private Double oneKgSas = null;

	private Double evsAll = null;
	private Double evsAfr = null;
	private Double evsEur = null;

	private Double exacAll = null;
	private Integer exacAllAc = null;
	private Integer exacAllAn = null;
	private Double exacAfr = null;
	private Double exacAmr = null;
	private Double exacEas = null;
	private Double exacFin = null;
	private Double exacNfe = null;
	private Double exacOth = null;
	private Double exacSas = null;

	// Nested frequency objects
	private IAEGlobalAllele globalAllele = null;

	private IAEOneKg oneKg = null;

	private IAEEvs evs = null;

	private IAEExAC exac = null;

	private IAEGnomAD gnomad = null;

	private IAEGnomAD gnomadExome = null;

	private ArrayList<IAERegulatoryRegion> regulatoryRegions = null;

	@SerializedName("clinvar")
	private ArrayList<IAEClinVar> clinVar = null;

	private ArrayList<IAECosmic> cosmic = null;

	// Transcripts: grouped by source, then one list whose entries name their source
	@SerializedName("transcripts")
	@Until(26.0)
	@Getter(AccessLevel.NONE)
	private IAETranscripts transcripts6 = null;

	/**
	 * Schemas below 26 fill the grouped object above, and schema 26 on fills this flat list;
	 * convertToLatest merges the former into this one.
	 */
	@SerializedName("transcripts")
	@Since(26.0)
	@Getter(AccessLevel.NONE)
	private ArrayList<IAETranscript> transcripts26 = null;

	private Integer alleleDepth = null;

	private Double readFraction = null;

	private ArrayList<BDICustomAnnotation> customAnnotations = null;

	private BDIDbNSFPRaw dbNSFPRaw = null;

	private BDIInSilico bdiInSilico = null;

	/**
	 * Returns the field itself when present, and an immutable empty list when it is absent.
	 */
	public List<String> getDbsnp() {
		return dbsnp26 == null ? Collections.emptyList() : dbsnp26;
	}

	public List<IAETranscript> getTranscripts() {
		return transcripts26 == null ? Collections.emptyList() : transcripts26;
	}

	public List<IAERegulatoryRegion> getRegulatoryRegions() {
		return regulatoryRegions == null ? Collections.emptyList() : regulatoryRegions;
	}

	public List<IAEClinVar> getClinVar() {
		return clinVar == null ? Collections.emptyList() : clinVar;
	}

	public List<IAECosmic> getCosmic() {
		return cosmic == null ? Collections.emptyList() : cosmic;
	}

	public List<BDICustomAnnotation> getCustomAnnotations() {
		return customAnnotations == null ? Collections.emptyList() : customAnnotations;
	}

	/**
	 * A missing frequency object reads as the shared EMPTY instance, never as null.
	 */
	public IAEOneKg getOneKg() {
		return oneKg == null ? IAEOneKg.EMPTY : oneKg;
	}

	public IAEEvs getEvs() {
		return evs == null ? IAEEvs.EMPTY : evs;
	}

	public IAEExAC getExac() {
		return exac == null ? IAEExAC.EMPTY : exac;
	}

	public BDIInSilico getBdiInSilico() {
		return bdiInSilico == null ? BDIInSilico.EMPTY : bdiInSilico;
	}

	/**
	 * Reads only the nested global-allele object, so a flat gmaf from an old schema counts only
	 * after convertToLatest copies it there.
	 */
	public boolean hasGmaf() {
		return getGmaf() != null;
	}

	public Double getGmaf() {
		return globalAllele == null ? null : globalAllele.getGmaf();
	}

	/**
	 * Brings a variant read from an older schema to the latest form; sample is the position's
	 * sample and iVariant this variant's index among the position's variants.
	 */
	void convertToLatest(IAESample sample, int iVariant) {
		// Prefers the schema-6 object, copied into a new list, over the schema-4 list; when
		// neither was read, dbsnp4 is null, so the field stays null and getDbsnp returns an empty
		// list.
		if (dbsnp26 == null) {
			dbsnp26 = (dbsnp6 != null) ? new ArrayList<>(dbsnp6.get()) : dbsnp4;
		}
		// Ensembl transcripts go in before RefSeq ones, each group in the order it was read.
		if (transcripts26 == null && transcripts6 != null) {
			transcripts26 = new ArrayList<>();
			addTranscripts(transcripts6.getEnsembl(), IAETranscript.ENSEMBL);
			addTranscripts(transcripts6.getRefSeq(), IAETranscript.REFSEQ);
		}
		for (IAEClinVar clinVarEntry : getClinVar()) {
			clinVarEntry.convertToLatest();
		}
		convertFrequenciesToLatest();
		// Per-variant frequencies take precedence over the sample's single frequency; with
		// frequencies [0.4, 0.1] and iVariant 1 the fraction is 0.1, and get throws if the list
		// has no entry at iVariant.
		if (readFraction == null) {
			readFraction = sample.hasVariantFrequencies()
					? sample.getVariantFrequencies().get(iVariant) : sample.getVariantFreq();
		}
		// With depths [30, 12, 5], variant 0 gets 12 and variant 1 gets 5.
		if (alleleDepth == null && sample.hasAlleleDepths()) {
			// the reference's depth comes first
			alleleDepth = sample.getAlleleDepths().get(iVariant + 1);
		}
		// Runs last because it reads getTranscripts, which holds converted transcripts only after
		// the step above.
		if (bdiInSilico == null) {
			bdiInSilico = inSilicoFromAnnotations();
		}
	}

	/**
	 * A transcript that already names its source keeps it; only transcripts without one take the
	 * group's source.
	 */
	private void addTranscripts(List<IAETranscript> transcripts, String source) {
		for (IAETranscript transcript : transcripts) {
			if (!transcript.hasSource()) {
				transcript.setSource(source);
			}
			transcripts26.add(transcript);
		}
	}

	/**
	 * Each nested object is built only when the file gave none, from flat fields that may all be
	 * null; if the result reports no frequencies it goes back to null, so the getter returns EMPTY
	 * instead of an object with no data.
	 */
	private void convertFrequenciesToLatest() {
		if (oneKg == null) {
			IAEOneKg converted = new IAEOneKg();
			converted.setAfrAf(oneKgAfr);
			converted.setAllAf(oneKgAll);
			converted.setAllAc(oneKgAllAc);
			converted.setAllAn(oneKgAllAn);
			converted.setAmrAf(oneKgAmr);
			converted.setAmrAc(oneKgAmrAc);
			converted.setAmrAn(oneKgAmrAn);
			converted.setEasAf(oneKgEas);
			converted.setEurAf(oneKgEur);
			converted.setSasAf(oneKgSas);
			oneKg = converted.getFrequencies().isEmpty() ? null : converted;
		}
		if (evs == null) {
			IAEEvs converted = new IAEEvs();
			converted.setAllAf(evsAll);
			converted.setAfrAf(evsAfr);
			converted.setEurAf(evsEur);
			evs = converted.getEvsFrequencies().isEmpty() ? null : converted;
		}
		if (exac == null) {
			IAEExAC converted = new IAEExAC();
			converted.setAllAf(exacAll);
			converted.setAllAc(exacAllAc);
			converted.setAllAn(exacAllAn);
			converted.setAfrAf(exacAfr);
			converted.setAmrAf(exacAmr);
			converted.setEasAf(exacEas);
			converted.setFinAf(exacFin);
			converted.setNfeAf(exacNfe);
			converted.setOthAf(exacOth);
			converted.setSasAf(exacSas);
			exac = converted.getExacFrequencies().isEmpty() ? null : converted;
		}
		if (globalAllele == null && gmaf != null) {
			globalAllele = new IAEGlobalAllele();
			globalAllele.setGmaf(gmaf);
		}
	}

	/**
	 * MutationAssessor v3 data takes precedence over v4, which carries no UniProt id or variant;
	 * MetaSVM and MetaLR are added independently, and every transcript with a MutationAssessor
	 * score or prediction adds one more entry. An empty result comes back as null, so
	 * getBdiInSilico returns EMPTY.
	 */
	private BDIInSilico inSilicoFromAnnotations() {
		BDIInSilico inSilico = new BDIInSilico();
		if (dbNSFPRaw != null) {
			if (dbNSFPRaw.hasMutationAssessor_v3()) {
				inSilico.addMutAssessor(new BDIMutAssessor(toDouble(dbNSFPRaw.getMutAssessorScore_v3()),
						toDouble(dbNSFPRaw.getMutAssessorRankscore_v3()), dbNSFPRaw.getMutAssessorUniprotId_v3(),
						dbNSFPRaw.getMutAssessorVariant_v3(), dbNSFPRaw.getMutAssessorPrediction_v3()));
			} else if (dbNSFPRaw.hasMutationAssessor_v4()) {
				inSilico.addMutAssessor(new BDIMutAssessor(toDouble(dbNSFPRaw.getMutAssessorScores_v4()),
						toDouble(dbNSFPRaw.getMutAssessorRankscore_v4()), null, null,
						dbNSFPRaw.getMutAssessorPredictions_v4()));
			}
			if (dbNSFPRaw.hasMetaSvm()) {
				inSilico.addMetaSVM(new BDIMetaSVM(toDouble(dbNSFPRaw.getMetaSvmScore()),
						toDouble(dbNSFPRaw.getMetaSvmRankscore()), dbNSFPRaw.getMetaSvmPrediction()));
			}
			if (dbNSFPRaw.hasMetaLr()) {
				inSilico.addMetaLR(new BDIMetaLR(toDouble(dbNSFPRaw.getMetaLrScore()),
						toDouble(dbNSFPRaw.getMetaLrRankscore()), dbNSFPRaw.getMetaLrPrediction()));
			}
		}
		for (IAETranscript transcript : getTranscripts()) {
			if (transcript.hasMutationAssessorScore() || transcript.hasMutationAssessorPrediction()) {
				inSilico.addMutAssessor(new BDIMutAssessor(transcript));
			}
		}
		return inSilico.isEmpty() ? null : inSilico;
	}

	/**
	 * Null when the text is no number, such as dbNSFP's "." for a missing value.
	 */
	private static Double toDouble(String value) {
		// Null passes through as null, and "0.87" gives 0.87.
		try {
			return value == null ? null : Double.valueOf(value);
		} catch (NumberFormatException notANumber) {
			return null;
		}
	}
}
