/*
 * Defines a mutable tree of values addressed by LPath: implementers supply update, remove, copy,
 * move and the conditional setters, while the String overloads convert with LPath.toLPath first
 * and subData scopes access under a prefix.
 */
package bd.dbentities.core

import scala.collection.immutable.TreeMap

trait Data extends DataReadable {

  def update(path: LPath, value: Any): Unit

  /**
   * Alias of update, so d(path, value) writes.
   */
  def apply(path: LPath, value: Any): Unit = {
    update(path, value)
  }

  def setPathIfNotExists(path: LPath, value: Any): Unit
  def testAndSet(path: LPath, value: Any): IData

  def remove(path: String): Unit = remove(LPath.toLPath(path))

  def remove(path: LPath): Unit

  def copy(from: String, to: String): Unit =
    copy(LPath.toLPath(from), LPath.toLPath(to))
  def copy(from: LPath, to: LPath): Unit
  def copyIfToPathNotExists(from: LPath, to: LPath): IData

  def move(from: String, to: String): Unit =
    move(LPath.toLPath(from), LPath.toLPath(to))
  def move(from: LPath, to: LPath): Unit

  def subData(path: String): Data = subData(LPath.toLPath(path))

  def subData(path: LPath): Data = new SubData(this, path)
}

object Data {

  /**
   * Builds key-sorted map values; if a key repeats, the last pair wins.
   */
  def map(elems: (String, Any)*): TreeMap[String, Any] = {
    TreeMap(elems: _*)
  }

  def seq(elems: Any*): Vector[Any] = {
    Vector(elems: _*)
  }
}

class UnsupportedDataTypeException(val entry: Any) extends RuntimeException
