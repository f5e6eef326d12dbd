/*
 * Locates a "storage" directory under the process working directory and builds a ResourceManager
 * on it.
 */
package bd.dbentities.core

import java.nio.file.Paths
  
trait StorageResourceManagerLoader {
  val localResourcesDir = Paths.get("").resolve("storage").toAbsolutePath()
  /**
   * A new ResourceManager is created on every access.
   */
  def getStorageResourceManager = new ResourceManager(localResourcesDir.toFile())
}
