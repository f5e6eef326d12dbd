/*
 * Tests the read-side queries of IData over a fixed three-sample tree: key listing, path patterns
 * with wildcards, comparisons that read strings as numbers or dates, set membership and typed
 * getters. s1 has every field, s2 lacks tags, and s3 has only a name and a non-numeric depth, so
 * each query shows which samples drop out.
 */
package bd.dbentities.core

import bd.dbentities.io.UserInputException
import bd.dbentities.query.QueryComparisonOps.{Equals, GreaterThan}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class DataReadableTest {
  private val d = IData(Map("samples" -> Map(
    "s1" -> Map("name" -> "Alpha", "depth" -> "30", "count" -> 7, "date" -> "2024-03-05", "tags" -> Seq("red", "blue")),
    "s2" -> Map("name" -> "beta", "depth" -> "8", "count" -> 2, "date" -> "2024-03-01T10:00:00"),
    "s3" -> Map("name" -> "alphabet", "depth" -> "x"))))
  private val samples = Path.toPath("samples")
  private def at(path: String) = Path.toPath(path)

  @Test def listsEntriesByPathAndValue(): Unit = {
    assertEquals(Vector("s1", "s2", "s3"), d.keys("samples"))
    // Value patterns ignore case and "alpha*" matches by prefix: "Alpha" and "alphabet" match,
    // "beta" does not.
    assertEquals(Vector("s1", "s3"), d.list("samples:*:name=alpha*"))
    // A pattern without a value keeps the samples that have the path at all; s3 has no count.
    assertEquals(Vector("s1", "s2"), d.list("samples:*:count"))
    // For a seq value, one matching element is enough: s1's "blue" matches "BL*".
    assertEquals(Vector("s1"), d.listHavingValue(samples, at("tags"), "BL*", Equals))
    // The unbalanced parenthesis in "re(d" gives no match and no error.
    assertEquals(Vector.empty, d.listHavingValue(samples, at("tags"), "re(d", Equals))
    assertEquals(Vector.empty, d.list("*:name=x"))
  }

  @Test def comparesNumbersAndDates(): Unit = {
    // depth strings are compared as numbers: "30" is above 10 and "8" is not. s3's "x" is left out
    // instead of failing the query.
    assertEquals(Vector("s1"), d.listHavingValue(samples, at("depth"), "10", GreaterThan))
    assertEquals(Vector("s1"), d.listHavingValue(samples, at("count"), "5", GreaterThan))
    // A date-time on 2024-03-01 equals the plain date "2024-03-01". s1's 2024-03-05 is greater
    // than 2024-03-02, while s2's date is not.
    assertEquals(Vector("s2"), d.listHavingValue(samples, at("date"), "2024-03-01", Equals))
    assertEquals(Vector("s1"), d.listHavingValue(samples, at("date"), "2024-03-02", GreaterThan))
    // Comparing the integer count with "2.5" throws NumberFormatException rather than returning no
    // match.
    assertThrows(classOf[NumberFormatException], () => d.listHavingValue(samples, at("count"), "2.5", Equals))
  }

  @Test def matchesSetsOfValues(): Unit = {
    // Set matching takes an IData seq: an empty one matches nothing, and a single string throws
    // UserInputException.
    assertEquals(Vector("s1", "s2"), d.listHavingValues(samples, at("name"), IData(Seq("Alpha", "beta"))))
    assertEquals(Vector.empty, d.listHavingValues(samples, at("name"), IData.empty))
    assertThrows(classOf[UserInputException], () => d.listHavingValues(samples, at("name"), IData("Alpha")))
    // Every path-pattern pair must hold. "*" accepts any name, and "*-8" is expected to keep
    // depths "30" and "x" but drop s2's "8".
    assertEquals(Vector("s1", "s3"), d.listHavingValues(samples, Map(at("name") -> "*", at("depth") -> "*-8")))
    // Entries with no value at the path, such as the unknown s9, are left out of the map.
    assertEquals(Map("s1" -> "Alpha", "s3" -> "alphabet"), d.valuesByEntriesAtPath(samples, Seq("s1", "s3", "s9"), at("name")))
  }

  @Test def typedGettersConvertOrRefuse(): Unit = {
    // An Int count converts to Double but not to String. getBoolean reads the string "Alpha" as
    // false and a missing path as None. natural on a missing path throws NoSuchElementException.
    assertEquals(Some(7), d.getInt("samples:s1:count"))
    assertEquals(Some(7.0), d.getDouble("samples:s1:count"))
    assertEquals(None, d.getString("samples:s1:count"))
    assertEquals(Some(false), d.getBoolean("samples:s1:name"))
    assertEquals(None, d.getBoolean("samples:s1:missing"))
    assertEquals(Vector("red", "blue"), d.seq("samples:s1:tags"))
    assertThrows(classOf[NoSuchElementException], () => d.natural("samples:s9"))
  }
}
