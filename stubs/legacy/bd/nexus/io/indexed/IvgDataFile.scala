// Stand-in for the maker's legacy.bd.nexus.io.indexed library: only the members this project calls.
//
// Layout of the file, all big-endian as java.io.DataOutput writes it:
//   int n                          the number of entries
//   n times: UTF name, long offset the entry's name and the absolute file offset where it starts
//   the entries' bytes, each at its offset
package legacy.bd.nexus.io.indexed

import java.io.{BufferedInputStream, DataInputStream, File, FileInputStream, IOException}
import java.nio.channels.FileChannel
import java.nio.file.StandardOpenOption

class IvgDataFile(file: File) {
  private val entries: Map[String, Long] = {
    val in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))
    try Seq.fill(in.readInt())(in.readUTF() -> in.readLong()).toMap finally in.close()
  }

  /** Negative when there is no such entry. */
  def getEntryPosition(name: String): Long = entries.getOrElse(name, -1L)

  def getChannelAt(position: Long): FileChannel =
    FileChannel.open(file.toPath, StandardOpenOption.READ).position(position)

  def getChannelAt(name: String): FileChannel =
    getChannelAt(entries.getOrElse(name, throw new IOException(s"No entry $name in $file")))

  def length(): Long = file.length()

  def getFilePath(): String = file.getPath
}
