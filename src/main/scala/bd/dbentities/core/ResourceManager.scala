/*
 * Serves files and directory listings from a "resources" folder under a main directory, refusing
 * any path that normalizes to somewhere outside that folder. The companion apply checks that the
 * folder exists before returning an instance; plain construction skips that check. Listing, type
 * checks and streaming all resolve a relative path against resourceDirectory and run
 * isWithinResources first, yielding an empty array, false or None when it fails. getPlatformsMap
 * walks the Organisms tree into a nested map, and the reference-sequence and CRAM methods build
 * paths and hand them to stream.
 */
package bd.dbentities.core

import java.io.{FileFilter, File}
import collection.immutable.Map
import bd.common.io.{FileSegmentStreamable, FileStreamable, Outputable}
import bd.dbentities.support.AnnotationsUpdateState

object ResourceManager {

  /**
   * Throws IllegalArgumentException when the resources folder is absent, so instances made here
   * always start with an existing directory.
   */
  def apply(mainDirectory:File) = {
    val resMan = new ResourceManager(mainDirectory)
    if (!resMan.resourceDirectory.exists()){
      throw new IllegalArgumentException("ResourceManager initialized with nonexistent resource directory at "+resMan.resourceDirectory);
    }
    else{
      resMan
    }
  }

}

class ResourceManager(mainDirectory:File) extends ResourceStore {

  val resourceDirectory = new File( mainDirectory, "resources")

  private def isWithinResources(file:File):Boolean = {
    // Normalizing removes "." and ".." segments, so "../x" lands outside and fails;
    // Path.startsWith compares whole name elements, so a sibling such as "resources2" does not
    // match.
    val base = resourceDirectory.getAbsoluteFile.toPath.normalize()
    file.getAbsoluteFile.toPath.normalize().startsWith(base)
  }

  private def listEntries(dir:String, filter:(File) => Boolean):Array[File] = {
    val directory = new File(resourceDirectory, dir)
    if (isWithinResources(directory) && directory.exists()){
      directory.listFiles( new FileFilter{
        def accept(pathName:File) = filter(pathName)
      })
    }
    else{
      // An empty array rather than null keeps getEntryNames and its callers free of null checks
      // for missing or escaping directories.
      new Array[File](0)
    }
  }

  private def getEntryNames(dir:String, filter:(File) => Boolean):IndexedSeq[String] = listEntries(dir, filter).map(entry => entry.getName)

  def isFile(path: String): Boolean = {val f = new File(resourceDirectory,path); isWithinResources(f) && f.exists() && f.isFile}

  /**
   * True for anything that exists and is not a regular file, not only for directories.
   */
  def isDir(path: String): Boolean = {val f = new File(resourceDirectory,path); isWithinResources(f) && f.exists() && !f.isFile}

  def getSubDirectoryNames(dir:String):IndexedSeq[String] = getEntryNames(dir,  !_.isFile)

  def getFileNames(dir:String):IndexedSeq[String] = getEntryNames(dir, _.isFile)

  def  stream( filePath:String): Option[Outputable] ={
    val file = new File(resourceDirectory, filePath)
    if (isWithinResources(file) && file.exists)
      Some(new FileStreamable(file))
    else
      None
  }

  def  stream( filePath:String, start:Long, length:Long):Option[Outputable] ={
    val file = new File(resourceDirectory, filePath)

    if (isWithinResources(file) && file.exists)
      // A length of -1 means "to the end": for a 1000-byte file and start 200 the segment is 800
      // bytes.
      Some(new FileSegmentStreamable(file, start, if (length == -1) file.length() - start else length))
     else
      None
  }

  /**
   * Maps organism -> build -> manufacturer -> platform names, as found in the
   * directory tree under "Organisms".
   */
  def getPlatformsMap:Map[String, Map[String, Map[String, IndexedSeq[String]]]] = {
    val orgPath = new File(resourceDirectory, "Organisms")
    // Option turns the null from listFiles on a missing Organisms folder into an empty list, so
    // the result is then an empty map.
    val organisms = Option(orgPath.listFiles).toList.flatten.filter( _.isDirectory).map(_.getName)
    val listOfPlatforms = for {
      org <- organisms
      builds = Option(new File(resourceDirectory, "Organisms/"+org).listFiles).toList.flatten.filter( _.isDirectory).map(_.getName)
      build <- builds
      manufacturers = Option(new File(resourceDirectory, "Organisms/"+org+"/"+build+"/Manufacturers").listFiles).toList.flatten.filter( _.isDirectory).map(_.getName)
      m <- manufacturers
      platforms = Option(new File(resourceDirectory, "Organisms/"+org+"/"+build+"/Manufacturers/"+ m).listFiles).toList.flatten.filter( _.isDirectory).
        map(_.getName)
      platform <- platforms
    } yield(org,build,m,platform)

    // Tuples ("hs","b1","m1","p1") and ("hs","b1","m1","p2") become hs -> b1 -> m1 -> [p1, p2];
    // each level groups on the next tuple field.
    listOfPlatforms.groupBy( _._1).mapValues{
      orgAndPlatforms => orgAndPlatforms.groupBy(_._2).mapValues{
        buildAndPlatforms =>buildAndPlatforms.groupBy(_._3).mapValues {
          manufAndPlatforms => manufAndPlatforms.map(_._4).toIndexedSeq
        }
      }
    }
  }

  def getFile(path:String) = new File(resourceDirectory, path)

  /**
   * No update state is kept here: reads give null and saves report false.
   */
  override def getAnnotUpdateState: AnnotationsUpdateState = null

  override def saveAnnotationUpdateState(annotationsUpdateState: AnnotationsUpdateState): Boolean = false

  /**
   * Streams a segment of the reference sequence file for <chr>, stored under
   * ORGANISMS_DIR/<species>/<build>/REFERENCE_SEQUENCE.
   * A length of -1 streams up to the length of the file.
   */
  override def streamReferenceSequence(species:String, build:String, chr:String, start:Long,  length:Long):Option[Outputable] = {
    val pathElements = Array[String](ResourceStore.ORGANISMS_DIR, species, build, ResourceStore.REFERENCE_SEQUENCE, chr)
    // The joined path still goes through stream, so the containment and existence checks apply.
    val path =  pathElements.mkString(File.separator)
    stream (path, start, length)
  }

  /**
   * Gets the file with the <cramRefFilename> name from the CRAM reference directory for <species> and <build>
   */
  override def streamCramReference( species:String,  build:String,  cramRefFilename:String):Option[Outputable]={
    stream(cramRefDir(species, build)+File.separator+cramRefFilename)
  }



}
