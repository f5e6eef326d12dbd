/*
 * Tests parsing of colon paths with bracket indexes, URL-style paths with "!" indexes, and LPath,
 * along with the malformed forms each parser refuses.
 */
package bd.dbentities.core

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class PathTest {
  @Test def parsesColonBracketAndUrlPaths(): Unit = {
    // Bracket indexes become Int keys, so "a:b[0][2]" gives a, b, 0, 2.
    assertEquals(Vector("a", "b", 0, 2), Path.toPath("a:b[0][2]").keys)
    assertEquals(Vector("a", "b", 3), Path.urlToPath("/a/b!3").keys)
    assertEquals(Vector("a"), Path.urlToPath("/a").keys)
    // The leading slash is optional for URL paths.
    assertEquals(Vector("a", 3), Path.urlToPath("a!3").keys)
    assertEquals(Vector("a", "b"), LPath.toLPath("a:b").entries)
  }

  @Test def refusesBadPaths(): Unit = {
    // Empty segments, text after a bracket and non-numeric indexes are refused. LPath refuses any
    // index with IllegalArgumentException.
    for (bad <- Seq("a::b", ":a", "b[0]x", "b[x]"))
      assertThrows(classOf[InvalidPathElementException], () => Path.toPath(bad))
    assertThrows(classOf[InvalidPathElementException], () => Path.urlToPath("/a/"))
    assertThrows(classOf[InvalidPathElementException], () => Path.urlToPath("/a//b"))
    assertThrows(classOf[IllegalArgumentException], () => LPath.toLPath("a[0]"))
  }
}
