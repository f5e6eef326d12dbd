/*
 * Tests IData path access, immutable updates, copying and moving, then JSON printing and parsing.
 * data mixes numeric types, a Tbl and a nested map so that lookups can check element types are
 * kept.
 */
package bd.dbentities.core

import bd.collections.tbl.{Header, Tbl}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class IDataTest {
  private val tbl = Tbl(Header(Vector("c")), Vector(Vector(1)))
  private val data = IData(Map("name" -> "x", "list" -> Seq(1, 2L, 3.5, 1.5f, true), "tbl" -> tbl, "nested" -> Map("k" -> "v")))

  @Test def readsAndChangesByPath(): Unit = {
    // "[1]" indexes into the seq, and the Long 2L comes back as a Long.
    assertEquals(Some(2L), data.get("list[1]"))
    assertEquals("v", data.string("nested:k"))
    assertEquals(Some(tbl), data.get("tbl"))
    // + and - return new values, so data still holds "name" afterwards.
    val changed = data + (LPath("nested", "n") -> 5) - LPath("name")
    assertEquals(Some(5), changed.get("nested:n"))
    assertEquals(None, changed.get("name"))
    assertEquals(Some("x"), data.get("name"))
    // copyTo keeps the source and moveTo removes it. A missing source throws
    // IllegalArgumentException.
    val copied = data.copyTo("nested", "other")
    assertEquals(copied("nested"), copied("other"))
    val moved = data.moveTo("nested", "other")
    assertEquals((None, Some("v")), (moved.get("nested"), moved.get("other:k")))
    assertThrows(classOf[IllegalArgumentException], () => data.copyTo("missing", "other"))
  }

  @Test def printsAndParsesJson(): Unit = {
    val value = IData(Map("b" -> Seq(1, 2.5, "s", false), "A" -> Map("x" -> 3000000000L)))
    // Keys print as "A" then "b", not in the order given. 3000000000, beyond Int range, prints as
    // a plain whole number and parses back equal.
    assertEquals("""{"A":{"x":3000000000},"b":[1,2.5,"s",false]}""", value.toString)
    assertEquals(value, IData.parse(value.toString))
    // A Some is unwrapped and the empty value prints as "". Non-string map keys and arbitrary
    // objects throw UnsupportedDataTypeException.
    assertEquals(IData(Map("a" -> 1)), IData(Some(Map("a" -> 1))))
    assertEquals("", IData.empty.toString)
    assertThrows(classOf[UnsupportedDataTypeException], () => IData(new Object))
    assertThrows(classOf[UnsupportedDataTypeException], () => IData(Map(1 -> "a")))
  }
}
