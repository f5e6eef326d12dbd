/*
 * Adds blob storage to SubData by forwarding each storage call to the underlying store, with
 * stream paths prefixed by the subtree root.
 */
package bd.dbentities.core

import bd.common.io.Outputable

class SubDataStore(underlyingDS: DataStore, p: LPath)  extends SubData(underlyingDS, p) with DataStore {

  /**
   * deposit takes no path, so it passes straight through, and the key comes from the underlying
   * store.
   */
  def deposit(bytes: Outputable): String = underlyingDS.deposit(bytes)
  
  def stream(path: Path, start: Long, length: Long): Option[Outputable] = 
    underlyingDS.stream(fullPath(path), start, length)
    
  def streamLength(path: Path): Long = underlyingDS.streamLength(fullPath(path))
  
  def stream(path: Path, params: Map[String, String]): Option[Outputable] = 
    underlyingDS.stream(fullPath(path), params)
  
  
}
