/*
 * Gives typed, path-based reads over a tree of maps, sequences and scalars, and every read goes
 * through the abstract apply(path) and the IData it returns. String paths are turned into Path and
 * passed to the Path overloads. The getX readers return Option through getConstrained, while the
 * bare-named readers call .get and throw NoSuchElementException when the value is missing or of
 * the wrong type. The list family walks the keys of the map at a before path and keeps each key
 * whose value under the after path exists, or matches a value, wildcard, comparison or set of
 * tests.
 */
package bd.dbentities.core

import bd.collections.json.{ExtendedJson, ExtendedJsonSerializable}
import bd.common.util.{BdDateTimeUtils, StringUtil}
import bd.dbentities.io.UserInputException
import bd.dbentities.query.QueryComparisonOps
import bd.dbentities.query.QueryComparisonOps.{ComparisonOp, Equals}

import java.io.Writer
import java.util.Date
import java.util.logging.Logger
import scala.collection.Seq

object DataReadable {
  def TIME_MILLS_PATH: String = "hostsTimeInMilliseconds"
  def DATE_PATH: String = "hostDateUSLocal"
}

/**
 * A data interface class providing various getters.
 */
// todo getString, etc should return Iterable[Path]
trait DataReadable extends ExtendedJsonSerializable {

  /**
   * The root value, read through snapshot, which is apply on the empty path.
   */
  def get: Option[Any] = snapshot.get

  def get(path: String): Option[Any] = get(Path.toPath(path))
  def get(path: Path): Option[Any] = apply(path).get

  def keys(path: String): IndexedSeq[String] = keys(Path.toPath(path))
  def keys(path: Path): IndexedSeq[String] = {
    val option = getMap(path)
    // A missing path or a non-map value gives an empty result rather than an error.
    option.map[scala.IndexedSeq[String]](map => map.keys.toIndexedSeq) getOrElse IndexedSeq.empty
  }

  /**
   * Splits at the first ":*:", so "items:*:name" gives before "items" and after "name". If there
   * is no marker, or it sits at position 0, the result is None, and the listing callers then
   * return empty.
   */
  private def parseBeforeAfterPath(path: String): Option[(Path, Path)] = {
    val split = path.indexOf(":*:")
    if (split > 0) {
      val before = path.substring(0, split)
      val after = path.substring(split + ":*:".length, path.length)
      Some(Path.toPath(before), Path.toPath(after))
    } else {
      None
    }
  }

  /**
   * Only the last '=' splits, so "items:*:name=a=b" filters on value "b" at path "items:*:name=a".
   * An '=' at position 0 falls through to the path-existence listing.
   */
  def list(path: String): IndexedSeq[String] = {
    val equalsInd = path.lastIndexOf("=")
    if (equalsInd > 0) {
      listHavingValue(path.substring(0, equalsInd), path.substring(equalsInd + 1))
    } else {
      listHavingPath(path)
    }
  }

  def listHavingPath(path: String): IndexedSeq[String] = parseBeforeAfterPath(path) match {
    case Some((before, after)) => listHavingPath(before, after)
    case None => IndexedSeq.empty
  }

  /**
   * Keeps each key under beforePath whose value at beforePath, key, afterPath is present, in the
   * key order of that map.
   */
  def listHavingPath(beforePath: Path, afterPath: Path): IndexedSeq[String] = {
    val matches = for {
      elem <- keys(beforePath)
      if get(beforePath ++ (elem +: afterPath)).isDefined // todo getSeq?
    } yield elem
    matches
  }

  def listHavingValue(path: String, value: String): IndexedSeq[String] = {
    parseBeforeAfterPath(path) match {
      case Some((before, after)) => listHavingValue(before, after, value)
      case None => IndexedSeq.empty
    }
  }

  def listHavingValue(beforePath: Path, afterPath: Path, value: String): IndexedSeq[String] = {
    val matches = for {
      elem <- keys(beforePath)
      optionVal = get(beforePath ++ (elem +: afterPath))

      // A stored null is rejected before toString is called on it.
      if optionVal.isDefined && optionVal.get != null
      // The wildcard pattern is rebuilt for every key, and it is tested against the value's text.
      if StringUtil.patternWithWildcards(value).asPredicate.test(optionVal.getOrElse("").toString)

    } yield elem
    matches
  }

