/*
 * Wraps an immutable IData value in a mutable field and replaces the whole value on each update,
 * remove, copy or move, so a snapshot taken earlier keeps its contents. Reads whose last path key
 * is the time or date key return the current clock rather than stored data.
 */
package bd.dbentities.core

import bd.dbentities.io.PathExistsException

/** Basic data support */

/** Evolution of abstract state by update operations. */
class SimpleData(private var current: IData) extends Data {
  def this(data: Option[Any]) = this(IData(data))

  def this() = this(None)

  override def snapshot: IData = current

  def apply(path: Path): IData =
    // Only the last entry is checked, so any path ending in TIME_MILLS_PATH yields the current
    // milliseconds, whatever is stored there.
    if (path.entries.length > 0 && path.entries.last.key == DataReadable.TIME_MILLS_PATH) {
      IData(Some(System.currentTimeMillis()))
    } else if (path.entries.length > 0 && path.entries.last.key == DataReadable.DATE_PATH) {
      IData(Some(new java.util.Date().toString))
    } else {
      current(path)
    }

  def update(path: LPath, newValue: Any): Unit =
    current = current + (path -> newValue)

  def remove(path: LPath): Unit = {
    current = current - path
  }

  def copy(from: LPath, to: LPath): Unit = {
    current = current.copyTo(from, to)
  }

  /**
   * Returns empty IData when the copy was made, otherwise the existing value at to, which stays
   * unchanged.
   */
  def copyIfToPathNotExists(from: LPath, to: LPath): IData =
    if (current(to).isEmpty) {
      copy(from, to)
      IData.empty
    } else {
      current(to)
    }

  /**
   * Unlike copyIfToPathNotExists, success returns IData(()) rather than empty.
   */
  def testAndSet(path: LPath, value: Any): IData =
    this(path) match {
      case empty if empty.isEmpty =>
        this(path) = value
        IData(())
      case notEmpty => notEmpty
    }

  def move(from: LPath, to: LPath): Unit = {
    current = current.moveTo(from, to)
  }

  /**
   * When the path already holds a value, this throws PathExistsException with the path's text
   * instead of returning that value.
   */
  def setPathIfNotExists(path: LPath, value: Any): Unit = current(path) match {
    case empty if empty.isEmpty => this(path) = value
    case other => throw new PathExistsException(path.toString)
  }
}
