package bd.dbentities.core

import bd.collections.primitive.SeqFormat

/**
 * With no fields, every SeqStartEntry instance compares equal to another.
 */
case class SeqStartEntry() extends StructuredStreamEntry {
  override def typeFormat: SeqFormat = new SeqFormat()
}