  /**
   * The value is read as a number if it parses as a double, otherwise as a date, otherwise as
   * wildcard text. A stored value of another type, such as a Double or a Map, never matches.
   */
  def listHavingValue
  (
    beforePath: Path,
    afterPath: Path,
    value: String,
    comparisonOp: ComparisonOp = Equals
  ): IndexedSeq[String] = {

    val valueAsDouble = StringUtil.toDouble(value)
    val isValueDouble = !valueAsDouble.isNaN
    // A date is tried only for values that are not numbers, so "20240101" is compared as a number.
    val valueAsDate = if (isValueDouble) None else BdDateTimeUtils.parseISOOrLocal(value)
    val dateOnlyComaprator = if (valueAsDate.isDefined) Some(BdDateTimeUtils.dateComparator) else None

    /**
     * todo this function needs to return a Query Response for meaningful output
     * such output should only collect actual data points, those of the correct type(string, seq, number)
     * and with values that can be compared to input value.
     * For example, a string with value 6x5 is a correct match of type string,
     * but it is not a valid match for values < 2300x1600
     */

    val matches = for {
      elem <- keys(beforePath)
      optionVal = get(beforePath ++ (elem +: afterPath))

      if optionVal.isDefined && optionVal.get != null
      found: Boolean =
        optionVal match {

          case Some(str: String) =>
            if (isValueDouble) {
              val dval = StringUtil.toDouble(str)
              if (dval.isNaN) false
              else QueryComparisonOps.compareDoubleValues(comparisonOp, dval, valueAsDouble)
            }
            else if (valueAsDate.isDefined) {
              // epoch millis first, then an ISO or local date string
              val dateOnlyOption = try {
                Some(new Date(java.lang.Long.parseLong(str)))
              } catch {
                case nfe: NumberFormatException => BdDateTimeUtils.parseISOOrLocal(str)
              }
              if (dateOnlyOption.isDefined) {
                val comp = dateOnlyComaprator.get.compare(dateOnlyOption.get, valueAsDate.get)
                QueryComparisonOps.evaluateComparison(comparisonOp, comp)
              } else {
                Logger.getLogger(getClass.getName).info("Not long \"" + str + "\" at \""+ elem + afterPath.toString + "\"")
                false
              }
            }
            else {
              StringUtil.patternWithWildcards(value).asPredicate.test(str)
            }

          case Some(seq: Seq[String @unchecked]) =>
            // Sequences ignore comparisonOp and match when any element fits the wildcard.
            seq.exists(x => StringUtil.patternWithWildcards(value).asPredicate.test(x))

          case Some(intVal: Int) =>
            try {
              // A numeric but non-integer value such as "5.5" passes the double check yet fails
              // toInt here, so the whole call throws instead of skipping the key.
              QueryComparisonOps.evaluateComparison(comparisonOp, intVal.compareTo(value.toInt))
            }
            catch {
              case e: NumberFormatException => throw new NumberFormatException(s"Input string $value is not an Integer.")
            }

          case _ =>
            false
        }

      if found

    } yield elem

    matches
  }

  def listHavingValues(beforePath: Path, afterPath: Path, values: IData): IndexedSeq[String] = {

      // An absent value gives an empty result, while a non-sequence gives UserInputException.
      val valueSeq: Seq[Any] = IData.normalize(values) match {
        case None => Seq.empty
        case seq: Seq[Any @unchecked] => seq
        case _ => throw new UserInputException("Input values needs to be a sequence of Strings")
      }
      if (valueSeq.isEmpty) return IndexedSeq.empty

      val matches = for {
        elem <- keys(beforePath)
        optionVal = get(beforePath ++ (elem +: afterPath))

        if optionVal.isDefined && optionVal.get != null
        // Membership uses equality between the stored value's text and each element.
        if valueSeq.contains(optionVal.get.toString)
      } yield elem

      matches
  }

  def listHavingValues(beforePath: Path, afterPathValueMap: Map[Path, String]): IndexedSeq[String] = {
    val allMatchSize = afterPathValueMap.size
    val matches = for {
      elem <- keys(beforePath)

      // takeWhile counts the entries that pass up to the first failure, so a count equal to the
      // map size means every test passed. An empty map keeps every key.
      matchSize: Int = afterPathValueMap.takeWhile {
        case (afterPath, matchVal) =>
          val fullPath = beforePath ++ (elem +: afterPath)
          val optionVal = get(fullPath)
          testMatch(optionValToString(optionVal), matchVal)
      }.size
      if matchSize == allMatchSize

    } yield elem

    matches
  }

