// Stand-in for the maker's bd.common.collection library: only the members this project calls.
package bd.common.collection

object CommonCollections {
  /** The index where each run of equal elements starts, then the end index. */
  def boundaries(seq: Seq[Any]): IndexedSeq[Int] =
    seq.indices.filter(i => i == 0 || seq(i) != seq(i - 1)) :+ seq.size
}
