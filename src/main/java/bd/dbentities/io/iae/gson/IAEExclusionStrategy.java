/*
 * Builds Gson exclusion strategies that let Gson handle only whitelisted fields of the annotation
 * entity classes. Each strategy holds a set of "ClassSimpleName.fieldName" keys. Gson asks
 * shouldSkipField about every field and gets true for any key missing from the set, while
 * shouldSkipClass never drops a whole type. Instances come only from the two static factories:
 * newMinExclusionStrategy keeps header, position, sample and a few core variant fields, and
 * newDefaultExclusionStrategy adds data sources, population frequency objects, ClinVar, COSMIC,
 * transcripts, custom annotations and the names published by BDIDbNSFPRaw and BDIInSilico. Nothing
 * in the shown code changes the set after a factory returns.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.HashSet;

/**
 * Implements exclusion by basically doing an include: excluding everything
 * and then including items that are in the inclusion set. This requires the inclusion set to be
 * "closed": if a field is included, all nested fields must be included.
 */

public class IAEExclusionStrategy implements ExclusionStrategy {

    /**
     * Whitelist of "SimpleName.fieldName" keys, for example "IAEVariant.begin". Matching is exact
     * and case-sensitive, so each spelling of a field needs its own entry.
     */
    private final HashSet<String> inclusionSet = new HashSet<>();

    /**
     * Private so that the only way to get an instance is through a factory, which fills the
     * whitelist before handing it out.
     */
    private IAEExclusionStrategy() {
        // intentionally empty
    }

    /**
     * Adds one key to the whitelist; adding the same key twice leaves the set unchanged.
     */
    private void include(String name) {
        inclusionSet.add(name);
    }

    /**
     * Never skips a type, so every class reaches shouldSkipField and filtering happens purely per
     * field.
     */
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    /**
     * Builds the key from the class that declares the field, not the runtime class, so an
     * inherited field must be listed under its superclass's simple name. For a field "position"
     * declared in IAEPosition the key is "IAEPosition.position". Because only simple names are
     * used, same-named classes in different packages share keys.
     */
    @Override
    public boolean shouldSkipField(FieldAttributes fa) {
        String name = fa.getDeclaringClass().getSimpleName() + '.' + fa.getName();
        return !inclusionSet.contains(name);
    }

    /**
     * Smallest whitelist: header metadata, position coordinates with samples and variants,
     * per-sample depth and genotype data, and variant alleles, extent and type. Quality, filters
     * and every annotation field are left out, so they are skipped. Each call returns a new
     * instance.
     */
    public static IAEExclusionStrategy newMinExclusionStrategy() {
        IAEExclusionStrategy result = new IAEExclusionStrategy();
        String clsName;

        // clsName is reassigned before each block, and every include in a block is keyed under the
        // class set just before it.
        clsName = IAEHeader.class.getSimpleName();
        result.include(clsName + ".annotator");
        result.include(clsName + ".schemaVersion");
        result.include(clsName + ".dataVersion");
        result.include(clsName + ".dataSources");

        clsName = IAEPosition.class.getSimpleName();
        result.include(clsName + ".chromosome");
        result.include(clsName + ".position");
        result.include(clsName + ".samples");
        result.include(clsName + ".variants");

        clsName = IAESample.class.getSimpleName();
        result.include(clsName + ".variantFreq");
        result.include(clsName + ".variantFrequencies");
        result.include(clsName + ".totalDepth");
        result.include(clsName + ".alleleDepths");
        result.include(clsName + ".genotype");

        clsName = IAEVariant.class.getSimpleName();
        result.include(clsName + ".altAllele");
        result.include(clsName + ".refAllele");
        result.include(clsName + ".begin");
        result.include(clsName + ".end");
        result.include(clsName + ".variantType");

        return result;
    }

