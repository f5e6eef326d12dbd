/*
 * Keeps local copies of store files: stream reads the vector at a path, uses its second element as
 * a file name in a folder under the user's home, fetches the content from the store only when that
 * file is absent, and returns the local file.
 */
package bd.dbentities.core

import java.io.File

import bd.common.io.Outputable

class DataStoreCache(directory: String) {

  def stream(dataStore: DataStore, path: String): Outputable = {
    dataStore.get(path) match {
      case Some(v:Vector[Any]) =>{
        val filePath = v(1).asInstanceOf[String]
        val cacheDirectory:java.io.File = new java.io.File(DataStoreCache.DATASTORE_ROOT_FOLDER,directory)
        if (!cacheDirectory.exists()) {
          cacheDirectory.mkdirs()
          if (!cacheDirectory.exists()) throw new RuntimeException("Can't create DataStoreCache folder: " + cacheDirectory)
        }
        val cachedFile = new File(cacheDirectory, filePath)
        // An existing file is returned as is and is never compared with the store again.
        if (!cachedFile.exists()) {
          dataStore.stream(path) match{
            case Some(fromServer)=>fromServer.writeTo(cachedFile)
            case None=>throw new RuntimeException("Why?")
          }
        }
        DataStore.toOutputable(cachedFile)
      }
      case someValue=>
        throw new RuntimeException(dataStore+":"+path)
    }
  }
}

object DataStoreCache {
  val DATASTORE_ROOT_FOLDER = new File(List(System.getProperty("user.home"),".acme","via","DataStore").mkString(File.separator))
}
