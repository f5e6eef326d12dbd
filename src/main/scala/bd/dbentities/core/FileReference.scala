package bd.dbentities.core

import scala.util.matching.Regex

/**
  * Parametrised file reference type with controlled semantic.
  */
class FileReference(format: String, hash: String) extends Seq[String] {

  // Seq implementation over the internal 'data'
  private val data = Seq(format, hash)
  override def length: Int = data.length
  override def apply(idx: Int): String = data.apply(idx)
  override def iterator: Iterator[String] = data.iterator
}

object FileReference {
  // Additional constructor methods
  def apply(format: String, hash: String): FileReference = new FileReference(format, hash)
  /**
   * Uses head and last only: an empty Seq throws, one element fills both fields, and middle
   * elements are dropped.
   */
  def apply(data: Seq[String]): FileReference = new FileReference(data.head, data.last)

  // Extractor
  def unapply(rawSeq: Seq[Any]): Option[(String, String)] =
    rawSeq match {
      // Matches exactly two Strings; the hash must be 32 lowercase hex characters.
      case Seq(format: String, hash: String)
        if FILE_REFERENCE_TYPES.contains(format) && MD5_HEX_REGEX.findFirstIn(hash).isDefined =>
        Some((format, hash))
      case _ => None
  }

  // Regex to check if given string is a MD5 hash
  val MD5_HEX_REGEX: Regex = "^[a-f0-9]{32}$".r

  // List of known formats
  val SBIN = "sbin"
  val JSON = "json.gz"
  val RAW = "raw"
  val SYS = "sys"

  /**
   * unapply rejects any format not listed here.
   */
  val FILE_REFERENCE_TYPES: List[String] = List(
    SBIN, JSON, RAW, SYS
  )
}
