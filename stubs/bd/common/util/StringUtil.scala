// Stand-in for the maker's bd.common.util library: only the members this project calls.
package bd.common.util

import java.util.regex.Pattern

object StringUtil {
  /** The whole string, case-insensitive, with '*' for any run of characters. */
  def patternWithWildcards(value: String): Pattern =
    Pattern.compile(value.split("\\*", -1).map(Pattern.quote).mkString("^", ".*", "$"), Pattern.CASE_INSENSITIVE)

  /** NaN when s is no number. */
  def toDouble(s: String): Double =
    try s.trim.toDouble catch { case _: NumberFormatException | _: NullPointerException => Double.NaN }
}
