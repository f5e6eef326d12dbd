/*
 * Defines the shared keys and relative LPath locations for sample DNA data, the names and numeric
 * codes of copy-number, SNP and SV event types, and loaders that read sequence-variant event
 * types, consequences, predictions and HRD settings from a ResourceStore. Each loader opens a
 * named resource, parses it with Gson or java.util.Properties and closes the reader. Gson syntax
 * and IO errors are rethrown as IOException. populateSeqVarEventTypes fills a shared mutable map
 * keyed by lowercased name, and SEQVAR_EVENT_TYPES reads that map, so it stays empty until the
 * populate call has run.
 */
package bd.dbentities

import java.io._
import com.google.gson._
import bd.dbentities.core.{LPath, ResourceStore, UsageAPI}
import java.util

import scala.collection.JavaConversions

/**
 * Application-wide constants
 */
object DomainConstants {
  val SAMPLE_PATH = LPath("system", "project", "default", "sample")
  val DNADATA = "DNAData"

  //GroupDataTypes
  val SEQVAR_KEY = "SeqVar"
  val SV_KEY = "Sv"

  //DataTypes
  val CN_CALLS = "calls"
  val CN_CALLS_RELPATH = LPath(DNADATA, CN_CALLS)
  val SNP_CALLS = "snp-calls"
  val SNP_CALLS_RELPATH = LPath(DNADATA, SNP_CALLS)
  val SEQVAR_EVENTS = "seqvar-events"
  val SEQVAR_EVENTS_RELPATH = LPath(DNADATA, SEQVAR_KEY, "events")
  val SEQVAR_NOTES_CLASSIF_RELPATH = LPath(DNADATA, SEQVAR_KEY, "notes_classif")
  val SV_EVENTS = "sv-events"
  val SV_EVENTS_RELPATH = LPath(DNADATA, SV_KEY, "events")
  val SV_FILE = "sv-file"
  val SV_EXT_DATA_RELPATH = LPath(DNADATA, SV_KEY, "sv-extension")

  //DataSubtypes
  val CN_CLASSIFICATIONS = "cn-classifications"
  val CN_CLASSIFICATIONS_RELPATH = LPath(DNADATA, CN_CLASSIFICATIONS)
  val CN_PRECLASSIFICATIONS = "cn-preclassification-comments"
  val SNP_CLASSIFICATIONS = "snp-classifications"
  val SNP_CLASSIFICATIONS_RELPATH = LPath(DNADATA, SNP_CLASSIFICATIONS)
  val SNP_PRECLASSIFICATIONS = "snp-preclassification-comments"

  //Attributes
  val CREATION_END_TIMESTAMP = "loading_ended_timestamp"

  val DNADATA_STATUS_PATH = LPath(DNADATA, "attributes", "Status")
  val PROCESSED = "Processed"
  val DNADATA_ONCE_PROCESSED_PATH = LPath(DNADATA, "attributes", "once-processed")
  val SAMPLE_DISPLAY_NAME = "Display Name"
  val SAMPLE_GENDER = "Gender"
  val STAGED_BY = "stagedBy"
  val SAMPLE_DUPLICATE_OF = "duplicate_of"
  /**
   * Labels shown for UsageAPI sample classes.
   */
  val SAMPLE_CLASS_DISPLAY_NAME_MAP: Map[String,String] = Map(UsageAPI.OGM -> "OGM and NGS", UsageAPI.OGM_ONLY -> "OGM Only")

  /**
   * Returns the label for a known key and the key itself otherwise, so an unlisted key "X" comes
   * back as "X".
   */
  def sampleClassDisplayName(key:String) : String = {
    SAMPLE_CLASS_DISPLAY_NAME_MAP.getOrElse(key, key)
  }
}

object EventConstants {

  val CN = "cn"
  val GAIN = "gain"
  val LOSS = "loss"
  val CN_EVENT_TYPES = Set(GAIN, LOSS)

  val SNP = "snp"
  val AOH = "aoh"
  val HET_UPD = "hupd"
  val ISO_UPD = "isoupd"
  val IMBALANCE = "imbalance"
  val SNP_EVENT_TYPES = Set(AOH, HET_UPD, ISO_UPD)

  /**
   * Links a data type to its allowed event names, e.g. "calls" gives {gain, loss} and "snp-calls"
   * gives {aoh, hupd, isoupd}.
   */
  val EVENT_TYPE_HIERARCHY = Map(DomainConstants.CN_CALLS -> CN_EVENT_TYPES, DomainConstants.SNP_CALLS -> SNP_EVENT_TYPES)

  /**
   * Fixed positions 0 to 6, one per SV field; each value must stay distinct.
   */
  val SV_UUID_IND = 0
  val SV_NOTES_IND = 1
  val SV_CLASSIFICATION_COL_IND = 2
  val SV_AUDIT_COL_IND = 3
  val SV_PRE_CLASSIF_NOTES_IND = 4
  val SV_MARKED_EVENTS_IND = 5
  val SV_VARIANT_INTERPRETATION_IND = 6

