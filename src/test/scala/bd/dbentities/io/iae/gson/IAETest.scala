/*
 * Tests reading and filtering of IAE JSON. gzipped writes a gzip file with an IAE header holding a
 * given schema fragment and the given positions. read runs IAEParser over it with an exclusion
 * strategy and collects positions between beginPositions and endPositions. The tests map schema 4
 * fields into the latest model, use model helpers on schema 26, refuse unknown headers, and check
 * IAEFilterTest's outputs and exit codes.
 */
package bd.dbentities.io.iae.gson

import java.nio.charset.StandardCharsets
import java.nio.file.{Files, Path}
import java.util.zip.GZIPOutputStream

import scala.collection.JavaConverters._

import bd.dbentities.Programs
import legacy.bd.util.CompletionException
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class IAETest {
  private val dir = Files.createTempDirectory("iae")

  private def gzipped(name: String, schema: String, positions: String*): Path = {
    val path = dir.resolve(name)
    val out = new GZIPOutputStream(Files.newOutputStream(path))
    // The schema argument is spliced raw into the header, so it must be a key:value fragment.
    // Positions are joined by commas into the array.
    try out.write(s"""{"header":{"annotator":"IAE",$schema},"positions":[${positions.mkString(",")}]}""".getBytes(StandardCharsets.UTF_8))
    finally out.close()
    path
  }

  private def read(path: Path, strategy: IAEExclusionStrategy = IAEExclusionStrategy.newDefaultExclusionStrategy(),
                   gzip: Boolean = true): (IAEHeader, Vector[IAEPosition]) = {
    val parser = new IAEParser
    try {
      val positions = parser.beginPositions(Files.newInputStream(path), strategy, gzip).asScala.toVector
      // parser.close runs in finally even when beginPositions throws, which the refusal test
      // relies on.
      parser.endPositions()
      (parser.getHeader, positions)
    } finally parser.close()
  }

  private def position(chromosome: String, quality: Int, filter: String, sample: String, variants: String*) =
    // Each position is at 100 with one filter and one sample, and the variant JSON strings are
    // inserted as given.
    s"""{"chromosome":"$chromosome","position":100,"quality":$quality,"filters":["$filter"],"samples":[$sample],"variants":[${variants.mkString(",")}]}"""

  @Test def readsAnOlderSchemaIntoTheLatestForm(): Unit = {
    val first = """{"refAllele":"A","altAllele":"G","begin":100,"end":100,"variantType":"SNV","gmaf":0.001,
      |"oneKgAll":0.002,"oneKgAllAc":3,"evsAll":0.1,"exacAll":0.2,"dbsnp":["rs1"],
      |"clinvar":[{"id":"RCV1","significance":"pathogenic"}],
      |"transcripts":{"ensembl":[{"transcript":"ENST1.2","mutationAssessorScore":0.9,"mutationAssessorPrediction":"high"}],
      |"refSeq":[{"transcript":"NM_1"}]},
      |"dbNSFPRaw":{"MetaSVMScore":"0.5","MetaSVMRankscore":"0.7","MetaSVMPrediction":"D"}}""".stripMargin
    val sample = """{"variantFreq":0.4,"totalDepth":20,"alleleDepths":[10,6,4],"genotype":"1/2"}"""
    // The Vector(pos) pattern fails unless exactly one position is read.
    val (header, Vector(pos)) = read(gzipped("old.json.gz", """"schemaVersion":4""",
      position("1", 60, "PASS", sample, first, """{"refAllele":"A","altAllele":"T","begin":100,"end":100}""")))
    assertEquals(4, header.getSchemaVersion)
    // Chromosome "1" comes back as "chr1".
    assertEquals("chr1", pos.getChromosome)
    val Seq(v1, v2) = pos.getVariants.asScala
    assertEquals(Seq("rs1"), v1.getDbsnp.asScala)
    // The flat schema 4 fields gmaf, oneKgAll, oneKgAllAc, evsAll and exacAll are read through
    // nested getters.
    assertEquals((0.001, 0.002, 3, 0.1, 0.2), (v1.getGmaf, v1.getOneKg.getAllAf, v1.getOneKg.getAllAc, v1.getEvs.getAllAf, v1.getExac.getAllAf))
    assertEquals(Seq("pathogenic"), v1.getClinVar.get(0).getSignificance.asScala)
    // Transcripts grouped by ensembl and refSeq become one list with sources "Ensembl" and
    // "RefSeq", and ".2" is dropped from "ENST1.2".
    assertEquals(Seq("Ensembl" -> "ENST1", "RefSeq" -> "NM_1"), v1.getTranscripts.asScala.map(t => t.getSource -> t.getTranscriptWithoutVer))
    // alleleDepths [10,6,4] with genotype "1/2" gives the first variant 6 and the second 4, one
    // depth per allele after the first.
    assertEquals((0.4, 6, 4), (v1.getReadFraction, v1.getAlleleDepth, v2.getAlleleDepth))
    val inSilico = v1.getBdiInSilico
    // mutationAssessor fields from the transcript and the MetaSVM string "0.5" from dbNSFPRaw both
    // end up in BdiInSilico.
    assertEquals(("high", 0.9), (inSilico.getMutAssessors.get(0).getPrediction, inSilico.getMutAssessors.get(0).getScore))
    assertEquals(0.5, inSilico.getMetaSVMs.get(0).getScore)
    // A variant without those fields gets empty collections and no gmaf, not nulls.
    assertTrue(v2.getOneKg.getFrequencies.isEmpty && v2.getBdiInSilico.isEmpty && !v2.hasGmaf)
  }

  @Test def modelHelpersOnTheLatestSchema(): Unit = {
    val variant = """{"begin":100,"end":100,"gnomad":{"allAf":0.01,"allAc":2,"maleAf":0.02},"dbsnp":["rs2"],
      |"transcripts":[{"transcript":"NM_2","source":"RefSeq","consequence":["missense_variant"]}],
      |"clinvar":[{"significance":["benign","likely benign"]}]}""".stripMargin
    val sample = """{"variantFreq":0.25,"variantFrequencies":[0.3],"totalDepth":20,"genotype":"0|1"}"""
    val path = gzipped("new.json.gz", """"schemaVersion":26""", position("2", 60, "PASS", sample, variant))
    val (_, Vector(pos)) = read(path)
    val v = pos.getVariants.get(0)
    // Only allAf appears among the frequencies, and maleAf 0.02 shows up as a male percentage of
    // 2.0.
    assertEquals(Map(IAEGnomADFreqField.ALL -> 0.01), v.getGnomad.getGnomadFrequencies.asScala.toMap)
    assertEquals(2.0, v.getGnomad.getGenderedCounts.get(IAEGnomADFreqField.ALL).getMale.getAfPct)
    assertEquals(Seq("rs2"), v.getDbsnp.asScala)
    // Consequence matching ignores case.
    assertTrue(v.getTranscripts.get(0).hasConsequence("MISSENSE_VARIANT"))
    assertEquals(Seq("benign", "likely benign"), v.getClinVar.get(0).getSignificance.asScala)
    // variantFrequencies [0.3] is preferred to variantFreq 0.25 for the read fraction, while
    // IAESamplePercentages shows variantFreq as 25.0.
    assertEquals(0.3, v.getReadFraction)
    // The phased genotype "0|1" is heterozygous and contains allele 1 but not 2.
    assertEquals(IAESample.Zygosity.HETEROZYGOUS, pos.getSample.getZygosity)
    assertTrue(pos.getSample.isInGenotype(1) && !pos.getSample.isInGenotype(2))
    assertEquals(25.0, new IAESamplePercentages(pos.getSample).getVariantFreqOrNull)
    // The minimal strategy drops quality and dbsnp but keeps the variant's begin.
    val (_, Vector(min)) = read(path, IAEExclusionStrategy.newMinExclusionStrategy())
    assertEquals((null, 100, true), (min.getQuality, min.getVariants.get(0).getBegin, min.getVariants.get(0).getDbsnp.isEmpty))
  }

  @Test def refusesHeadersWithoutAKnownSchema(): Unit = {
    // A header without schemaVersion, or with version 3, throws CompletionException, while version
    // 4 is read in the first test.
    for (schema <- Seq(""""dataVersion":"1"""", """"schemaVersion":3"""))
      assertThrows(classOf[CompletionException], () => read(gzipped("bad.json.gz", schema)))
  }

  @Test def filterKeepsPassingPositionsAndVariants(): Unit = {
    // The same five positions are written once as schema 4 with flat gmaf and once as schema 26
    // with globalAllele, and both must give identical output.
    for ((schema, gmaf) <- Seq(4 -> ((g: Double) => s""""gmaf":$g"""),
                               26 -> ((g: Double) => s""""globalAllele":{"globalMinorAlleleFrequency":$g}"""))) {
      def variant(begin: Int, end: Int, kind: String, extra: String = "") =
        s"""{"refAllele":"A","altAllele":"G","begin":$begin,"end":$end,"variantType":"$kind"$extra}"""
      def sample(depth: Int, genotype: String) = s"""{"totalDepth":$depth,"genotype":"$genotype","variantFreq":0.5}"""
      // The five positions hold six variants. Expected are three accepted positions but only two
      // accepted variants: chr1's homozygous SNV (genotype 1/1) and chr2's heterozygous deletion
      // (genotype 1/2). chr2's SNV with gmaf 0.05 is dropped, and only chr1 and chr2 appear in the
      // outputs.
      val input = gzipped(s"in$schema.json.gz", s""""schemaVersion":$schema""",
        position("1", 60, "PASS", sample(20, "1/1"), variant(100, 100, "SNV", "," + gmaf(0.001))),
        position("2", 55, "PASS", sample(30, "1/2"), variant(200, 201, "deletion"), variant(200, 200, "SNV", "," + gmaf(0.05))),
        position("3", 30, "PASS", sample(30, "0/1"), variant(300, 300, "SNV")),
        position("4", 70, "LowQual", sample(30, "0/1"), variant(400, 400, "SNV")),
        position("5", 70, "PASS", sample(5, "0/1"), variant(500, 500, "SNV")))
      val (ssv, json) = (dir.resolve(s"out$schema.ssv"), dir.resolve(s"out$schema.json"))
      IAEFilterTest.main(Array(input.toString, ssv.toString, json.toString))
      assertEquals(Seq("# nPositions: 5", "# nAcceptedPositions: 3", "# nVariants: 6", "# nAcceptedVariants: 2",
        "# nAcceptedHeterozygous: 1", "# nAcceptedHomozygous: 1", "chr1 100 100 100 SNV homozygous",
        "chr2 100 200 201 deletion heterozygous"), Files.readAllLines(ssv).asScala)
      val (header, kept) = read(json, gzip = false)
      assertEquals(26, header.getSchemaVersion)
      // The JSON output is schema 26 whatever the input was. chr1's variant keeps gmaf 0.001, the
      // chr2 deletion has none, and chr2 keeps a single variant.
      assertEquals(Seq(("chr1", 100, 0.001), ("chr2", 200, null)),
        kept.map(p => (p.getChromosome, p.getVariants.get(0).getBegin, p.getVariants.get(0).getGmaf)))
      assertEquals(1, kept(1).getVariants.size)

      // With a fourth argument "1", the accepted position count drops to 1.
      IAEFilterTest.main(Array(input.toString, ssv.toString, json.toString, "1"))
      assertEquals("# nAcceptedPositions: 1", Files.readAllLines(ssv).get(1))
    }
  }

  @Test def filterExitCodes(): Unit = {
    val program = "bd.dbentities.io.iae.gson.IAEFilterTest"
    // Too few arguments exit with 1, and a missing input file exits with 2.
    assertEquals(1, Programs.run(dir.toFile, program, "in.json.gz")._1)
    assertEquals(2, Programs.run(dir.toFile, program, "missing.json.gz", "out.ssv", "out.json")._1)
  }
}
