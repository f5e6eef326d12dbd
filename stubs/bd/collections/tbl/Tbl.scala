// Stand-in for the maker's bd.collections.tbl library: the plainest table, with value equality.
package bd.collections.tbl

case class Header(names: IndexedSeq[String])

case class Tbl(header: Header, rows: IndexedSeq[IndexedSeq[Any]])
