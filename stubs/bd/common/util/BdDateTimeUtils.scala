// Stand-in for the maker's bd.common.util library: only the members this project calls.
package bd.common.util

import java.text.{DateFormat, ParseException}
import java.time.{LocalDate, LocalDateTime, OffsetDateTime, ZoneId}
import java.time.format.DateTimeParseException
import java.util.{Comparator, Date}

object BdDateTimeUtils {
  private def zone = ZoneId.systemDefault()

  /** An ISO date or date-time, else the default locale's date format, else None. */
  def parseISOOrLocal(s: String): Option[Date] = {
    val parsers: Seq[String => Date] = Seq(
      x => Date.from(OffsetDateTime.parse(x).toInstant),
      x => Date.from(LocalDateTime.parse(x).atZone(zone).toInstant),
      x => Date.from(LocalDate.parse(x).atStartOfDay(zone).toInstant),
      x => DateFormat.getDateInstance().parse(x)
    )
    parsers.view.flatMap { parse =>
      try Some(parse(s)) catch { case _: DateTimeParseException | _: ParseException => None }
    }.headOption
  }

  /** Compares the calendar day only. */
  val dateComparator: Comparator[Date] = new Comparator[Date] {
    private def day(d: Date) = d.toInstant.atZone(zone).toLocalDate
    def compare(a: Date, b: Date): Int = day(a).compareTo(day(b))
  }
}
