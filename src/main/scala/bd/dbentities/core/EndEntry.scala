package bd.dbentities.core

case class EndEntry() extends StructuredStreamEntry {
  /**
   * Always throws: an end marker has no format, hence type Nothing.
   */
  override def typeFormat: Nothing = throw new IllegalArgumentException("Unexpected EndEntry")
}