    /**
     * Full whitelist used by IAEFilterTest. It repeats the minimal header, sample and core variant
     * keys, and adds position quality and filters, which that tool's filtering reads, along with
     * all the nested annotation classes.
     */
    public static IAEExclusionStrategy newDefaultExclusionStrategy() {
        IAEExclusionStrategy result = new IAEExclusionStrategy();
        String clsName;

        clsName = IAEHeader.class.getSimpleName();
        result.include(clsName + ".annotator");
        result.include(clsName + ".schemaVersion");
        result.include(clsName + ".dataVersion");
        result.include(clsName + ".dataSources");

        // The header's dataSources entries only carry fields if the IAEDataSource fields
        // themselves are listed, because the whitelist is matched field by field.
        clsName = IAEDataSource.class.getSimpleName();
        result.include(clsName + ".name");
        result.include(clsName + ".version");
        result.include(clsName + ".releaseDate");

        clsName = IAEPosition.class.getSimpleName();
        result.include(clsName + ".chromosome");
        result.include(clsName + ".position");
        result.include(clsName + ".altAlleles");
        result.include(clsName + ".quality");
        result.include(clsName + ".filters");
        result.include(clsName + ".samples");
        result.include(clsName + ".variants");

        clsName = IAESample.class.getSimpleName();
        result.include(clsName + ".variantFreq");
        result.include(clsName + ".variantFrequencies");
        result.include(clsName + ".totalDepth");
        result.include(clsName + ".alleleDepths");
        result.include(clsName + ".genotype");

        clsName = IAEVariant.class.getSimpleName();
        result.include(clsName + ".ancestralAllele");
        result.include(clsName + ".altAllele");
        result.include(clsName + ".refAllele");
        result.include(clsName + ".begin");
        result.include(clsName + ".end");
        result.include(clsName + ".phylopScore");
        result.include(clsName + ".dbsnp4");
        result.include(clsName + ".dbsnp6");
        result.include(clsName + ".dbsnp26");
        result.include(clsName + ".gmaf");
        result.include(clsName + ".globalAllele");
        result.include(clsName + ".variantType");
        result.include(clsName + ".regulatoryRegions");
        result.include(clsName + ".clinVar");
        // Both "clinVar" and "clinvar" are listed because keys are case-sensitive; each spelling
        // matches only a field of exactly that name.
        result.include(clsName + ".clinvar");
        result.include(clsName + ".cosmic");
        result.include(clsName + ".transcripts6");
        result.include(clsName + ".transcripts26");
        result.include(clsName + ".alleleDepth");
        result.include(clsName + ".readFraction");
        result.include(clsName + ".customAnnotations");

        result.include(clsName + ".oneKgAfr");
        result.include(clsName + ".oneKgAll");
        result.include(clsName + ".oneKgAllAc");
        result.include(clsName + ".oneKgAllAn");
        result.include(clsName + ".oneKgAmr");
        result.include(clsName + ".oneKgAmrAc");
        result.include(clsName + ".oneKgAmrAn");
        result.include(clsName + ".oneKgEas");
        result.include(clsName + ".oneKgEur");
        result.include(clsName + ".oneKgSas");

        // The variant's oneKg field is included first, and only then does clsName switch to
        // IAEOneKg. Without the IAEOneKg fields below, the nested object would be emitted with
        // none of its members.
        result.include(clsName + ".oneKg");
        clsName = IAEOneKg.class.getSimpleName();
        result.include(clsName + ".ancestralAllele");
        result.include(clsName + ".allAf");
        result.include(clsName + ".allAc");
        result.include(clsName + ".allAn");
        result.include(clsName + ".afrAf");
        result.include(clsName + ".afrAc");
        result.include(clsName + ".afrAn");
        result.include(clsName + ".amrAf");
        result.include(clsName + ".amrAc");
        result.include(clsName + ".amrAn");
        result.include(clsName + ".easAf");
        result.include(clsName + ".easAc");
        result.include(clsName + ".easAn");
        result.include(clsName + ".eurAf");
        result.include(clsName + ".eurAc");
        result.include(clsName + ".eurAn");
        result.include(clsName + ".sasAf");
        result.include(clsName + ".sasAc");
        result.include(clsName + ".sasAn");

        // clsName must be switched back to IAEVariant here. Otherwise the next key would become
        // "IAEOneKg.evs", and the variant's evs field would be skipped.
        clsName = IAEVariant.class.getSimpleName();
        result.include(clsName + ".evs");
        clsName = IAEEvs.class.getSimpleName();
        result.include(clsName + ".allAf");
        result.include(clsName + ".afrAf");
        result.include(clsName + ".eurAf");

        // Switched back again after the IAEEvs block, so the flat evs and exac fields are keyed
        // under IAEVariant.
        clsName = IAEVariant.class.getSimpleName();
        result.include(clsName + ".evsAll");
        result.include(clsName + ".evsAfr");
        result.include(clsName + ".evsEur");

        result.include(clsName + ".exacAll");
        result.include(clsName + ".exacAllAc");
        result.include(clsName + ".exacAllAn");
        result.include(clsName + ".exacAfr");
        result.include(clsName + ".exacAmr");
        result.include(clsName + ".exacEas");
        result.include(clsName + ".exacFin");
        result.include(clsName + ".exacNfe");
        result.include(clsName + ".exacOth");
        result.include(clsName + ".exacSas");

        // Same two-step pattern as oneKg: whitelist the variant's exac field, then the IAEExAC
        // fields it contains.
        result.include(clsName + ".exac");
        clsName = IAEExAC.class.getSimpleName();
        result.include(clsName + ".allAf");
        result.include(clsName + ".allAc");
        result.include(clsName + ".allAn");
        result.include(clsName + ".afrAf");
        result.include(clsName + ".amrAf");
        result.include(clsName + ".easAf");
        result.include(clsName + ".finAf");
        result.include(clsName + ".nfeAf");
        result.include(clsName + ".othAf");
        result.include(clsName + ".sasAf");

        // Both gnomad and gnomadExome are listed under IAEVariant. They share one set of IAEGnomAD
        // keys because the key depends on the declaring class, not on which field holds the
        // object.
        clsName = IAEVariant.class.getSimpleName();
        result.include(clsName + ".gnomad");
        result.include(clsName + ".gnomadExome");
        clsName = IAEGnomAD.class.getSimpleName();
        result.include(clsName + ".allAf");
        result.include(clsName + ".allAc");
        result.include(clsName + ".allAn");
        result.include(clsName + ".allHc");
        result.include(clsName + ".afrAf");
        result.include(clsName + ".afrAc");
        result.include(clsName + ".afrAn");
        result.include(clsName + ".afrHc");
        result.include(clsName + ".amrAf");
        result.include(clsName + ".amrAc");
        result.include(clsName + ".amrAn");
        result.include(clsName + ".amrHc");
        result.include(clsName + ".asjAf");
        result.include(clsName + ".asjAc");
        result.include(clsName + ".asjAn");
        result.include(clsName + ".asjHc");
        result.include(clsName + ".easAf");
        result.include(clsName + ".easAc");
        result.include(clsName + ".easAn");
        result.include(clsName + ".easHc");
        result.include(clsName + ".finAf");
        result.include(clsName + ".finAc");
        result.include(clsName + ".finAn");
        result.include(clsName + ".finHc");
        result.include(clsName + ".nfeAf");
        result.include(clsName + ".nfeAc");
        result.include(clsName + ".nfeAn");
        result.include(clsName + ".nfeHc");
        result.include(clsName + ".othAf");
        result.include(clsName + ".othAc");
        result.include(clsName + ".othAn");
        result.include(clsName + ".othHc");
        result.include(clsName + ".sasAf");
        result.include(clsName + ".sasAc");
        result.include(clsName + ".sasAn");
        result.include(clsName + ".sasHc");
        result.include(clsName + ".maleAf");
        result.include(clsName + ".maleAc");
        result.include(clsName + ".maleAn");
        result.include(clsName + ".maleHc");
        result.include(clsName + ".maleAfrAf");
        result.include(clsName + ".maleAfrAc");
        result.include(clsName + ".maleAfrAn");
        result.include(clsName + ".maleAfrHc");
        result.include(clsName + ".maleAmrAf");
        result.include(clsName + ".maleAmrAc");
        result.include(clsName + ".maleAmrAn");
        result.include(clsName + ".maleAmrHc");
        result.include(clsName + ".maleAsjAf");
        result.include(clsName + ".maleAsjAc");
        result.include(clsName + ".maleAsjAn");
        result.include(clsName + ".maleAsjHc");
        result.include(clsName + ".maleEasAf");
        result.include(clsName + ".maleEasAc");
        result.include(clsName + ".maleEasAn");
        result.include(clsName + ".maleEasHc");
        result.include(clsName + ".maleFinAf");
        result.include(clsName + ".maleFinAc");
        result.include(clsName + ".maleFinAn");
        result.include(clsName + ".maleFinHc");
        result.include(clsName + ".maleNfeAf");
        result.include(clsName + ".maleNfeAc");
        result.include(clsName + ".maleNfeAn");
        result.include(clsName + ".maleNfeHc");
        result.include(clsName + ".maleOthAf");
        result.include(clsName + ".maleOthAc");
        result.include(clsName + ".maleOthAn");
        result.include(clsName + ".maleOthHc");
        result.include(clsName + ".maleSasAf");
        result.include(clsName + ".maleSasAc");
        result.include(clsName + ".maleSasAn");
        result.include(clsName + ".maleSasHc");
        result.include(clsName + ".femaleAf");
        result.include(clsName + ".femaleAc");
        result.include(clsName + ".femaleAn");
        result.include(clsName + ".femaleHc");
        result.include(clsName + ".femaleAfrAf");
        result.include(clsName + ".femaleAfrAc");
        result.include(clsName + ".femaleAfrAn");
        result.include(clsName + ".femaleAfrHc");
        result.include(clsName + ".femaleAmrAf");
        result.include(clsName + ".femaleAmrAc");
        result.include(clsName + ".femaleAmrAn");
        result.include(clsName + ".femaleAmrHc");
        result.include(clsName + ".femaleAsjAf");
        result.include(clsName + ".femaleAsjAc");
        result.include(clsName + ".femaleAsjAn");
        result.include(clsName + ".femaleAsjHc");
        result.include(clsName + ".femaleEasAf");
        result.include(clsName + ".femaleEasAc");
        result.include(clsName + ".femaleEasAn");
        result.include(clsName + ".femaleEasHc");
        result.include(clsName + ".femaleFinAf");
        result.include(clsName + ".femaleFinAc");
        result.include(clsName + ".femaleFinAn");
        result.include(clsName + ".femaleFinHc");
        result.include(clsName + ".femaleNfeAf");
        result.include(clsName + ".femaleNfeAc");
        result.include(clsName + ".femaleNfeAn");
        result.include(clsName + ".femaleNfeHc");
        result.include(clsName + ".femaleOthAf");
        result.include(clsName + ".femaleOthAc");
        result.include(clsName + ".femaleOthAn");
        result.include(clsName + ".femaleOthHc");
        result.include(clsName + ".femaleSasAf");
        result.include(clsName + ".femaleSasAc");
        result.include(clsName + ".femaleSasAn");
        result.include(clsName + ".femaleSasHc");

        // From here on, the whitelist covers element classes reached through the variant's lists
        // and objects (regulatory regions, ClinVar, COSMIC, transcripts and so on).
        clsName = IAERegulatoryRegion.class.getSimpleName();
        result.include(clsName + ".id");
        result.include(clsName + ".type");
        result.include(clsName + ".consequence");

        clsName = IAEClinVar.class.getSimpleName();
        result.include(clsName + ".id");
        result.include(clsName + ".reviewStatus");
        result.include(clsName + ".isAlleleSpecific");
        result.include(clsName + ".alleleOrigin");
        result.include(clsName + ".phenotype");
        result.include(clsName + ".significance6");
        result.include(clsName + ".significance26");

        clsName = IAECosmic.class.getSimpleName();
        result.include(clsName + ".id");
        result.include(clsName + ".isAlleleSpecific");
        result.include(clsName + ".refAllele");
        result.include(clsName + ".altAllele");
        result.include(clsName + ".gene");
        result.include(clsName + ".sampleCount");
        result.include(clsName + ".studies");
        // Studies nested inside a COSMIC entry need their own IAECosmicStudy keys, or the study
        // objects would serialize without any members.
        clsName = IAECosmicStudy.class.getSimpleName();
        result.include(clsName + ".id");
        result.include(clsName + ".histology");
        result.include(clsName + ".primarySite");

        clsName = IAETranscripts.class.getSimpleName();
        result.include(clsName + ".ensembl");
        result.include(clsName + ".refSeq");

        clsName = IAETranscript.class.getSimpleName();
        result.include(clsName + ".transcript");
        result.include(clsName + ".source");
        result.include(clsName + ".consequence");
        result.include(clsName + ".aminoAcids");
        result.include(clsName + ".codons");
        result.include(clsName + ".cDnaPos");
        result.include(clsName + ".cdsPos");
        result.include(clsName + ".exons");
        result.include(clsName + ".hgnc");
        result.include(clsName + ".hgvsc");
        result.include(clsName + ".hgvsp");
        result.include(clsName + ".isCanonical");
        result.include(clsName + ".polyPhenScore");
        result.include(clsName + ".polyPhenPrediction");
        result.include(clsName + ".proteinId");
        result.include(clsName + ".proteinPos");
        result.include(clsName + ".siftScore");
        result.include(clsName + ".siftPrediction");
        result.include(clsName + ".fathmmScore");
        result.include(clsName + ".fathmmPrediction");
        result.include(clsName + ".mutationAssessorScore");
        result.include(clsName + ".mutationAssessorPrediction");

        clsName = IAEDbSnp.class.getSimpleName();
        result.include(clsName + ".ids");

        clsName = IAEGlobalAllele.class.getSimpleName();
        result.include(clsName + ".globalMinorAllele");
        result.include(clsName + ".globalMinorAlleleFrequency");

        clsName = BDICustomAnnotation.class.getSimpleName();
        result.include(clsName + ".name");
        result.include(clsName + ".value");

        // These names are added verbatim, without a class prefix. They match only if they are
        // already in "SimpleName.fieldName" form, as shouldSkipField builds its keys.
        for (String name: BDIDbNSFPRaw.namesToSerialize) {
            result.include(name);
        }

        for (String name: BDIInSilico.namesToSerialize) {
            result.include(name);
        }

        // The strategy is complete here; nothing in this class adds to it later.
        return result;
    }

}
