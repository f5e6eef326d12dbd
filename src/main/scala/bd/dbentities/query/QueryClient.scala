/*
 * Defines string key constants, enumerations and parameter case classes, and a trait of query
 * operations that use them. Each parameter class's paramMap turns its settings into a
 * String-to-String map keyed by the constants, so callers build the params first and pass them to
 * a retrieve method. The trait leaves the query methods abstract. Its server-metadata methods
 * return fixed defaults unless overridden.
 */
package bd.dbentities.query

import scala.collection.mutable.{Map => MutableMap}
import bd.collections.tbl.Tbl
import bd.dbentities.S3Credentials
import bd.dbentities.core.IData
import bd.dbentities.query.QueryClient.{SampleSortCriteria, SimilarCaseData, SimilarityParams, SortBySampleName, SvDelDupParams, SvGdParams, SvInsIvdParams, SvRegionParams}
import bd.dbentities.query.sv.GdSvDirection
import bd.dbentities.query.SimilarCaseSvResult.{SimilarCaseSvDeMapData, SimilarCaseSvGdMapData}

object QueryClient {

  /**
   * Keys that paramMap methods write into their maps. The names ending in a colon look like
   * prefixes, and each '+'-led form differs from its plain twin only by that first character.
   */
  val SAMPLES                             = "samples"
  val SAMPLE                              = "sample"
  val MATCHED_SAMPLE_COUNT                = "matchedSampleCount"
  val MATCHED_SV_SAMPLE_COUNT             = "matchedSvSampleCount"
  val SEQVAR_ALLELE_SPECIFIC              = "seqvarAlleleSpecific"
  val CLASSIFICATION_NOTES_FOR_SAMPLES    = "clsNotesForSamples"
  val CLASSIFICATION_NOTES_FOR_SV_SAMPLES = "clsNotesForSvSamples"
  val SAMPLE_CLASSIFICATION_OVERLAPPING_REGION = "sampleClassificationsOverlappingRegion"
  val PERCENT_CLASSIFICATION_MATCHING_SV  = "percentClassificationsMatchingSv"
  val DNA_ATTRIBUTE                       = "dna_attribute:"
  val REQUIRED_DNA_ATTRIBUTE              = "+dna_attribute:"
  val REQUIRED_FACTOR_ATTRIBUTE           = "+factor:"
  val FACTOR_ATTRIBUTE                    = "factor:"
  val SAMPLE_ATTRIBUTE                    = "sample_attribute:"
  val REQUIRED_SAMPLE_ATTRIBUTE           = "+sample_attribute:"
  val SAMPLE_TERM                         = "sample_term:"
  val SAMPLE_TERM_VALUE                   = "sample_term_value:"
  val SAMPLE_TYPES                        = "sampleTypes"
  val SIMILARITY_SCORE                    = "similarity_score"
  val MIN_CLIENT_BUILD                    = "minclientbuild"
  val MIN_CLIENT_VERSION                  = "min_client_version"
  val SERVER_BUILD                        = "server_build"
  val SERVER_VERSION                      = "server_version"
  val SERIAL_NUMBER                       = "serial_number"
  val DAYS_UNTIL_EXPIRED                  = "days_until_expired"
  val UNKNOWN                             = "Unknown"
  val CN_AGNOSTIC                         = "cnagnostic"
  val INCLUDE_DUPLICATES                  = "include_duplicates"
  val SORT_KEY                            = "sortKey"
  val SORT_ORDER                          = "sortOrder"
  val SV_DEL_DUP_PADDING                  = "svDelDupPadding"
  val SV_INS_IVD_PADDING                  = "svInsIvdPadding"
  val SV_GD_PADDING                       = "svGdPadding"
  val DEL_DUP_SVLEN_RATIO_MIN             = "delDupSvlenRatioMin"
  val INS_IVD_SVLEN_RATIO_MIN             = "insIvdSvlenRatioMin"
  val SV_DEL_DUP_OVERLAP_PERCENT          = "svDelDupOverlapPercent"
  val SV_DEL_DUP_REGION_QUERY_MODE        = "svDelDupRegionQueryMode"
  val MATCH_SV_BND_DIR                    = "matchSvBndDir"
  val EARLIEST_DATE                       = "earliestDate"
  val CLASSIFICATION                      = "classification"
  val LIMIT_RESULTS                       = "limit"
  val CALL_TYPE                           = "callType"
  val SV_LEN                              = "svLen"

