package bd.dbentities.big

import java.io.{BufferedOutputStream, DataInput, DataOutput, DataOutputStream, File, FileOutputStream}

import bd.collections.primitive._
import bd.collections.tbl.{Header, Tbl}
import bd.dbentities.core._

/**
 * The SBIN format that data stores keep IData in: the value as a stream of StructuredStreamEntry,
 * each written as its typeFormat's tag and its payload. A map is MapStartEntry, then each key (a
 * StringEntry) and its value, then EndEntry; a seq is SeqStartEntry, the elements, EndEntry; a
 * table is TblStartEntry(header), each row as a seq, EndEntry.
 */
object StructuredIO {
  private val END_TAG: Byte = 0

  private val formats: Map[Byte, TypeFormat] =
    Seq(new BooleanFormat, new ByteFormat, new IntFormat, new LongFormat, new FloatFormat, new DoubleFormat,
      new StringFormat, new TableFormat, new MapFormat, new SeqFormat).map(f => f.tag -> f).toMap

  def write(file: File, data: IData): Unit = {
    val out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))
    try entries(data.get.get).foreach(write(out, _)) finally out.close()
  }

  private def entries(value: Any): Iterator[StructuredStreamEntry] = {
    def enclosed(start: StructuredStreamEntry, inner: Iterator[StructuredStreamEntry]) =
      Iterator(start) ++ inner ++ Iterator(EndEntry())
    value match {
      case m: Map[_, _] => enclosed(MapStartEntry(), m.iterator.flatMap { case (k, v) => Iterator(StringEntry(k.toString)) ++ entries(v) })
      case s: Seq[_] => enclosed(SeqStartEntry(), s.iterator.flatMap(entries))
      case t: Tbl => enclosed(TblStartEntry(t.header), t.rows.iterator.flatMap(entries))
      case x: Boolean => Iterator(BooleanEntry(x))
      case x: Int => Iterator(IntEntry(x))
      case x: Long => Iterator(LongEntry(x))
      case x: Float => Iterator(FloatEntry(x))
      case x: Double => Iterator(DoubleEntry(x))
      case x: String => Iterator(StringEntry(x))
    }
  }

  private def write(out: DataOutput, entry: StructuredStreamEntry): Unit = entry match {
    case EndEntry() => out.writeByte(END_TAG)
    case TblStartEntry(header) => out.writeByte(entry.typeFormat.tag); entry.typeFormat.write(out, header)
    case v: StructuredValueEntry => out.writeByte(v.typeFormat.tag); v.typeFormat.write(out, v.value)
    case _ => out.writeByte(entry.typeFormat.tag)
  }

  /** Reads back the value that write stored, in the form that IData(...) takes. */
  def read(in: DataInput): Any = readValue(in, in.readByte())

  private def readValue(in: DataInput, tag: Byte): Any = formats(tag) match {
    case _: MapFormat => untilEnd(in).grouped(2).map { case Seq(k, v) => k.toString -> v }.toMap
    case _: SeqFormat => untilEnd(in)
    case f: TableFormat =>
      val header = f.read(in).asInstanceOf[Header]
      Tbl(header, untilEnd(in).map(_.asInstanceOf[IndexedSeq[Any]]))
    case f => f.read(in)
  }

  private def untilEnd(in: DataInput): Vector[Any] =
    Iterator.continually(in.readByte()).takeWhile(_ != END_TAG).map(readValue(in, _)).toVector
}
