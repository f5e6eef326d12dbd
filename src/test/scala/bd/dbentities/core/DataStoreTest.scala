/*
 * Tests SimpleDataStore and its views. IData must round trip through the root store, a sub store
 * and a user store, and value queries must find stored rows. It also covers raw bytes stored from
 * files and streamed whole or by range, an IVG region streamed by chromosome and position, and
 * DataStoreCache keeping a local copy of a stored file. bytes and text drain an Outputable into
 * memory, and file writes content to a temp file deleted on exit.
 */
package bd.dbentities.core

import java.io.{ByteArrayOutputStream, DataOutputStream, File}
import java.nio.file.Files

import bd.collections.tbl.{Header, Tbl}
import bd.common.io.{FileStreamable, Outputable}
import bd.dbentities.io.ivg.{IvgDataStreamer, IvgRecordDataLayout}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class DataStoreTest {
  /**
   * Holds one value of each kind StructuredIO writes, including a Tbl and a nested map, so one
   * round trip passes through every branch.
   */
  private val value = IData(Map("Flag" -> true, "int" -> 1, "long" -> 2L, "float" -> 1.5f, "double" -> 2.5, "text" -> "t",
    "seq" -> Seq(1, "a"), "tbl" -> Tbl(Header(Vector("c")), Vector(Vector(1), Vector(2))), "map" -> Map("b" -> 1, "A" -> 2)))

  private def bytes(o: Outputable): Array[Byte] = { val out = new ByteArrayOutputStream; o.writeTo(out); out.toByteArray }
  private def text(o: Outputable) = new String(bytes(o), "UTF-8")
  private def file(content: Array[Byte]): File = {
    val f = File.createTempFile("store", ".bin")
    f.deleteOnExit()
    Files.write(f.toPath, content)
    f
  }

  @Test def storesAndRetrievesIDataThroughEveryStore(): Unit = {
    val store = new SimpleDataStore
    // Only userDataStore is used from the user, so its last two arguments are null.
    val user = new DbUser("ann", store, null, null)
    for ((ds, path) <- Seq(store -> "x", store.subDataStore("sub") -> "y", user.userDataStore -> "z")) {
      ds.storeIData(path, value)
      val back = ds.retrieve(path)
      assertEquals(value, back)
      // Besides equality, the runtime classes of the top-level values must match: 2L must come
      // back as a Long and 1.5f as a Float.
      assertEquals(value.map("").values.map(_.getClass), back.map("").values.map(_.getClass))
    }
    // The user store's "z" lands under "user:ann:z" in the root store as a file reference whose
    // first element is the SBIN format.
    assertEquals(FileReference.SBIN, store.seq("user:ann:z").head)
    store.store(LPath("x"), IData.empty)
    assertEquals(IData.empty, store.retrieve("x"))
  }

  @Test def retrievesRowsHavingValues(): Unit = {
    val store = new SimpleDataStore
    store.storeIData("samples:s1:values", IData(Map("name" -> "Alpha", "depth" -> 30)))
    store.storeIData("samples:s2:values", IData(Map("name" -> "Beta", "depth" -> 8)))
    // A single value is written beside the stored IData, and list then finds s1 by that status.
    store.update("samples:s1:status", "done")
    assertEquals(Some(30), store.retrieve("samples:s1:values").getInt("depth"))
    assertEquals(Vector("s1"), store.list("samples:*:status=done"))
    // "beta" matches the stored "Beta" ignoring case, and each matching key maps to its whole
    // stored IData.
    val rows = store.retrieveHavingValues(Path.toPath("samples"), Map(Path.toPath("name") -> "beta"))
    assertEquals(Map("s2" -> IData(Map("name" -> "Beta", "depth" -> 8))), rows)
  }

  @Test def storesAndStreamsBytes(): Unit = {
    val store = new SimpleDataStore
    var progress = List.empty[Int]
    // Each reported percentage is prepended, so head is the last one reported, which must be 100.
    store.store(LPath("f"), file("hello world".getBytes), FileReference.RAW, p => progress ::= p)
    assertEquals(100, progress.head)
    assertEquals("hello world", text(store.stream("f").get))
    // The string parameters start 6 and len 5 pick "world" out of "hello world". In the numeric
    // overload, a length of -1 reads to the end.
    assertEquals("world", text(store.stream("f", Map("start" -> "6", "len" -> "5")).get))
    assertEquals("world", text(store.stream("f", 6, -1).get))
    assertEquals(11L, store.streamLength(Path.toPath("f")))
    assertEquals(None, store.stream("missing"))
  }

  @Test def streamsAnIvgRegion(): Unit = {
    // Runs a writer against an in-memory DataOutputStream and returns the bytes once the stream is
    // closed.
    def written(write: DataOutputStream => Unit) = {
      val out = new ByteArrayOutputStream
      val data = new DataOutputStream(out)
      write(data)
      data.close()
      out.toByteArray
    }
    // One int column named "value". The six records are plain ints, 24 bytes in all.
    val layout = new IvgRecordDataLayout(Array("value"), Array(0))
    val layoutBytes = written(layout.writeLayout(_))
    val records = written(out => (1 to 6).foreach(out.writeInt))
    // The leading table holds a count and two name/offset pairs, with each offset a fixed 8-byte
    // long. Its length can therefore be measured with zero offsets before the real ones are known.
    val tableLength = written { out => out.writeInt(2); Seq("s#index", "s").foreach { n => out.writeUTF(n); out.writeLong(0) } }.length
    // The index entry is the layout, three ints and two longs, matching what the ivg writer puts
    // after the two table entries.
    val indexLength = layoutBytes.length + 4 + 4 + 4 + 2 * 8
    // The "s" section starts after the table and the index, with its own layout copy first and the
    // records right after it.
    val sampleStart = tableLength + indexLength
    val recordsStart = sampleStart + layoutBytes.length
    val ivg = written { out =>
      out.writeInt(2)
      out.writeUTF("s#index"); out.writeLong(tableLength)
      out.writeUTF("s"); out.writeLong(sampleStart)
      // The two offsets are recordsStart and recordsStart + 12. Twelve bytes are three 4-byte
      // ints, so the second offset points at the fourth record.
      layout.writeLayout(out); out.writeInt(2); out.writeInt(1); out.writeInt(2); out.writeLong(recordsStart); out.writeLong(recordsStart + 12)
      out.write(layoutBytes); out.write(records)
    }
    val store = new SimpleDataStore
    store.store(LPath("ivg", "s"), new FileStreamable(file(ivg)), FileReference.RAW)
    // Counts temp files named tmpivg, so the check after streaming expects the region to be served
    // without leaving such a copy.
    def copies = new File(System.getProperty("java.io.tmpdir")).list().count(_.startsWith("tmpivg"))
    val copiesBefore = copies
    // From chromosome 0, position 3, the region is expected to be the layout followed by the
    // records from byte 12 on, that is the last three ints.
    val region = store.stream("ivg:s", Map("startChr" -> "0", "startPos" -> "3")).get
    assertEquals(copiesBefore, copies)
    assertArrayEquals(layoutBytes ++ records.drop(12), bytes(region))
    val all = new IvgDataStreamer(file(ivg)).getAll("s")
    // The length getAll declares must equal the number of bytes it actually writes.
    assertEquals(all.length, bytes(all).length.toLong)
  }

  @Test def cacheCopiesAStoredFileOnce(): Unit = {
    System.setProperty("user.home", Files.createTempDirectory("home").toString)
    val store = new SimpleDataStore
    store.store(LPath("f"), new FileStreamable(file("cached".getBytes)), FileReference.RAW)
    val cache = new DataStoreCache("c")
    assertEquals("cached", text(cache.stream(store, "f")))
    // After the repository is cleared, the second call still returns "cached", so it is served
    // from the cache copy. That copy is named by the second element of the stored file reference.
    store.repository.clear()
    assertEquals("cached", text(cache.stream(store, "f")))
    assertTrue(new File(DataStoreCache.DATASTORE_ROOT_FOLDER, "c/" + store.seq("f")(1)).isFile)
    // Streaming a path the store doesn't hold throws RuntimeException instead of giving an empty
    // stream.
    assertThrows(classOf[RuntimeException], () => cache.stream(store, "missing"))
  }
}