  /**
   * SvDelDupParams carries its region query mode as a plain String, so nothing in this code ties
   * that value to these two names.
   */
  object SvRegionQueryMode extends Enumeration {
    val OVERLAP = Value
    val DISTANCE = Value
  }

  /**
   * Passed as the sortKey argument of the similar-case retrieve methods below.
   */
  object SortKey extends Enumeration {
    val SIMILARITY, PROCESSED_DATE, SAMPLE_NAME = Value
  }

  val S3_CREDENTIALS                      = "s3credentials"

  /**
   * Holds one sample's result from the similar-case queries, keyed by sample name in the returned
   * maps.
   */
  case class SimilarCaseData(
    eventData: Tbl,
    sampleType: String,
    rankOrder: Int,
    factors: Map[String, Any],
    processedTimestamp: Long)

  object SortOrder extends Enumeration {
    // Case-insensitive lookup by name, falling back to ASCENDING
    def withNameOrDefault(name: String): SortOrder = {
      // Matching lowercases both sides, so only the full name matches. "Descending" gives
      // DESCENDING, but "desc" or "" falls through to ASCENDING. A null name throws from
      // toLowerCase.
      values find { _.toString.toLowerCase equals name.toLowerCase } getOrElse {
        ASCENDING
      }
    }
    type SortOrder = Value
    /**
     * DESCENDING is declared first, so its id is 0 and ASCENDING's id is 1, and values iterates
     * them in that order.
     */
    val DESCENDING, ASCENDING = Value
  }

  /**
   * Sealed, so the only subclasses are the two case classes in this file, and a match over both is
   * exhaustive.
   */
  sealed abstract class SampleSortCriteria

  case class SortByAttributeValue(sortOrder: QueryClient.SortOrder.SortOrder, sortKey: String) extends SampleSortCriteria

  case class SortBySampleName(sortOrder: QueryClient.SortOrder.SortOrder) extends SampleSortCriteria

  case class SimilarityParams(sampleTypes: Array[String] = Array.empty, similarityScore: Option[Double] = None, combinedCN: Boolean = false, seqvarAlleleSpecific: Boolean = true,
    includeDupSamples: Boolean = true) {

    /**
     * sampleTypes and similarityScore are added only when non-empty or defined, while the three
     * flags are always written. With all defaults the map has exactly three entries:
     * cnagnostic=false, seqvarAlleleSpecific=true and include_duplicates=true. Each += rebinds the
     * var to a new immutable map.
     */
    def paramMap: Map[String, String] = {
      var params = Map[String, String]()
      if (sampleTypes.nonEmpty)
        params += (QueryClient.SAMPLE_TYPES -> IData(sampleTypes.toSeq).toString)
      if (similarityScore.isDefined)
        params += (QueryClient.SIMILARITY_SCORE -> similarityScore.get.toString)
      params += (QueryClient.CN_AGNOSTIC -> combinedCN.toString)
      params += (QueryClient.SEQVAR_ALLELE_SPECIFIC -> seqvarAlleleSpecific.toString)
      params += (QueryClient.INCLUDE_DUPLICATES -> includeDupSamples.toString)
      params
    }
  }

