/**
  * Data class.
  *
  * Supported data types
  * Map (Should have string keys), Tbl, Seq, String, Int, Long, Float, Double, Boolean
  *
  */
package bd.dbentities.core

import java.io.{Reader, StringReader}

import bd.collections.json.ExtendedJsonParser
import bd.collections.tbl.Tbl

import scala.collection.breakOut
import scala.collection.generic.CanBuildFrom
import scala.collection.immutable.TreeMap
import scala.collection.mutable.Builder

class IData private (private val data: Option[Any]) extends DataReadable {
  import IData._

  override def get: Option[Any] = data

  /**
   * Each path entry maps the current Option to the next, starting from the whole value, so a
   * missing step yields None for the rest of the path.
   */
  override def get(path: Path): Option[Any] = {
    path.entries.foldLeft(data)(
      (d, x) => x.getFrom(d)
    )
  }

  override def snapshot: IData = this

  /**
   * A missing path gives an IData holding None, which equals empty.
   */
  def apply(path: Path): IData = new IData(get(path))

  override def hashCode(): Int = data.hashCode()
  /**
   * Equality compares the wrapped Options, so two instances built separately from equal content
   * are equal.
   */
  override def equals(other: Any): Boolean = other match {
    case that: IData =>
      (that canEqual this) &&
        data == that.data
    case _ => false
  }

  /**
   * The value is normalized first, then putNormalized rebuilds every container from the root down
   * to the changed key, leaving this instance unchanged.
   */
  def +(x: (LPath, Any)): IData = new IData(putNormalized(x._1, normalize(x._2)))
  def -(path: LPath): IData = new IData(removeFrom(path))

  /**
   * Throws IllegalArgumentException when nothing is stored at from; the stored value is already
   * normalized, so it is placed without normalizing again.
   */
  def copyTo(from: LPath, to: LPath): IData = new IData(
    putNormalized(to, get(from).
        getOrElse(throw new IllegalArgumentException(s"Couldn't get path $from"))
    )
  )

  def moveTo(from: LPath, to: LPath): IData = {
    this.copyTo(from, to) - from
  }

  def canEqual(other: Any): Boolean = other.isInstanceOf[IData]

  /**
   * The result has one more element than the path: for a path a.b it is the root, then the value
   * at a, then the value at a.b, each None once a step is missing.
   */
  def underlyingPartialValues(path: LPath): IndexedSeq[Option[Any]] =
    path.entries.scanLeft(data)(
      (v, key) => LPath.getFromSingle(v, key)
    )
  def partialValues(path: LPath): IndexedSeq[IData] = underlyingPartialValues(path).map(new IData(_))

  private def putNormalized(path: LPath, value: Any): Option[Any] = {
    // Dropping the last partial value leaves the container that each path key is set into.
    val values = underlyingPartialValues(path).dropRight(1)
    process(path.entries, values, value)
  }

  /**
   * When the parent is missing, or LPath.removeSingle gives None, the original data is returned
   * unchanged; an empty path also leaves it unchanged.
   */
  private def removeFrom(path: LPath): Option[Any] = {
    val values = underlyingPartialValues(path).dropRight(1)
    values.lastOption.flatMap(
      vs => {
        LPath.removeSingle(vs, path.entries.last).map(
          removed => process(path.entries.dropRight(1), values.dropRight(1), removed)
        )
      }
    ).getOrElse(data)
  }

  /**
   * Works from the deepest key up. For path a.b, with containers root and root.a, b is first set
   * in root.a to the value, then a is set in root to that result.
   */
  private def process(pathElements: Seq[String], values: Seq[Option[Any]], value: Any): Option[Any] = {
    var result = value
    for ((p, v) <- pathElements.zip(values).reverse) {
      result = LPath.setSingle(v, p, result)
    }
    Some(result)
  }

  override def toString(): String = {
    // Data holding None prints as an empty string.
    if (isDefined) toExtendedJson else ""
  }
}

object IData {
  val empty: IData = new IData(None)

  /** Creates new IData instance from the argument *
    * @param data - String, Seq, Map, Int, etc
    * @return IData instance
    */
  def apply(data: Any): IData = toIData(data)

  def toIData(data: Any): IData = {
    data match {
      case x: IData => x
      case None => empty
      // Some is unwrapped, so IData(Some(x)) equals IData(x).
      case Some(x) => new IData(Some(normalize(x)))
      case _ => new IData(Some(normalize(data)))
    }
  }

  def parse(json: String): IData = IData(ExtendedJsonParser.parseAllFast(new StringReader(json)))
  def parse(in: Reader): IData = IData(ExtendedJsonParser.parseAllFast(in))

  def normalize(data: Any): Any = {
    // Any IData equal to empty, including one built from None, becomes None.
    if (empty == data) None
    else data match {
      case x: IData => x.get.getOrElse(throw new IllegalArgumentException())
      case x: Map[_, _] => normalizeMap(x)
      case x: Seq[_] => normalizeSeq(x)
      case x: Tbl => normalizeTbl(x)

      case x: String => x
      case x: Int => x
      case x: Long => x
      case x: Float => x
      case x: Double => x
      case x: Boolean => x
      case () => ()
      case x if x == null => x

      // Values of any other type are printed to standard error, then rejected with
      // UnsupportedDataTypeException.
      case _ =>
        System.err.println("error: " + data.getClass + "  '" + data.toString + "'")
        throw new UnsupportedDataTypeException(data.getClass + "  '" + data.toString + "'")
    }
  }

  private def normalizeSeq(s: Seq[_]): Seq[_] = {
    // breakOut builds the Vector directly, without an intermediate copy.
    val children: Vector[Any] = s.map(normalize)(breakOut)
    // keep the original vector when normalization changed none of its elements
    if (s.isInstanceOf[Vector[_]] && (s.zip(children) forall hardEq)) {
      s
    }
    else {
      children
    }
  }

  private def normalizeTbl(t: Tbl): Tbl = t

  /**
   * Both apply methods return the same builder b, so the CanBuildFrom can serve only one build.
   */
  private def buildWith[From, T, To](b: Builder[T, To]): CanBuildFrom[From, T, To] = new CanBuildFrom[From, T, To] {
    def apply(from: From): Builder[T, To] = b
    def apply(): Builder[T, To] = b
  }

  private def normalizeMap(m: Map[_, _]): Map[_, _] = {
    // Keys must all be Strings, or UnsupportedDataTypeException is thrown. Keys are ordered
    // ignoring case, so keys such as "Id" and "id" end up as one entry.
    if (m.keys.forall(_.isInstanceOf[String])) {
      val ordering: Ordering[String] = new Ordering[String] {
        def compare(x: String, y: String): Int = x.compareToIgnoreCase(y)
      }
      val children: TreeMap[String, Any] =
        m.map(y => (y._1.toString, normalize(y._2)))(buildWith(TreeMap.newBuilder[String, Any](ordering)))
      children
    } else {
      throw new UnsupportedDataTypeException(m)
    }
  }

  /**
   * Two nulls are equal; otherwise values match only when they are the same reference, and
   * primitives are compared as boxed references.
   */
  def hardEq(v1: Any, v2: Any): Boolean = {
    if (v1 == null) {
      v2 == null
    } else {
      v2 != null && (v1.asInstanceOf[AnyRef] eq v2.asInstanceOf[AnyRef])
    }
  }

  def hardEq(x: (Any, Any)): Boolean = {
    IData.hardEq(x._1, x._2)
  }
}
