package bd.dbentities.core

import bd.collections.primitive.MapFormat

case class MapStartEntry() extends StructuredStreamEntry {
  /**
   * Each call builds a fresh MapFormat, so callers never share one.
   */
  override def typeFormat: MapFormat = new MapFormat()
}
