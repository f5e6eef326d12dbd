/*
 * Defines the string keys and sample-class labels used in usage records, plus a trait whose
 * abstract methods count, limit and record sample processing and deletions. getAllRecords supplies
 * a nested map from sample to start time (an epoch-millisecond string) to that run's field values.
 * allRecordsAsArray flattens this into one row per run: sample, start Date, duration, user, sample
 * class and counted-as label.
 */
package bd.dbentities.core

import java.util.Date
import java.util.concurrent.TimeUnit

object UsageAPI {
  val USAGE = "usage"
  val PROC_CNT = "processed"
  val CAN_PROCESS = "canProcess"

  val SAMPLE_CLASS = "sample_class"
  val ARRAY_ONLY = "Array Only"
  val ILLUMINA_CYTOSEQ = "Illumina CytoSeq"
  val NGS_ARRAY = "NGS and Array"

  val GXA_CYTO: String = "GxA-Cyto"
  val METH_CH: String = "Methylation"
  val OGM: String = "OGM"
  val OGM_ONLY: String = "OGM Only"
  val LOW_RES_WGS: String = "Low-Res WGS"

  /**
   * Declared with def, so each call builds a fresh six-element array.
   */
  def allClasses = Array[String] (ARRAY_ONLY, ILLUMINA_CYTOSEQ, NGS_ARRAY, GXA_CYTO, OGM, OGM_ONLY)

  val COUNTED_AS = "counted_as"
  val COUNTED_NEW = "New"
  val COUNTED_REPROCESSED = "Reprocessed"
  val COUNTED_DUPLICTE = "Duplicate"

  val RECORD = "record"
  val DELETE_SAMPLE = "delete-sample"
  val DELETE_OPERATION = "delete-operation"
  val DELETED = "Deleted"

  val OVERWRITTEN = "Overwritten"

  val SAMPLE = "sample"
  val ARRAY = "array"
  val USER = "user"
  val START = "start"
  val END = "end"

  val DURATION = "duration"
  val FIRST = "first"
  val YES = "Y"
  val NO = "N"
  val V1_CLASS = "max_processed_samples"
  val VERSION_KEY = "Version"
  val REPROCESSED = "reprocessed"
  val ARRAY_TYPE = "arrayType"
  val WHOLE_LOG = "whole-log"
  val MAX_COUNT = "maxCount"
  val IS_DUPLICATE = "isDuplicate"

  def CHECKSUM_NONCE = "CHECKSUM_NONCE_PLACEHOLDER"
}

trait  UsageAPI {
  import UsageAPI._

  def currentlyProcessedSampleCount(kind: String): Int

  def getMaxOfKind(kind: String): Int

  def isProcessingAllowed(kind: String): Boolean

  def recordSampleProcessing(sampleName: String, sampleClass: String, processedBy: String,
                             processingDuration: Long, firstProc: Boolean, isDuplicate: Boolean)

  def recordSampleDelete(sampleName: String, sampleClass: String, operationType: String, deletedBy: String)

  //                  sample            usage key   usage values
  def getAllRecords(): Map[String, Map[String, Map[String, String]]]

  /**
   * Turns each run's epoch-millisecond key into a Date; a non-numeric key makes toLong throw
   * NumberFormatException.
   */
  private def startsAsDate(records: Map[String, Map[String, Map[String, String]]]): Map[String, Map[Date, Map[String, String]]] = {
    def sampleRecordsWithDateKey(mapWithLongs: Map[String, Map[String, String]]) = mapWithLongs.collect {
      case (longDate: String, values: Map[String, String]) => (new Date(longDate.toLong), values)
    }

    records.map { case (sample, sampleRecords) => (sample, sampleRecordsWithDateKey(sampleRecords)) }
  }

  /**
   * Treats a null or empty class as ARRAY_ONLY.
   */
  def correctedSampleClass(sc: String) = if ((sc == null) || sc.isEmpty) ARRAY_ONLY else sc

  private def recordsToList(recordMap: Map[String, Map[String, Map[String,String]]]) = {

    // Only these three legacy arrayType values are kept as the sample class; any other legacy
    // value becomes ARRAY_ONLY.
    val sampleClasses: Set[String] = Set(ILLUMINA_CYTOSEQ, NGS_ARRAY, ARRAY_ONLY)
    val withDateStart = startsAsDate(recordMap)

    def patchedSampleClass(valuesMap: Map[String, String]): String = {
      // Falls back to the legacy arrayType field when no sample class was recorded
      valuesMap.get(SAMPLE_CLASS) match {
        case Some(recorded) => recorded
        case None => valuesMap.get(ARRAY_TYPE) match {
          case None => ARRAY_ONLY
          case Some(legacy) => if(sampleClasses.contains(legacy)) legacy else ARRAY_ONLY
        }
      }
    }

    // An explicit counted_as value wins, except the literal "New*", which is shown as "Unknown".
    // Otherwise a reprocessed flag of exactly "Y" gives Reprocessed, and any other value or no
    // flag gives New.
    def countedAs(valuesMap: Map[String, String]): String = {
      valuesMap.get(COUNTED_AS) match {
        case None => valuesMap.get(REPROCESSED) match {  // in case reprocessed was not even recorded, better not think it was.
          case None => COUNTED_NEW
          case Some(s) => if(s == YES) COUNTED_REPROCESSED else COUNTED_NEW
        }
        case Some(counted) => if("New*" == counted) "Unknown" else counted
      }
    }

    // Samples with a null name or null run map are dropped. valuesMap(END) and valuesMap(USER)
    // throw NoSuchElementException when a run lacks them. For example, start 1000 and end 3723000
    // give 3722000 ms, shown as "01:02:02".
    withDateStart.filter{case (sample, forSample) => sample != null && forSample != null}
      .flatMap { case (sample, forSample) => {
        forSample.collect { case (start, valuesMap) => {
          Array[Any](sample, start,
            toDurationString(valuesMap(END).toLong - start.getTime),
            valuesMap(USER),
            patchedSampleClass(valuesMap),
            countedAs(valuesMap)
          )
        }
        }
      }
      }
  }

  def allRecordsAsArray: Array[Array[Any]] = recordsToList(getAllRecords()).toArray

  /**
   * Hours are not wrapped at 24, and leftover milliseconds below one second are dropped.
   */
  def toDurationString(milliseconds: Long): String = {
    var millis = milliseconds

    val hours = TimeUnit.MILLISECONDS.toHours(millis)
    millis -= TimeUnit.HOURS.toMillis(hours)

    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
    millis -= TimeUnit.MINUTES.toMillis(minutes)

    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)

    return f"$hours%02d:$minutes%02d:$seconds%02d"
  }

  /**
   * Produces the same "Y" that countedAs looks for in the reprocessed field.
   */
  def yes_no(value: Boolean) = if (value) YES else NO
}