  // Numeric values of the event types
  object Numerical {
    /**
     * Codes repeat across groups (GAIN, AOH and POINT_EVENT are all 1), so a code only has meaning
     * together with its event kind.
     */
    val HIGH_GAIN = 2
    val GAIN = 1
    val LOSS = -1
    val BIG_LOSS = -2
    val AOH = 1
    val HET_UPD_FATHER = 4
    val HET_UPD_MOTHER = 5
    val ISO_UPD_FATHER = 6
    val ISO_UPD_MOTHER = 7

    val POINT_EVENT = 1
    val INSERTION = 2
    val DELETION = 3
    val VARIATION = 4
  }
  /**
   * Shared state, replaced as a whole by populateSeqVarEventTypes rather than changed in place.
   */
  var SEQVAR_EVENT_MAP: Map[String, Int] = Map()
  def SEQVAR_EVENT_TYPES: Set[String] = SEQVAR_EVENT_MAP.keySet

  /**
   * Loads only while the map is empty, so later calls do not re-read the file. If the file holds
   * no events, the map stays empty and the next call reads the file again.
   */
  def populateSeqVarEventTypes(store: ResourceStore): Unit = {
    if (SEQVAR_EVENT_MAP.isEmpty) {
      val parsedEvents = getSeqVarEventTypes(store)
      // Names are lowercased, so "AOH" is stored as "aoh". If two names differ only by case, toMap
      // keeps the last one.
      SEQVAR_EVENT_MAP = parsedEvents map {e => normalize(e.name) -> e.value} toMap
    }
  }

  def normalize(s: String): String = s.toLowerCase

  /**
   * Throws FileNotFoundException when the resource is absent. Gson syntax or IO errors become
   * IOException, and the finally block closes the reader on both success and failure.
   */
  def getSeqVarEventTypes(store: ResourceStore): Array[SeqVarEvent] = {

    val svTypesStream = store.stream(ResourceStore.SEQ_VAR_EVENT_TYPES_FILE)
    if (svTypesStream.isDefined) {
      var seqVarEvents: Array[SeqVarEvent] = Array()
      val svTypesReader = svTypesStream.get.toStreamable.reader
      try {
        seqVarEvents = SeqVarEventJsonParser.parse(svTypesReader)
      } catch {
        case ex: JsonSyntaxException => {
          throw new IOException("Error reading Seq Var Event Type definition file " + ex.getMessage)
        }
        case ex: JsonIOException => {
          throw new IOException("Error reading Seq Var Event Type definition file " + ex.getMessage)
        }
      } finally {
        if (svTypesReader != null) svTypesReader.close()
      }
      seqVarEvents
    } else {
      throw new FileNotFoundException("Missing Seq Var Event Type definition file " + ResourceStore.SEQ_VAR_EVENT_TYPES_FILE)
    }
  }

  def getSeqVarConsequences(store: ResourceStore): Array[SeqVarConsequence] = {
    readSeqVarPredAndConseq(store, ResourceStore.SEQ_VAR_CONSEQUENCES_FILE)
  }

  /**
   * The HRD file is optional: if it is absent the result is an empty map, not an exception. The
   * input stream is closed after parsing.
   */
  def getHrdParameters(store: ResourceStore): Map[String, String] = {
    val hrdStream = store.stream(ResourceStore.HRD_CONFIG_FILE)
    hrdStream.map { r => val in = r.toStreamable.inputStream; try HrdConfigParser.parse(in) finally in.close() } getOrElse Map.empty
  }

  /**
   * Predictions are optional, so only a missing file yields an empty array. A malformed file still
   * throws IOException.
   */
  def getSeqVarPredictions(store: ResourceStore): Array[SeqVarConsequence] = {
    try {
      readSeqVarPredAndConseq(store, ResourceStore.SEQ_VAR_PREDICTIONS_FILE)
    } catch {
      case ex: FileNotFoundException => Array[SeqVarConsequence]()
    }
  }

  /**
   * Shared by consequences and predictions. The filename appears only in the not-found message.
   */
  private def readSeqVarPredAndConseq(store: ResourceStore, filename: String): Array[SeqVarConsequence] = {
    val svStream = store.stream(filename)
    if (svStream.isDefined) {
      var seqVarConsequences: Array[SeqVarConsequence] = Array()
      val svConsReader = svStream.get.toStreamable.reader
      try {
        seqVarConsequences = SeqVarConsequenceJsonParser.parse(svConsReader)
      } catch {
        case ex: JsonSyntaxException => {
          throw new IOException("Error reading Seq Var Consequence definition file " + ex.getMessage)
        }
        case ex: JsonIOException => {
          throw new IOException("Error reading Seq Var Consequence definition file " + ex.getMessage)
        }
      } finally {
        if (svConsReader != null) svConsReader.close()
      }
      seqVarConsequences
    } else {
      throw new FileNotFoundException("Missing Seq Var Consequence definition file " + filename)
    }
  }
}