  /**
   * includeDupSamples has no default, so every construction must supply it even when sampleTypes
   * is left empty.
   */
  case class BaseSvParams(sampleTypes: Array[String] = Array.empty, includeDupSamples: Boolean) {
    /**
     * Yields one or two entries. include_duplicates is always present, and sampleTypes appears
     * only for a non-empty array, rendered through IData.
     */
    def paramMap: Map[String, String] = {
      var params = Map[String, String]()
      if (sampleTypes.nonEmpty)
        params += (QueryClient.SAMPLE_TYPES -> IData(sampleTypes.toSeq).toString)
      params += (QueryClient.INCLUDE_DUPLICATES -> includeDupSamples.toString)
      params
    }
  }

  /**
   * Always produces all four keys. Doubles render with toString, so a svlenRatioMin of 0.8 becomes
   * "0.8", and regionQueryMode is copied unchanged.
   */
  case class SvDelDupParams(svlenRatioMin: Double, padding: Int, percentOverlap: Double, regionQueryMode: String) {
    def paramMap = Map[String, String](
      QueryClient.SV_DEL_DUP_PADDING -> padding.toString,
      QueryClient.DEL_DUP_SVLEN_RATIO_MIN -> svlenRatioMin.toString,
      QueryClient.SV_DEL_DUP_OVERLAP_PERCENT -> percentOverlap.toString,
      QueryClient.SV_DEL_DUP_REGION_QUERY_MODE -> regionQueryMode
    )
  }

  case class SvInsIvdParams(svlenRatioMin: Double, padding: Int) {
    def paramMap = Map[String, String](
      QueryClient.SV_INS_IVD_PADDING -> padding.toString,
      QueryClient.INS_IVD_SVLEN_RATIO_MIN -> svlenRatioMin.toString
    )
  }

  case class SvGdParams(matchDirections: Boolean, padding: Int) {
    def paramMap = Map[String, String](
      QueryClient.SV_GD_PADDING -> padding.toString,
      QueryClient.MATCH_SV_BND_DIR -> matchDirections.toString
    )
  }

  /**
   * The suffix keeps several regions apart in one map. For example, SvRegionParams("chr1", 100,
   * 200).paramMap("2") gives chr2 -> chr1, start2 -> 100 and end2 -> 200. With the default empty
   * suffix the keys are plain chr, start and end.
   */
  case class SvRegionParams(chrom: String, start: Int, end: Int) {
    def paramMap(suffix: String = ""): Map[String, String] = {
      var params = Map[String, String]()
      params += ("chr" + suffix -> chrom)
      params += ("start" + suffix -> start.toString)
      params += ("end" + suffix -> end.toString)
      params
    }
  }
}
/**
 * Implementations supply every abstract query. The overloaded execute and the metadata defaults
 * are the only methods with bodies here.
 */
trait QueryClient {

  /**
   * When no builds map or sort criteria is given, this uses an empty map and ascending sample-name
   * order.
   */
  def execute(
    queryString:        String,
    sampleTypeBuilds:   Map[String, String] = Map[String, String](),
    sampleSortCriteria: SampleSortCriteria  = SortBySampleName(QueryClient.SortOrder.ASCENDING)): Map[String, Float]

  /**
   * A MutableMap argument picks this overload. It copies the entries into a new immutable map, so
   * later changes to the mutable map don't reach the query, and it then uses the default sort
   * criteria.
   */
  def execute(queryString: String, mutableSampleTypeBuilds: MutableMap[String, String]): Map[String, Float] = execute(queryString, Map[String, String]() ++ mutableSampleTypeBuilds)

  def retrieveSampleNames(queryString: String): List[String]

  def retrieveNumberOfMatchedSamples(sample: String, chrom: String, params: SimilarityParams): Map[String, Tbl]

  /**
   * Takes the shared base params together with all three SV parameter groups, whose maps use
   * distinct keys and so can be merged without clashes.
   */
  def retrieveNumberOfMatchedSvSamples(sample: String, chrom: String, baseParams: QueryClient.BaseSvParams, svDelDupParams: SvDelDupParams, svInsIvdParams: SvInsIvdParams, svGdParams: SvGdParams): Map[String, Int]

