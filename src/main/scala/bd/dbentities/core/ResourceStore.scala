/*
 * Defines a storage abstraction that lists directories and files, opens files as optional
 * Outputable streams and keeps annotation update state. Concrete stores supply those primitives,
 * and the trait builds its helpers on top of stream and getFileNames. streamOptionToXmlDocument
 * and getResourceLines turn an optional stream into a parsed XML Document or into text lines. CRAM
 * reference locations are assembled from folder names held in the companion object.
 */
package bd.dbentities.core

import java.io.File
import java.util.logging.Logger

import org.w3c.dom.Document
import bd.common.io.{Outputable, InputStreamStreamable}
import legacy.bd.util.XMLDocumentSaver
import bd.dbentities.support.AnnotationsUpdateState

/**
 * Abstract resource store.
 */
 trait ResourceStore
   {
   def getSubDirectoryNames(dir: String): IndexedSeq[String]
   def getFileNames(dir: String): IndexedSeq[String]
   def stream(filePath: String): Option[Outputable]
   def getPlatformsMap: Map[String, Map[String, Map[String, IndexedSeq[String]]]]

    def getAnnotUpdateState: AnnotationsUpdateState
    def saveAnnotationUpdateState(annotationsUpdateState: AnnotationsUpdateState): Boolean

    def streamOptionToXmlDocument(streamOption: Option[Outputable], failMessage: String): Document =
      {
      // A missing stream becomes a RuntimeException carrying the caller's message, so this method
      // either returns a parsed Document or throws.
      val stream: Outputable = streamOption.getOrElse(throw new RuntimeException(failMessage) )
      val result = XMLDocumentSaver.getDocument( stream.toStreamable.inputStream() )
      // Parsing is finished by this point, so an InputStreamStreamable can be released now; other
      // Outputable kinds are left untouched.
      stream match {
        case inputStreamStreamable: InputStreamStreamable => inputStreamStreamable.release()
        case _ => ()
      }
      result
      }

    def getResourceLines( linesResouce: String): Array[String] =
      {
      val linesStream = stream( linesResouce )
      // A missing resource is only logged as a warning and yields an empty array, so callers
      // cannot tell a missing file from an empty one.
      if(linesStream.isDefined)
        {
        val source = scala.io.Source.fromInputStream( linesStream.get.toStreamable.inputStream() )
        // getLines is lazy, so toArray must read every line before finally closes the source;
        // close also runs if reading throws.
        try source.getLines().toArray finally source.close()
        }
      else
        {
        Logger.getLogger( this.getClass.getPackage.getName ).warning("The file " + linesResouce + " not found")
        Array.empty[String]
        }
      }

    def getFileNamesArray(dir: String): Array[String] = getFileNames( dir ).toArray

    def getSubDirectoryNamesArray(dir: String): Array[String] = getSubDirectoryNames(dir).toArray

    def streamReferenceSequence(species: String, build: String, chr: String, start: Long, length: Long): Option[Outputable]

    // For example, species "human" and build "b1" on a Unix system give
    // "Organisms/human/b1/CRAM_reference".
    def cramRefDir(species: String, build: String): String =
      Array(ResourceStore.ORGANISMS_DIR, species, build, ResourceStore.CRAM_REFERENCE).mkString(File.separator)

    def getCramReferenceFilenames(species: String, build: String): Array[String] = getFileNamesArray( cramRefDir(species, build) )

    def streamCramReference( org: String, build: String, cramRefFilename: String): Option[Outputable]
    }

object ResourceStore
  {
  // top-level folders:
  val ORGANISMS_DIR     = "Organisms"      // organism top-level folder
 val AGILENT_REF_DIR   = "AgilentSNPReferenceFiles"

  // commands:
  val CMD_ANNOT_UPDATE_STATE = "annot_updates"
  val CMD_ANNOT_RESET = "annot_reset"
  val REFERENCE_SEQUENCE = "reference_sequence"
  val CRAM_REFERENCE = "CRAM_reference"

  // hardcoded error messages
  val REF_SEQ_QUERY_ERR_MSG = "parameter not defined for reference sequence query."
  val CRAM_REF_QUERY_ERR_MSG = "parameter not defined for CRAM reference query."

  // resource files:
  val SEQ_VAR_EVENT_TYPES_FILE  = "SeqVarEventTypes.json"
  val SEQ_VAR_CONSEQUENCES_FILE = "SeqVarConsequences.json"
  val SEQ_VAR_PREDICTIONS_FILE  = "SeqVarPredictions.json"
  val HRD_CONFIG_FILE = "HrdParameters.txt"
  }
