// Stand-in for the maker's legacy.bd.util library: only the members this project calls.
package legacy.bd.util

import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Document

object XMLDocumentSaver {
  def getDocument(in: InputStream): Document =
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
}