  /**
   * Only names listed in having are looked up, and names without a value are dropped. Duplicate
   * names collapse in toMap, and null values are kept.
   */
  def valuesByEntriesAtPath(beforePath: Path, having: Seq[String], afterPath: Path): Map[String, Any] = {
    val matches = for {
      elem <- having
      optionVal = get(beforePath ++ (elem +: afterPath))

      if optionVal.isDefined
    } yield (elem, optionVal.get)

    matches.toMap
  }

  protected def optionValToString: Option[Any] => String = {
    // Missing values and nulls both become "", so testMatch cannot tell them apart.
    value => if (value.isDefined && value.get != null) value.get.toString else ""
  }

  // todo {}== "" should not pass
  // todo actually, None should not be considered empty, None != ""
  protected def testMatch(field: String, value: String): Boolean = value match {
    case "*" => field.nonEmpty
    case "*-" => field.isEmpty
    case nonEmpty if value.startsWith("*-") => !field.equalsIgnoreCase(nonEmpty.substring(2))
    case _ => field.equalsIgnoreCase(value)
  }

  def natural(path: String): Any = natural(Path.toPath(path))
  /**
   * Throws NoSuchElementException when nothing is stored at the path.
   */
  def natural(path: Path): Any = get(path).get

  def natural: Any = get.get

  def snapshot: IData = apply(Path.emptyPath)

  def isEmpty: Boolean = get.isEmpty
  def isDefined: Boolean = !isEmpty

  def apply(path: String): IData = apply(Path.toPath(path))
  def apply(path: Path): IData

  def getMap(path: String): Option[Map[String, Any]] = getMap(Path.toPath(path))
  /**
   * A value that is not a map gives None.
   */
  def getMap(path: Path): Option[Map[String, Any]] = getConstrained(path, { case map: Map[String @unchecked, _] => map })

  private def getConstrained[T](path: Path, fun: PartialFunction[Any, T]): Option[T] = {
    // lift turns a value the partial function does not cover into None, so a wrong type reads like
    // a missing value.
    get(path).flatMap(x => fun.lift(x).map(v => v))
  }

  def map(path: String): Map[String, Any] = map(Path.toPath(path))
  def map(path: Path): Map[String, Any] = getMap(path).get

  def getSeq(path: String): Option[IndexedSeq[Any]] = getSeq(Path.toPath(path))
  def getSeq(path: Path): Option[IndexedSeq[Any]] = getConstrained(path, { case seq: IndexedSeq[Any] @unchecked => seq })

  def seq(path: String): IndexedSeq[Any] = seq(Path.toPath(path))
  def seq(path: Path): IndexedSeq[Any] = getSeq(path).get

  def getString(path: String): Option[String] = getString(Path.toPath(path))
  def getString(path: Path): Option[String] = getConstrained(path, { case str: String => str })

  def string(path: String): String = string(Path.toPath(path))
  def string(path: Path): String = getString(path).get

  def getDouble(path: String): Option[Double] = getDouble(Path.toPath(path))
  /**
   * Any java Number is widened, so stored Ints and Longs also read as doubles.
   */
  def getDouble(path: Path): Option[Double] = getConstrained(path, {
    case dub: Double => dub
    case num: Number => num.doubleValue
  })

  def double(path: String): Double = double(Path.toPath(path))
  def double(path: Path): Double = getDouble(path).get

  def getInt(path: String): Option[Int] = getInt(Path.toPath(path))
  def getInt(path: Path): Option[Int] = getConstrained(path, {
    case int: Int => int
    // intValue truncates, so a stored 3.9 reads as 3, and large Longs wrap.
    case num: Number => num.intValue
  })

  def `int`(path: String): Int = `int`(Path.toPath(path))
  def int(path: Path): Int = getInt(path).get

  def getLong(path: String): Option[Long] = getLong(Path.toPath(path))
  def getLong(path: Path): Option[Long] = getConstrained(path, {
    case long: Long => long
    case num: Number => num.longValue
  })

  def long(path: String): Long = long(Path.toPath(path))
  def long(path: Path): Long = getLong(path).get

  /**
   * Serializes the root value, or its absence, through ExtendedJson.
   */
  override def writeExtendedJson(out: Writer): Unit = ExtendedJson.writeOption(get, out)

  def getBoolean(path: String): Option[Boolean] = getBoolean(Path.toPath(path))
  def getBoolean(path: Path): Option[Boolean] = getConstrained(path, {
    case bool: Boolean => bool
    // Any present non-Boolean value gives Some(false), while only a missing value gives None.
    case _ => false
  })
}
