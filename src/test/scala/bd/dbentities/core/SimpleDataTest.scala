/*
 * Tests SimpleData's in-place updates, its conditional writes and its sub-data views, checking
 * each result through snapshot.
 */
package bd.dbentities.core

import bd.dbentities.io.PathExistsException
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class SimpleDataTest {
  @Test def updatesRemovesCopiesAndMoves(): Unit = {
    val d = new SimpleData()
    d.update("a:b", 1)
    d.update("a:c", "x")
    // The copy runs before the move and the remove, so z keeps the original b and c while a ends
    // with only d.
    d.copy("a", "z")
    d.move("a:c", "a:d")
    d.remove("a:b")
    assertEquals(IData(Map("a" -> Map("d" -> "x"), "z" -> Map("b" -> 1, "c" -> "x"))), d.snapshot)
  }

  @Test def writesOnlyWherePathsAreFree(): Unit = {
    val d = new SimpleData()
    // testAndSet returns the previous value: IData(()) while the path is free, then 1, leaving 1
    // in place. copyIfToPathNotExists returns empty when it copied, and the existing value when it
    // didn't.
    assertEquals(IData(()), d.testAndSet("k", 1))
    assertEquals(IData(1), d.testAndSet("k", 2))
    assertEquals(IData.empty, d.copyIfToPathNotExists("k", "j"))
    assertEquals(IData(1), d.copyIfToPathNotExists("k", "j"))
    d.setPathIfNotExists("m", 3)
    // setPathIfNotExists throws instead of returning the old value, and m keeps 3.
    assertThrows(classOf[PathExistsException], () => d.setPathIfNotExists("m", 4))
    assertEquals(IData(Map("k" -> 1, "j" -> 1, "m" -> 3)), d.snapshot)
  }

  @Test def subDataIsAViewRootedAtItsPath(): Unit = {
    val d = new SimpleData()
    // Writes through the view land under x:y in the parent. keys("") lists the view's own root,
    // and a move inside the view stays under x:y.
    val sub = d.subData("x:y")
    sub.update("k", "v")
    assertEquals(Some("v"), d.get("x:y:k"))
    assertEquals(IndexedSeq("k"), sub.keys(""))
    assertEquals(Some("v"), sub.subData("k").get)
    sub.move("k", "m")
    assertEquals(IData(Map("x" -> Map("y" -> Map("m" -> "v")))), d.snapshot)
  }
}
