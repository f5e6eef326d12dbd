/*
 * Tests ResourceManager over a temporary main folder whose resources subfolder is filled by
 * resourceFolder, which other tests reuse. It covers listing, ranged streaming, organism, platform
 * and reference lookups, and XML and line reading. Paths leaving the resources folder, and missing
 * files, give nothing or fail.
 */
package bd.dbentities.core

import java.io.{ByteArrayOutputStream, File}
import java.nio.file.{Files, Path => FilePath}

import bd.common.io.Outputable
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

object ResourceManagerTest {
  /** A main folder whose resources/ holds the given files, path -> content. */
  def resourceFolder(files: (String, String)*): File = {
    val main = Files.createTempDirectory("main")
    for ((path, content) <- files) {
      val file = main.resolve("resources").resolve(path)
      Files.createDirectories(file.getParent)
      Files.write(file, content.getBytes("UTF-8"))
    }
    main.toFile
  }
}

class ResourceManagerTest {
  private val main = ResourceManagerTest.resourceFolder(
    "Organisms/human/hg38/Manufacturers/Illumina/PlatformA/info.txt" -> "",
    "Organisms/human/hg38/reference_sequence/chr1" -> "ACGTACGT",
    "Organisms/human/hg38/CRAM_reference/ref.fa" -> ">ref",
    "Organisms/human/hg19/reference_sequence/chr1" -> "",
    "doc.xml" -> "<panel name='p'/>",
    "lines.txt" -> "one\ntwo")
  // outside.txt sits beside resources, not in it, so it can only be named through "../".
  Files.write(main.toPath.resolve("outside.txt"), "secret".getBytes)
  private val resources = ResourceManager(main)

  private def text(o: Option[Outputable]) = { val out = new ByteArrayOutputStream; o.get.writeTo(out); out.toString("UTF-8") }

  @Test def listsAndStreamsResources(): Unit = {
    assertEquals(Seq("human"), resources.getSubDirectoryNames("Organisms"))
    // Only the files at the top are listed; folders such as Organisms are not.
    assertEquals(Set("doc.xml", "lines.txt"), resources.getFileNames("").toSet)
    assertEquals("one\ntwo", text(resources.stream("lines.txt")))
    // Offset 2 with length 4 on "one\ntwo" gives "e\ntw". Offset 4 with length -1 reads to the
    // end, giving "two".
    assertEquals("e\ntw", text(resources.stream("lines.txt", 2, 4)))
    assertEquals("two", text(resources.stream("lines.txt", 4, -1)))
    // The map nests organism, build, manufacturer and platform folders. hg19 has no Manufacturers
    // folder and is absent.
    assertEquals(Map("human" -> Map("hg38" -> Map("Illumina" -> Vector("PlatformA")))), resources.getPlatformsMap)
    // Offset 2 with length 4 of "ACGTACGT" gives "GTAC".
    assertEquals("GTAC", text(resources.streamReferenceSequence("human", "hg38", "chr1", 2, 4)))
    assertEquals(">ref", text(resources.streamCramReference("human", "hg38", "ref.fa")))
    assertEquals(Seq("ref.fa"), resources.getCramReferenceFilenames("human", "hg38").toSeq)
    assertEquals("p", resources.streamOptionToXmlDocument(resources.stream("doc.xml"), "no doc").getDocumentElement.getAttribute("name"))
    assertEquals(Seq("one", "two"), resources.getResourceLines("lines.txt").toSeq)
    // A missing file gives no lines instead of an error.
    assertEquals(Seq.empty, resources.getResourceLines("missing.txt").toSeq)
  }

  @Test def refusesWhatIsOutsideOrMissing(): Unit = {
    assertTrue(new File(main, "outside.txt").isFile)
    // Although the file exists, "../" paths give None, false or an empty list.
    assertEquals(None, resources.stream("../outside.txt"))
    assertEquals(None, resources.stream("../outside.txt", 0, -1))
    assertFalse(resources.isFile("../outside.txt"))
    assertEquals(Seq.empty, resources.getFileNames(".."))
    // A None stream turned into XML throws RuntimeException, and a main folder that doesn't exist
    // throws IllegalArgumentException.
    assertThrows(classOf[RuntimeException], () => resources.streamOptionToXmlDocument(resources.stream("no.xml"), "no doc"))
    assertThrows(classOf[IllegalArgumentException], () => ResourceManager(new File(main, "nowhere")))
    // The loader defaults to storage/resources under the working directory.
    val loaded = new StorageResourceManagerLoader {}.getStorageResourceManager
    assertEquals(new File("storage/resources").getAbsoluteFile, loaded.resourceDirectory)
  }
}
