// Stand-in for the maker's bd.collections.primitive library: what StructuredIO needs of the
// formats and no more. Each format has a one-byte tag and writes and reads its payload.
package bd.collections.primitive

import java.io.{DataInput, DataOutput}
import java.nio.charset.StandardCharsets

import bd.collections.tbl.Header

/**
 * Pairs a one-byte tag with writing and reading of a payload through DataOutput and DataInput; in
 * this stub the base methods write nothing and read Unit, which MapFormat and SeqFormat keep.
 */
abstract class TypeFormat(val tag: Byte) {
  def write(out: DataOutput, value: Any): Unit = ()
  def read(in: DataInput): Any = ()
}

class BooleanFormat extends TypeFormat(1) {
  override def write(out: DataOutput, value: Any): Unit = out.writeBoolean(value.asInstanceOf[Boolean])
  override def read(in: DataInput): Any = in.readBoolean()
}

class ByteFormat extends TypeFormat(2) {
  override def write(out: DataOutput, value: Any): Unit = out.writeByte(value.asInstanceOf[Byte])
  override def read(in: DataInput): Any = in.readByte()
}

class IntFormat extends TypeFormat(3) {
  override def write(out: DataOutput, value: Any): Unit = out.writeInt(value.asInstanceOf[Int])
  override def read(in: DataInput): Any = in.readInt()
}

class LongFormat extends TypeFormat(4) {
  override def write(out: DataOutput, value: Any): Unit = out.writeLong(value.asInstanceOf[Long])
  override def read(in: DataInput): Any = in.readLong()
}

class FloatFormat extends TypeFormat(5) {
  override def write(out: DataOutput, value: Any): Unit = out.writeFloat(value.asInstanceOf[Float])
  override def read(in: DataInput): Any = in.readFloat()
}

class DoubleFormat extends TypeFormat(6) {
  override def write(out: DataOutput, value: Any): Unit = out.writeDouble(value.asInstanceOf[Double])
  override def read(in: DataInput): Any = in.readDouble()
}

/** Length-prefixed UTF-8, so strings are not held to writeUTF's 64 KiB. */
class StringFormat extends TypeFormat(7) {
  override def write(out: DataOutput, value: Any): Unit = {
    val bytes = value.asInstanceOf[String].getBytes(StandardCharsets.UTF_8)
    out.writeInt(bytes.length)
    out.write(bytes)
  }
  override def read(in: DataInput): Any = {
    val bytes = new Array[Byte](in.readInt())
    in.readFully(bytes)
    new String(bytes, StandardCharsets.UTF_8)
  }
}

/** The payload is the table's header. */
class TableFormat extends TypeFormat(8) {
  override def write(out: DataOutput, value: Any): Unit = {
    val names = value.asInstanceOf[Header].names
    out.writeInt(names.size)
    names.foreach(out.writeUTF)
  }
  override def read(in: DataInput): Any = Header(IndexedSeq.fill(in.readInt())(in.readUTF()))
}

class MapFormat extends TypeFormat(9)

class SeqFormat extends TypeFormat(10)