  def retrieveSamplesWithSimilarCaseData(callType: String, chr: String, start: Int, end: Int, params: SimilarityParams, limitResults: Option[Int], sortKey: QueryClient.SortKey.Value): Map[String, SimilarCaseData]

  def retrieveSeqvarSamplesWithSimilarCaseData(callType: String, chr: String, start: Int, end: Int, ref: String, alt: String, params: SimilarityParams, limitResults: Option[Int], sortKey: QueryClient.SortKey.Value): Map[String, SimilarCaseData]

  /**
   * Del/dup and ins/ivd variants take one region plus svLen and their own parameter group. The
   * plain variant below takes two regions, each with a direction.
   */
  def retrieveSvSamplesWithSimilarCaseDataDelDup(callType: String, baseParams: QueryClient.BaseSvParams, region: QueryClient.SvRegionParams, svLen: Int, svParams: SvDelDupParams, limitResults: Option[Int], sortKey: QueryClient.SortKey.Value): SimilarCaseSvDeMapData

  def retrieveSvSamplesWithSimilarCaseDataInsIvd(callType: String, baseParams: QueryClient.BaseSvParams, region: QueryClient.SvRegionParams, svLen: Int, svParams: SvInsIvdParams, limitResults: Option[Int], sortKey: QueryClient.SortKey.Value): SimilarCaseSvDeMapData

  /**
   * Two regions can share one parameter map if each is given a different suffix in paramMap.
   */
  def retrieveSvSamplesWithSimilarCaseData(callType: String, baseSvParams: QueryClient.BaseSvParams, region1: QueryClient.SvRegionParams, direction1: GdSvDirection, region2: QueryClient.SvRegionParams, direction2: GdSvDirection, svGdParams: SvGdParams, limitResults: Option[Int], sortKey: QueryClient.SortKey.Value): SimilarCaseSvGdMapData

  /**
   * The earliest date is passed as a string, and this code doesn't parse or check it.
   */
  def retrieveSampleCallsHavingClassification(classification: String, eventType: String, sampleTypes: Array[String], includeDup: Boolean, earliestDateStr: String, chr: String, start: Int, end: Int): Map[String, Seq[Int]]

  /**
   * These three mirror the similar-case SV methods, with a classification and an earliest date
   * added, and return a single Double rather than per-sample data.
   */
  def retrievePercentMatchingSvSamplesDelDup(classification: String, eventType: String, baseParams: QueryClient.BaseSvParams, region: SvRegionParams, svLen: Int, svDeParams: SvDelDupParams, earliestDateStr: String): Double

  def retrievePercentMatchingSvSamplesInsIvd(classification: String, eventType: String, baseParams: QueryClient.BaseSvParams, region: SvRegionParams, svLen: Int, svDeParams: SvInsIvdParams, earliestDateStr: String): Double

  def retrievePercentMatchingSvSamples(classification: String, eventType: String, baseSvParams: QueryClient.BaseSvParams, region1: SvRegionParams, direction1: GdSvDirection, region2: SvRegionParams, direction2: GdSvDirection, svGdParams: SvGdParams, earliestDateStr: String): Double

  /**
   * The metadata queries return -1, UNKNOWN or None unless overridden. queryMinClientVersion
   * widens -1 to the Double -1.0.
   */
  def queryMinClientBuild(): Int = -1

  def queryMinClientVersion(): Double = -1

  def queryRequiredServerBuild: Int = -1

  def queryServerVersion: String = QueryClient.UNKNOWN

  def querySerialNumber: String = QueryClient.UNKNOWN

  def queryDaysUntilExpired(): Int = -1

  /**
   * Returns None unless an implementation overrides it with credentials it can supply.
   */
  def queryS3Credentials(): Option[S3Credentials] = None
}