object QuerySvType {
  val UNPAIRED_INVERSION = "unpaired_inversion"
  val PAIRED_INVERSION = "paired_inversion"
  val INTERCHR_TRANSLOCATION = "interchr_translocation"
  val INTRACHR_FUSION = "intrachr_fusion"
  val INVERTED_DUPLICATION = "inverted_duplication"
  val DELETION = "deletion"
  val INSERTION = "insertion"
  val TANDEM_DUPLICATION = "tandem_duplication"

  /**
   * Builds a new set on each call. normalize lowercases the values, and these constants are
   * already lowercase.
   */
  def SV_TYPES: Set[String] = Set(UNPAIRED_INVERSION, PAIRED_INVERSION, INTERCHR_TRANSLOCATION, INTRACHR_FUSION, INVERTED_DUPLICATION, DELETION, INSERTION, TANDEM_DUPLICATION) map(EventConstants.normalize)

  private val GENE_DISRUPTION_TYPES = Set(UNPAIRED_INVERSION, PAIRED_INVERSION, INTERCHR_TRANSLOCATION, INTRACHR_FUSION) map(EventConstants.normalize)
  /**
   * Exact match against lowercase values, so "PAIRED_INVERSION" returns false, unlike isDelDup,
   * which ignores case.
   */
  def indexedAsGeneDisruption(querySvType: String): Boolean = GENE_DISRUPTION_TYPES.contains(querySvType)

  /**
   * Ignores case, so "Deletion" and "TANDEM_DUPLICATION" both return true.
   */
  def isDelDup(querySvType: String): Boolean = querySvType.equalsIgnoreCase(DELETION) || querySvType.equalsIgnoreCase(TANDEM_DUPLICATION)

}

/**
 * Encapsulates data for a Sequence Variant Consequence
 */
case class SeqVarConsequence(name: String, filterDefault: Boolean, private val displayName: String, private val source: String) {

  /**
   * Leaves source null, which getSource reports as None.
   */
  def this(name: String, filterDefault: Boolean, displayName: String) {
    this(name, filterDefault, displayName, null)
  }

  def getSource: Option[String] = Option(source)
  /**
   * Falls back to name when displayName is null.
   */
  def getDisplayName: String = Option(displayName) getOrElse name

}

case class SeqVarEvent(name: String, value: Int, color: String, filterDefault: Boolean)

/**
 * Collects events in the order they are added. generateJSON can be called repeatedly, and each
 * call writes every event collected so far.
 */
class SeqVarEventBuilder() {
  private val events = collection.mutable.ArrayBuffer[SeqVarEvent]()
  def add(event: SeqVarEvent): Unit = events += event
  def generateJSON(): String = {
    val gson = new GsonBuilder().setPrettyPrinting().create()
    gson.toJson(events.toArray)
  }
}

object SeqVarEventJsonParser {
  /**
   * Reads a JSON array of objects into SeqVarEvent values by field name.
   */
  def parse(jsonStr: String): Array[SeqVarEvent] = {
    val gson = new Gson()
    gson.fromJson(jsonStr, classOf[Array[SeqVarEvent]])
  }

  def parse(jsonReader: Reader): Array[SeqVarEvent] = {
    val gson = new Gson()
    gson.fromJson(jsonReader, classOf[Array[SeqVarEvent]])
  }
}

/**
 * Collects consequences in the order they are added and writes them as one pretty-printed JSON
 * array.
 */
class SeqVarConsequenceBuilder() {
  private val consequences = collection.mutable.ArrayBuffer[SeqVarConsequence]()
  def add(consequence: SeqVarConsequence): Unit = consequences += consequence
  def generateJSON(): String = {
    val gson = new GsonBuilder().setPrettyPrinting().create()
    gson.toJson(consequences.toArray)
  }
}

object SeqVarConsequenceJsonParser {
  /**
   * Reads a JSON array into SeqVarConsequence values. Gson also fills the private displayName and
   * source fields.
   */
  def parse(jsonStr: String): Array[SeqVarConsequence] = {
    val gson = new Gson()
    gson.fromJson(jsonStr, classOf[Array[SeqVarConsequence]])
  }

  def parse(jsonReader: Reader): Array[SeqVarConsequence] = {
    val gson = new Gson()
    gson.fromJson(jsonReader, classOf[Array[SeqVarConsequence]])
  }
}

object HrdConfigParser {
  /**
   * Reads key=value properties and copies them into an immutable Scala map. It does not close the
   * stream; getHrdParameters does that.
   */
  def parse(inStream: InputStream): Map[String, String] = {
    val p = new util.Properties()
    p.load(inStream)
    JavaConversions.propertiesAsScalaMap(p).toMap
  }
}
