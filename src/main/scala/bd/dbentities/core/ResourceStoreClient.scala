/*
 * Implements ResourceStore's two listing methods through the single listElementNames hook,
 * choosing "dirs" or "files" as its selector, while streaming stays abstract.
 */
package bd.dbentities.core

import bd.common.io.Outputable

/**
  * Resource store that lists directories and files through listElementNames.
  */
trait ResourceStoreClient extends ResourceStore {
    protected def listElementNames(filesOrDirs: String, dir: String): IndexedSeq[String]

    def getSubDirectoryNames(dir: String): IndexedSeq[String] = listElementNames("dirs",dir)

    def getFileNames(dir: String): IndexedSeq[String] = listElementNames("files",dir)

    def stream(filePath: String): Option[Outputable]
}
