/*
 * Tests how UsageAPI turns records into table rows and formats durations, using an anonymous
 * implementation whose other members return fixed values.
 */
package bd.dbentities.core

import java.util.Date

import bd.dbentities.core.UsageAPI._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class UsageAPITest {
  /** The caller's implementation: only its records matter here. */
  private val usage = new UsageAPI {
    def currentlyProcessedSampleCount(kind: String): Int = 0
    def getMaxOfKind(kind: String): Int = 0
    def isProcessingAllowed(kind: String): Boolean = false
    def recordSampleProcessing(sampleName: String, sampleClass: String, processedBy: String,
                               processingDuration: Long, firstProc: Boolean, isDuplicate: Boolean): Unit = ()
    def recordSampleDelete(sampleName: String, sampleClass: String, operationType: String, deletedBy: String): Unit = ()
    // Each record maps a sample to a start time in milliseconds to its fields. For s1, END 3724500
    // minus 1000 is 3723500 ms, shown as "01:02:03". For s2, 1000 − 0 is "00:00:01". For s3, 5000
    // − 5000 is "00:00:00".
    def getAllRecords(): Map[String, Map[String, Map[String, String]]] = Map(
      "s1" -> Map("1000" -> Map(END -> "3724500", USER -> "ann", ARRAY_TYPE -> NGS_ARRAY, REPROCESSED -> YES)),
      "s2" -> Map("0" -> Map(END -> "1000", USER -> "bob", SAMPLE_CLASS -> OGM, COUNTED_AS -> "New*")),
      "s3" -> Map("5000" -> Map(END -> "5000", USER -> "cy", ARRAY_TYPE -> "Other")))
  }

  @Test def recordsBecomeRows(): Unit = {
    // The class column comes from ARRAY_TYPE or SAMPLE_CLASS, with "Other" shown as ARRAY_ONLY.
    // REPROCESSED YES counts as reprocessed, "New*" as "Unknown", and no marker as new.
    assertEquals(Set(
      Seq("s1", new Date(1000), "01:02:03", "ann", NGS_ARRAY, COUNTED_REPROCESSED),
      Seq("s2", new Date(0), "00:00:01", "bob", OGM, "Unknown"),
      Seq("s3", new Date(5000), "00:00:00", "cy", ARRAY_ONLY, COUNTED_NEW)),
      usage.allRecordsAsArray.map(_.toSeq).toSet)
    // Hours don't wrap at 24: 27 hours prints as "27:00:00".
    assertEquals("27:00:00", usage.toDurationString(27 * 3600 * 1000L))
  }
}
