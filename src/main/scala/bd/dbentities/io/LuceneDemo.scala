/*
 * Builds a small on-disk Lucene index of gene-to-region pairs the first time it runs, then
 * searches the gene field and prints the stored region of each hit. Writing and searching share
 * one FSDirectory and one StandardAnalyzer. The writer is closed before the reader is opened, so
 * the search sees the committed documents.
 */
package bd.dbentities.io

import java.io.File

import org.apache.lucene.analysis.core.KeywordAnalyzer
import org.apache.lucene.analysis.standard.StandardAnalyzer
import org.apache.lucene.document.{Document, Field, TextField}
import org.apache.lucene.index.{DirectoryReader, IndexWriter, IndexWriterConfig}
import org.apache.lucene.queryparser.classic.QueryParser
import org.apache.lucene.search.IndexSearcher
import org.apache.lucene.store.FSDirectory

import scala.collection.mutable

object LuceneDemo extends App {
  println("Lucene Demo")

  val geneRegions = new mutable.HashMap[String, String]()
  // The range 0 to 10 is inclusive, so it gives 11 keys, gene-0 through gene-10.
  for (x <- 0 to 10) {
    geneRegions += ("gene-" + x -> s"region$x")
  }

  val file = new File("index-directory")
  val dir = FSDirectory.open(file.toPath())
  val analyzer = new StandardAnalyzer()
  val keywordAnalyzer = new KeywordAnalyzer();

  // Indexing runs only when the directory holds no index (FSDirectory.open has already created the
  // directory). An existing index is searched as it stands.
  if (!DirectoryReader.indexExists(dir)) {
    val iwc = new IndexWriterConfig(analyzer)
    val indexWriter = new IndexWriter(dir, iwc)

    val create = true
    if (create) {
      iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE)
    }
    else {
      iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND)
    }

    geneRegions.foreach { case (k, v) =>
      // Each pair is added twice, so a fresh index holds 22 documents.
      for(i <- 0 to 1) {
        val doc = new Document()
        println(s"gene=$k and region=$v")
        // TYPE_STORED both tokenizes the value and keeps the original text, which is what lets
        // hitDoc.get("region") return it later.
        doc.add(new Field("gene", k, TextField.TYPE_STORED))
        doc.add(new Field("region", v, TextField.TYPE_STORED))
        indexWriter.addDocument(doc)
      }
    }
    indexWriter.close()
  }

  // -- search --
  val ireader = DirectoryReader.open(dir)
  val isearcher = new IndexSearcher(ireader)
  /**
   * The query text goes through the same StandardAnalyzer used at indexing, so it is split into
   * tokens the same way the stored gene values were.
   */
  val parser = new QueryParser("gene", analyzer)
  val query = parser.parse("gene-1")
  /**
   * The cap of 1000 is above the 22 documents a fresh index holds, so no match is cut off.
   */
  val hits = isearcher.search(query, 1000).scoreDocs
  println("# of hits = " + hits.size)
  hits.foreach(hit => {
    val hitDoc = isearcher.doc(hit.doc)
    println(hitDoc.get("region"))
  })
  ireader.close()
  dir.close()
}
