package bd.dbentities.query

object QueryComparisonOps {

  /** *
   * Enum for comparison operators
   */
  sealed abstract class ComparisonOp(val op: String)

  case object Equals extends ComparisonOp("=")
  case object GreaterThan extends ComparisonOp(">")
  case object LessThan extends ComparisonOp("<")
  case object GreaterThanEqual extends ComparisonOp(">=")
  case object LessThanEqual extends ComparisonOp("<=")
  case object NotEqual extends ComparisonOp("!=")

  /**
   * find searches only this set, so a new ComparisonOp must also be added here or its string is
   * never found.
   */
  val ops: Set[ComparisonOp] = Set(Equals, GreaterThan, LessThan, GreaterThanEqual, LessThanEqual, NotEqual)

  /**
   * Finds the comparison operator that matches the given string and returns it as Some[ComparisonOp]. Returns None if
   * the comparison operator could not be found.
   * @param op the string representation of a comparison operator
   */
  def find(op: String) : Option[ComparisonOp] = {
    // Matching is exact and case-sensitive with no trimming, so " >=" or "<>" yields None.
    QueryComparisonOps.ops.find(o => o.op.equals(op))
  }

  /**
   * Compares the two given double values with the given comparison operator.
   *
   * @param comparisonOp a comparison operator
   * @param d1           the first double value
   * @param d2           the second double value
   * @return true if the comparison operator is satisfied for the given values, false otherwise
   */
  def compareDoubleValues(comparisonOp: ComparisonOp, d1: Double, d2: Double): Boolean = {
    // With NaN on either side, every operator is false except NotEqual, which is true. There is no
    // tolerance, so 0.1 + 0.2 is not Equals 0.3.
    comparisonOp match {
      case Equals => d1 == d2
      case LessThan => d1 < d2
      case GreaterThan => d1 > d2
      case LessThanEqual => d1 <= d2
      case GreaterThanEqual => d1 >= d2
      case NotEqual => d1 != d2
      case _ => false
    }
  }

  /**
   * Evaluates the given comparison operator for the given comparison value.
   * @param comparisonOp a comparison operator
   * @param comp the computed comparison value (negative, zero or positive)
   * @return true if the comparison operator is satisfied for the given comparison value, false otherwise
   */
  def evaluateComparison(comparisonOp: ComparisonOp, comp: Int): Boolean = {
    // Only the sign of comp matters, so -7 satisfies LessThan and LessThanEqual.
    comparisonOp match {
      case Equals => comp == 0
      case LessThan => comp < 0
      case GreaterThan => comp > 0
      case LessThanEqual => comp <= 0
      case GreaterThanEqual => comp >= 0
      case NotEqual => comp != 0
      case _ => false
    }
  }
}
