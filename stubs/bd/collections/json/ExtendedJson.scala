// Stand-in for the maker's bd.collections.json library: only the members this project calls.
// JSON reading and writing are handed on to Gson.
package bd.collections.json

import java.io.{Reader, StringWriter, Writer}

import com.google.gson.stream.{JsonReader, JsonToken, JsonWriter}

/**
 * Converts Scala values to and from JSON text through Gson's lenient streaming writer and reader:
 * maps become objects, seqs arrays, and parsing turns objects back into Maps and arrays into
 * Vectors.
 */
trait ExtendedJsonSerializable {
  def writeExtendedJson(out: Writer): Unit

  def toExtendedJson: String = {
    val out = new StringWriter
    writeExtendedJson(out)
    out.toString
  }
}

object ExtendedJson {
  def build(value: Any): String = {
    val out = new StringWriter
    writeOption(Option(value), out)
    out.toString
  }

  def writeOption(option: Option[Any], writer: Writer): Unit = {
    val json = new JsonWriter(writer)
    json.setLenient(true)
    write(option.orNull, json)
    json.flush()
  }

  private def write(value: Any, json: JsonWriter): Unit = value match {
    case null => json.nullValue()
    case m: Map[_, _] =>
      json.beginObject()
      m.foreach { case (k, v) => json.name(k.toString); write(v, json) }
      json.endObject()
    case s: Seq[_] =>
      json.beginArray()
      s.foreach(write(_, json))
      json.endArray()
    case s: String => json.value(s)
    case b: Boolean => json.value(b)
    case n: Number => json.value(n)
    case other => json.value(other.toString)
  }
}

object ExtendedJsonParser {
  /** Objects to Maps, arrays to Vectors, integers to Int (Long past Int's range), other numbers to Double. */
  def parseAllFast(reader: Reader): Any = {
    val json = new JsonReader(reader)
    json.setLenient(true)
    read(json)
  }

  private def read(json: JsonReader): Any = json.peek() match {
    case JsonToken.BEGIN_OBJECT =>
      val map = Map.newBuilder[String, Any]
      json.beginObject()
      while (json.hasNext) map += json.nextName() -> read(json)
      json.endObject()
      map.result()
    case JsonToken.BEGIN_ARRAY =>
      val seq = Vector.newBuilder[Any]
      json.beginArray()
      while (json.hasNext) seq += read(json)
      json.endArray()
      seq.result()
    case JsonToken.NUMBER =>
      val text = json.nextString()
      if (text.exists(".eE".contains(_))) text.toDouble
      else { val long = text.toLong; if (long.isValidInt) long.toInt else long }
    case JsonToken.BOOLEAN => json.nextBoolean()
    case JsonToken.NULL => json.nextNull(); null
    case _ => json.nextString()
  }
}
