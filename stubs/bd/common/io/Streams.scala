// Stand-in for the maker's bd.common.io library: only the members this project calls.
package bd.common.io

import java.io._
import java.nio.charset.StandardCharsets

import org.apache.commons.io.IOUtils
import org.apache.commons.io.input.BoundedInputStream

/** Something that can write its bytes out. */
trait Outputable {
  def writeTo(out: OutputStream): Unit

  def writeTo(file: File): Unit = {
    val out = new BufferedOutputStream(new FileOutputStream(file))
    try writeTo(out) finally out.close()
  }

  def toStreamable: Streamable
}

/** An Outputable whose bytes can be read as a fresh input stream. */
trait Streamable extends Outputable {
  def inputStream(): InputStream

  def writeTo(out: OutputStream): Unit = {
    val in = inputStream()
    try IOUtils.copyLarge(in, out) finally in.close()
  }

  def toStreamable: Streamable = this

  def reader: Reader = new InputStreamReader(inputStream(), StandardCharsets.UTF_8)

  def toDataInputStream: DataInputStream = new DataInputStream(new BufferedInputStream(inputStream()))
}

/** A whole file; progressed gets the percent written as writeTo goes. */
class FileStreamable(val file: File, progressed: Int => Unit) extends Streamable {
  def this(file: File) = this(file, _ => ())

  def inputStream(): InputStream = new FileInputStream(file)

  override def writeTo(out: OutputStream): Unit = {
    val in = inputStream()
    val buffer = new Array[Byte](1 << 16)
    var written = 0L
    try {
      var n = in.read(buffer)
      while (n >= 0) {
        out.write(buffer, 0, n)
        written += n
        progressed((100 * written / math.max(1L, file.length)).toInt)
        n = in.read(buffer)
      }
    } finally in.close()
  }
}

/** length bytes of a file from start, or fewer where the file ends first. */
class FileSegmentStreamable(val file: File, start: Long, length: Long) extends Streamable {
  def inputStream(): InputStream = {
    val in = new FileInputStream(file)
    IOUtils.skip(in, start)
    BoundedInputStream.builder().setInputStream(in).setMaxCount(length).get()
  }
}

/** A stream that is already open; it can be read once, and release closes it. */
class InputStreamStreamable(in: InputStream, val length: Long) extends Streamable {
  def inputStream(): InputStream = in

  def release(): Unit = if (in != null) in.close()
}

/** A failure whose message is meant for the user. */
class UserMessageException(msg: String) extends RuntimeException(msg)
