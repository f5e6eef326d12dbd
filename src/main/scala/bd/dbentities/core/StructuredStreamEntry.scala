/*
 * Defines the sealed set of entries a structured decoder emits as a stream: scalar entries
 * carrying a payload, start markers for tables, maps and sequences, and an end marker. Each entry
 * reports its format through typeFormat, which builds a new format object on every call, except
 * the end marker, which throws instead.
 */
package bd.dbentities.core

import bd.collections.primitive._
import bd.collections.tbl.Header

/**
 * Базовый класс сущностей потока, который производит структурированный декодер.
 *
 */
sealed abstract class StructuredStreamEntry {
  /**
   * При любом элементе потока, можем получить его тип.
   * @return тип элемента.
   */
  def typeFormat:TypeFormat
}

/**
 * Each subclass narrows value from Any to its own type, so IntEntry(5).value is an Int.
 */
sealed abstract class StructuredValueEntry extends  StructuredStreamEntry {
  def value:Any
}

case class BooleanEntry(override val value:Boolean) extends StructuredValueEntry {
  override def typeFormat = new BooleanFormat
}

case class ByteEntry(override val value:Byte) extends StructuredValueEntry {
  override def typeFormat = new ByteFormat
}

case class IntEntry(override val value:Int) extends StructuredValueEntry {
  override def typeFormat = new IntFormat
}

case class LongEntry(override val value:Long) extends StructuredValueEntry {
  override def typeFormat = new LongFormat
}

case class FloatEntry(override val value:Float) extends StructuredValueEntry {
  override def typeFormat = new FloatFormat
}

case class DoubleEntry(override val value:Double) extends StructuredValueEntry {
  override def typeFormat = new DoubleFormat
}

case class StringEntry(override val value:String) extends StructuredValueEntry {
  override def typeFormat = new StringFormat
}

/**
 * Only the table start carries data, its Header.
 */
case class TblStartEntry(header:Header) extends StructuredStreamEntry {
  override def typeFormat = new TableFormat
}

case class MapStartEntry() extends StructuredStreamEntry {
  override def typeFormat: MapFormat = new MapFormat()
}

case class SeqStartEntry() extends StructuredStreamEntry {
  override def typeFormat: SeqFormat = new SeqFormat()
}

case class EndEntry() extends StructuredStreamEntry {
  /**
   * The Nothing return type satisfies the abstract signature. Callers must match EndEntry before
   * calling typeFormat.
   */
  override def typeFormat: Nothing = throw new IllegalArgumentException("Unexpected EndEntry")
}
