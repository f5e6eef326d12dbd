/*
 * Checks with JUnit that query parameter classes render their settings as string maps and that
 * sort orders and comparison operators resolve as expected. It also checks that merging
 * similar-case SV sample maps drops repeated events and orders samples by rank.
 */
package bd.dbentities.query

import java.util.{Arrays, UUID}

import scala.collection.JavaConverters._

import bd.dbentities.query.QueryClient._
import bd.dbentities.query.QueryComparisonOps._
import bd.dbentities.query.SimilarCaseSvResult.{SimilarCaseSvGdMapData, SimilarCaseSvGdSampleData, SvSimilarCaseGdEventData}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class QueryTest {
  @Test def buildsParameterMaps(): Unit = {
    // With defaults only the three boolean keys appear, and sample types and similarity score are
    // left out.
    assertEquals(Map(CN_AGNOSTIC -> "false", SEQVAR_ALLELE_SPECIFIC -> "true", INCLUDE_DUPLICATES -> "true"), SimilarityParams().paramMap)
    assertEquals(Map(SAMPLE_TYPES -> """["a","b"]""", SIMILARITY_SCORE -> "0.5", CN_AGNOSTIC -> "true",
      SEQVAR_ALLELE_SPECIFIC -> "false", INCLUDE_DUPLICATES -> "false"),
      SimilarityParams(Array("a", "b"), Some(0.5), combinedCN = true, seqvarAlleleSpecific = false, includeDupSamples = false).paramMap)
    assertEquals(Map(INCLUDE_DUPLICATES -> "false"), BaseSvParams(includeDupSamples = false).paramMap)
    // The argument to paramMap is appended to each key, so "2" gives chr2, start2 and end2.
    assertEquals(Map("chr2" -> "chr1", "start2" -> "100", "end2" -> "200"), SvRegionParams("chr1", 100, 200).paramMap("2"))
    // The overlap passed as 50 comes back as "50.0".
    assertEquals(Map(SV_DEL_DUP_PADDING -> "5", DEL_DUP_SVLEN_RATIO_MIN -> "0.8", SV_DEL_DUP_OVERLAP_PERCENT -> "50.0",
      SV_DEL_DUP_REGION_QUERY_MODE -> "OVERLAP"), SvDelDupParams(0.8, 5, 50, SvRegionQueryMode.OVERLAP.toString).paramMap)
    assertEquals(SortOrder.DESCENDING, SortOrder.withNameOrDefault("Descending"))
    // A name that matches no order falls back to ASCENDING.
    assertEquals(SortOrder.ASCENDING, SortOrder.withNameOrDefault("sideways"))
  }

  @Test def comparisonOperators(): Unit = {
    assertEquals(Some(GreaterThanEqual), QueryComparisonOps.find(">="))
    // The symbol must match exactly, and a leading space is not trimmed.
    assertEquals(None, QueryComparisonOps.find(" >="))
    assertTrue(compareDoubleValues(LessThanEqual, 1.0, 1.0))
    // NaN against NaN counts as not equal.
    assertTrue(compareDoubleValues(NotEqual, Double.NaN, Double.NaN))
    // The second argument is read as a comparison result: -7 satisfies LessThan, and -1 fails
    // GreaterThanEqual.
    assertTrue(evaluateComparison(LessThan, -7))
    assertFalse(evaluateComparison(GreaterThanEqual, -1))
  }

  private def sample(rank: Int, uuids: String*): SimilarCaseSvGdSampleData = {
    val data = new SimilarCaseSvGdSampleData
    data.setRankOrder(rank)
    data.setEventDataList(new java.util.ArrayList(uuids.map { uuid =>
      val event = new SvSimilarCaseGdEventData
      event.setUuid(uuid)
      event
    }.asJava))
    data
  }

  @Test def mergesSvResultsAndOrdersByRank(): Unit = {
    // UUID.toString is lowercase, so u1.toUpperCase below is a different string for the same UUID.
    val Seq(u1, u2, u3) = Seq.fill(3)(UUID.randomUUID.toString)
    val merged = new SimilarCaseSvGdMapData()
    merged.getData.put("s1", sample(2, u1))
    val other = new SimilarCaseSvGdMapData()
    other.getData.put("s1", sample(9, u1.toUpperCase, u2))
    other.getData.put("s0", sample(1, u3))
    merged.mergeIn(other)
    // The upper-cased u1 is not added again while u2 is appended, so UUIDs match ignoring case; s1
    // keeps its rank 2 over 9, and s0 with rank 1 sorts first.
    assertEquals(Seq(u1, u2), merged.getData.get("s1").getEventDataList.asScala.map(_.getUuid))
    assertEquals(2, merged.getData.get("s1").getRankOrder)
    assertEquals(Arrays.asList("s0", "s1"), merged.getSamplesByRankOrder)
  }
}
