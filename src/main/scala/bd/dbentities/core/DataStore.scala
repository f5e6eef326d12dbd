package bd.dbentities.core

import java.io.File

import bd.common.io.{FileStreamable, Outputable}
import bd.dbentities.big.StructuredIO

import scala.language.implicitConversions

trait DataStore extends Data {

  import DataStore._

  def storeIData(path: String, data: IData) = store(LPath.toLPath(path),data)

  /**
   * Values go to a separate deposited file with only a reference kept at the path. An empty IData
   * removes the reference stored at path.
   */
  def store(path: LPath, data: IData) {
    data.get match {
      case None => remove(path)
      case Some(_) =>
        /* Write the value to a separate file and store a reference to it */
        val key = deposit(data)
        update(path, FileReference(FileReference.SBIN, key))
    }
  }

  def store(path: LPath, bytes: Outputable, format: String) {
    val key = deposit(bytes)
    update(path, FileReference(format, key))
  }

  def store(path: LPath, file: File, format: String, progressed: Int => Unit) {
    store(path, new FileStreamable(file, progressed), format)
  }

  private def deposit(data: IData): String = {
    // Deposit needs a file to read from; the temporary copy is deleted once deposit returns its
    // key or fails.
    val f = File.createTempFile("4ksi", "dsja")
    try {
      StructuredIO.write(f, data)
      deposit(new FileStreamable(f))
    } finally f.delete()
  }

  def retrieve(path: String): IData = retrieve(Path.toPath(path))

  /**
   * A path with no stream yields IData(None) instead of failing.
   */
  def retrieve(path: Path): IData = {
    val data = stream(path).map { s =>
      val streamable = s.toStreamable
      val stream = streamable.toDataInputStream
      try {
        StructuredIO.read(stream)
      } finally {
        // Closing the DataInputStream also closes the stream it wraps.
        stream.close()
      }
    }.getOrElse(None)
    IData(data)
  }

  /**
   * Exports the matching rows (using beforePath and afterPathValueMap). The result tuple is:
   * 1. The key for the row
   * 2. the associated data, this will only contain "values"
   *
   *
   * If pathValueMap.size=0 then all rows are returned
   * pathValueMap is AFTER beforePath, and so afterPathValueMap matches AFTER beforePath
   */
  def retrieveHavingValues(beforePath: Path,
                           afterPathValueMap: Map[Path, String]): Map[String, IData] = {
    val allMatchSize = afterPathValueMap.size
    val matches = this.keys(beforePath).map { elem =>
      val data = this.retrieve(beforePath :+ elem :+ "values")
      // takeWhile stops at the first mismatch, so the count reaches allMatchSize only when every
      // pair matches. An empty map matches every row.
      var matchSize = afterPathValueMap.takeWhile { case (fieldName, matchVal) =>
        val value: Option[Any] = data.get(fieldName)
        testMatch(optionValToString(value), matchVal)
      }.size
      (elem, data, matchSize)
    }
    matches.withFilter(_._3 == allMatchSize).map(m => (m._1, m._2)).toMap
  }

  def stream(path: String, params: Map[String, String]): Option[Outputable] =
    stream(Path.toPath(path), params)

  def streamToIData(s: Outputable): IData = {
    val streamable = s.toStreamable
    val data = try {
      StructuredIO.read(streamable.toDataInputStream)
    } finally {
      // This closes the underlying input stream, not the DataInputStream wrapped around it.
      streamable.inputStream.close()
    }
    IData(data)
  }

  def deposit(bytes: Outputable): String

  def subDataStore(path: LPath): DataStore = new SubDataStore(this, path)

  def subDataStore(path: String): DataStore = subDataStore(LPath.toLPath(path))

  def stream(path: String,
             start: Long,
             length: Long): Option[Outputable] = stream(Path.toPath(path), start, length)

  def stream(path: Path, start: Long, length: Long): Option[Outputable]

  def streamLength(path: Path): Long

  def stream(path: String): Option[Outputable] = stream(Path.toPath(path))

  def stream(path: Path): Option[Outputable] = stream(path, 0, -1)

  def stream(path: Path, params: Map[String, String]): Option[Outputable]

  /**
   * These defaults do nothing, for stores that do not track deposited files.
   */
  def findKeys(): Set[String] = Set.empty

  def buildRepositoryFileKeys(): Set[String] = Set.empty

  def deleteFile(key: String): Unit = {}
}

object DataStore {
  implicit def toOutputable(f: File): FileStreamable = new FileStreamable(f)
}
