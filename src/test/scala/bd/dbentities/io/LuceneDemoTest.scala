/*
 * Runs LuceneDemo twice in its own JVM over the same temp directory. Both runs must exit 0 and
 * report 22 hits with region1 first, but only the first prints the gene line, so the second must
 * search the index the first left behind.
 */
package bd.dbentities.io

import java.nio.file.Files

import bd.dbentities.Programs
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class LuceneDemoTest {
  @Test def indexesThenSearchesTheIndexThatIsThere(): Unit = {
    val dir = Files.createTempDirectory("lucene").toFile
    for (run <- Seq("first", "second")) {
      val (exitCode, output) = Programs.run(dir, "bd.dbentities.io.LuceneDemo")
      assertEquals(0, exitCode, output)
      // Keeps the output from the "# of hits" line on, dropping whatever the program printed
      // before.
      val hits = output.linesIterator.dropWhile(!_.startsWith("# of hits")).toList
      assertEquals(List("# of hits = 22", "region1", "region1"), hits.take(3), run)
      assertEquals(run == "first", output.contains("gene=gene-1 and region=region1"), run)
    }
  }
}
