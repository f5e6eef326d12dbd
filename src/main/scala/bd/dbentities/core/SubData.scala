/*
 * Presents a subtree of another Data as if it were a root, prefixing each incoming path with
 * rootLPath and delegating to the underlying instance. Read operations build the prefix with
 * fullPath, and mutating ones build it with fullLPath. Results come back from the underlying data
 * unchanged, so any keys they hold are not stripped of the prefix.
 */
package bd.dbentities.core

class SubData(val underlying: Data, val rootLPath: LPath) extends Data {
  def this(ud: Data, path: String) = this(ud, LPath.toLPath(path))
  
  override def keys(path: Path): IndexedSeq[String] = underlying.keys(fullPath(path))
  def apply(path: Path): IData = underlying(fullPath(path))
  
  def update(path: LPath, value: Any): Unit = underlying(fullLPath(path)) = value
  def remove(path: LPath): Unit = underlying.remove(fullLPath(path))
  def copy(from: LPath, to: LPath): Unit = underlying.copy(fullLPath(from), fullLPath(to))
  def copyIfToPathNotExists(from: LPath, to: LPath): IData = underlying.copyIfToPathNotExists(fullLPath(from), fullLPath(to))
  def testAndSet(path: LPath, value: Any): IData = underlying.testAndSet(fullLPath(path), value)
  def move(from: LPath, to: LPath): Unit = underlying.move(fullLPath(from), fullLPath(to))
  
  /**
   * Only beforePath is prefixed; afterPath is passed through as given, and the same holds for the
   * other list and value queries below.
   */
  override def listHavingPath(beforePath: Path, afterPath: Path): IndexedSeq[String] = underlying.listHavingPath(fullPath(beforePath), afterPath)
  override def listHavingValue(beforePath: Path, afterPath: Path, value: String): IndexedSeq[String] = underlying.listHavingValue(fullPath(beforePath), afterPath, value)
  override def listHavingValues(beforePath: Path, afterPath: Path, values: IData): IndexedSeq[String] = underlying.listHavingValues(fullPath(beforePath), afterPath, values)
  override def listHavingValues(beforePath: Path, afterPathValueMap: Map[Path, String]): IndexedSeq[String] = underlying.listHavingValues(fullPath(beforePath), afterPathValueMap)
  override def valuesByEntriesAtPath(beforePath: Path, having: Seq[String], afterPath: Path): Map[String, Any] = underlying.valuesByEntriesAtPath(fullPath(beforePath), having, afterPath)
  
  /**
   * The combined path is handed to the underlying data, so the result does not go through this
   * wrapper.
   */
  override def subData(path: LPath): Data = underlying.subData(fullLPath(path))
  
  /**
   * Entries are concatenated, so a root of a/b and a path of c address a/b/c in the underlying
   * data.
   */
  def fullLPath(path: LPath): LPath = new LPath(rootLPath.entries ++ path.entries)
  protected def fullPath(path: Path): Path = rootLPath ++ path
  def setPathIfNotExists(path: LPath, value: Any) = underlying.setPathIfNotExists(fullLPath(path), value)
  
}
