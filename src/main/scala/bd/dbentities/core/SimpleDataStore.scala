/*
 * Holds byte blobs in an in-memory map keyed by the MD5 hash of their content, and serves them
 * back by their location in the data tree. deposit serialises an Outputable into memory, stores
 * the bytes and returns the hash key. getKey reads the key back from the tree through getSeq. The
 * parameter form of stream chooses between a byte-range slice and an IVG region read, which copies
 * the blob to a temporary file first. A path without a valid stored key gives None from the stream
 * methods and 0 from streamLength.
 */
package bd.dbentities.core

import java.io.{ByteArrayOutputStream, File, ByteArrayInputStream}
import org.apache.commons.io.FileUtils

import bd.common.io.{ Outputable, Streamable }
import bd.common.util.MD5
import bd.dbentities.io.ivg.IvgDataStreamer

class SimpleDataStore extends SimpleData with DataStore {
  val repository = collection.mutable.Map[String, Array[Byte]]()
  
  def deposit(bytes: Outputable): String = {
    val bout = new ByteArrayOutputStream()
    bytes.writeTo(bout)
    val data = bout.toByteArray()
    // Identical content hashes to the same key, so depositing the same bytes twice overwrites the
    // entry with equal data and returns the same key.
    val key = MD5.hash(data)
    repository(key) = data
    key
  }
  
  // A "startChr" parameter selects an IVG region stream, otherwise the raw bytes are streamed
  def stream(path: Path, params: Map[String, String]): Option[Outputable] = {
    val strChrOpt = params.get("startChr")
    if (strChrOpt == None) {
      // Missing or unparsable values fall back to start 0 and length -1, and -1 means read to the
      // end of the blob.
      stream(path, convertToLong(params.get("start"), 0), convertToLong(params.get("len"), -1))
    } else {
      ivgStream(path, convertToLong(strChrOpt, 0).toInt, convertToLong(params.get("startPos"), 0).toInt)
    }
  }
  
  def ivgStream(path: Path, startChrom: Int, startPos: Int): Option[Outputable] = {
    val k = getKey(path)
    // The last key of the path is used as the region name for the IVG reader; a non-String last
    // key raises a MatchError before the try block.
    val name = path.keys.last match {
      case s: String => s
    }
    if (! k.isDefined)
       return None
    val tmp = File.createTempFile("tmpivg", ".ivg")
    try {
      tmp.deleteOnExit()
      val data = repository(k.get)
      FileUtils.writeByteArrayToFile(tmp, data)
      Some(new IvgDataStreamer(tmp).getRegion(name, startChrom, startPos))
    } catch {
      // Any failure while writing the file or opening the region is reported as None rather than
      // thrown.
      case e: Exception => None
    } finally {
      // The streamer has opened its channels by now, so the copy is no longer needed on disk.
      tmp.delete()
    }
  }
  
  /**
   * Both an absent value and a non-numeric one, such as "abc", yield the default.
   */
  private def convertToLong(so: Option[String], default: Long): Long = so match {
    case None => default
    case Some(s) => 
      try {
        s.toLong
      } catch {
        case nfe: NumberFormatException => default
      }
  }
  
  def stream(path: Path, start: Long, length: Long): Option[Outputable] = {
    val k = getKey(path)
    // slice clamps its bounds, so a range past the end just returns fewer bytes; for example,
    // start 10 and length 5 takes bytes 10 to 14, and length -1 takes everything from byte 10
    // onward.
    if (k.isDefined) Option(new BufferedArrayStreamable(repository(k.get).slice(start.toInt, if (length == -1) Int.MaxValue else (start + length).toInt)))
    else None
  }
  
  def streamLength(path: Path): Long = {
    val k = getKey(path)
    if (k.isDefined) repository(k.get).length
    else 0L
  }

  // A stored reference is a two-element sequence of strings whose second entry is the repository key
  private def getKey(path: Path): Option[String] = for {
        seq <- getSeq(path)
        if (seq.length == 2)
        if (seq(0).isInstanceOf[String])
        if (seq(1).isInstanceOf[String])
      } yield (seq(1).toString)

  class BufferedArrayStreamable(buf: Array[Byte]) extends Streamable {
    def inputStream: ByteArrayInputStream = new ByteArrayInputStream(buf)
  }
}
