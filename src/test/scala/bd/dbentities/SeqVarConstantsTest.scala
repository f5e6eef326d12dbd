/*
 * Tests the sequence-variant definitions that EventConstants loads from a ResourceManager built
 * over temporary files. It covers event types, consequences, predictions and HRD parameters, then
 * case-insensitive lookups in SeqVarConstants once it is filled. Builder JSON is fed back through
 * the parsers, and structural-variant and sample-class helpers are checked. The lookup test has to
 * call setSeqVarEvents and setSeqVarConsequences before any lookup.
 */
package bd.dbentities

import java.io.{FileNotFoundException, IOException}

import bd.dbentities.core.{ResourceManager, ResourceManagerTest, UsageAPI}
import legacy.bd.util.CompletionException
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class SeqVarConstantsTest {
  /**
   * stripMargin removes the leading pipe from the second line. The two events get values 1 and 3,
   * which the lookup test later uses by number.
   */
  private val events = """[{"name":"SNV","value":1,"color":"red","filterDefault":true},
                         |{"name":"deletion","value":3,"color":"blue","filterDefault":false}]""".stripMargin
  /**
   * No predictions file is written, so getSeqVarPredictions is expected to give an empty result,
   * not an error.
   */
  private val store = ResourceManager(ResourceManagerTest.resourceFolder(
    "SeqVarEventTypes.json" -> events,
    "SeqVarConsequences.json" -> """[{"name":"missense","filterDefault":true,"displayName":"Missense"},{"name":"stop_gained","filterDefault":false}]""",
    "HrdParameters.txt" -> "threshold=42"))

  @Test def loadsDefinitionsFromAResourceStore(): Unit = {
    val loaded = EventConstants.getSeqVarEventTypes(store)
    assertEquals(Seq(SeqVarEvent("SNV", 1, "red", true), SeqVarEvent("deletion", 3, "blue", false)), loaded.toSeq)
    EventConstants.populateSeqVarEventTypes(store)
    // After populating, names are expected in lower case: "SNV" becomes "snv".
    assertEquals(Set("snv", "deletion"), EventConstants.SEQVAR_EVENT_TYPES)
    val consequences = EventConstants.getSeqVarConsequences(store)
    // missense has displayName "Missense", while stop_gained has none and is expected to fall back
    // to its name.
    assertEquals(Seq("Missense", "stop_gained"), consequences.map(_.getDisplayName).toSeq)
    // The first consequence's JSON has no source field, which comes back as None.
    assertEquals(None, consequences.head.getSource)
    assertEquals(Seq.empty, EventConstants.getSeqVarPredictions(store).toSeq)
    assertEquals(Map("threshold" -> "42"), EventConstants.getHrdParameters(store))
  }

  @Test def refusesMissingOrBrokenDefinitions(): Unit = {
    // "[{" is cut-off JSON, so the event types file exists but can't be parsed (IOException). The
    // consequences file is absent (FileNotFoundException). Absent HRD parameters only give an
    // empty map.
    val empty = ResourceManager(ResourceManagerTest.resourceFolder("SeqVarEventTypes.json" -> "[{"))
    assertThrows(classOf[IOException], () => EventConstants.getSeqVarEventTypes(empty))
    assertThrows(classOf[FileNotFoundException], () => EventConstants.getSeqVarConsequences(empty))
    assertEquals(Map.empty, EventConstants.getHrdParameters(empty))
  }

  @Test def looksUpEventsAndConsequencesIgnoringCase(): Unit = {
    SeqVarConstants.setSeqVarEvents(EventConstants.getSeqVarEventTypes(store))
    SeqVarConstants.setSeqVarConsequences(EventConstants.getSeqVarConsequences(store))
    // snv() finds the event loaded as "SNV", while insertion() gives None because no event of that
    // name was loaded.
    assertEquals(Some(1), SeqVarConstants.snv().map(_.value))
    assertEquals("deletion", SeqVarConstants.getSeqVarEventOrThrow(3).name)
    // Name lookups ignore case: "DELETION" finds "deletion" and "MISSENSE" finds "missense".
    // Unknown names throw CompletionException.
    assertEquals(3, SeqVarConstants.getSeqVarEventOrThrow("DELETION").value)
    assertEquals("missense", SeqVarConstants.getSeqVarConsequenceOrThrow("MISSENSE").name)
    assertEquals(None, SeqVarConstants.insertion())
    assertThrows(classOf[CompletionException], () => SeqVarConstants.getSeqVarEventOrThrow("nope"))
    assertThrows(classOf[CompletionException], () => SeqVarConstants.getSeqVarConsequenceOrThrow("nope"))
  }

  @Test def buildersRoundTripThroughTheParsers(): Unit = {
    val events = new SeqVarEventBuilder()
    events.add(SeqVarEvent("SNV", 1, "red", true))
    // generateJSON followed by parse must give back the same event, field for field.
    assertEquals(Seq(SeqVarEvent("SNV", 1, "red", true)), SeqVarEventJsonParser.parse(events.generateJSON()).toSeq)
    val consequences = new SeqVarConsequenceBuilder()
    consequences.add(SeqVarConsequence("missense", true, "Missense", "VEP"))
    assertEquals(Seq(SeqVarConsequence("missense", true, "Missense", "VEP")),
      SeqVarConsequenceJsonParser.parse(consequences.generateJSON()).toSeq)
  }

  @Test def svTypesAndDisplayNames(): Unit = {
    // PAIRED_INVERSION is indexed as a gene disruption and DELETION is not. isDelDup takes the
    // type's string name.
    assertTrue(QuerySvType.indexedAsGeneDisruption(QuerySvType.PAIRED_INVERSION))
    assertFalse(QuerySvType.indexedAsGeneDisruption(QuerySvType.DELETION))
    assertTrue(QuerySvType.isDelDup("Tandem_Duplication"))
    // OGM has its own display name, while an unknown class name is returned unchanged.
    assertEquals("OGM and NGS", DomainConstants.sampleClassDisplayName(UsageAPI.OGM))
    assertEquals("other", DomainConstants.sampleClassDisplayName("other"))
  }
}
