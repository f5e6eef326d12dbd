/*
 * Checks small value types: S3Credentials round trips through IData, the FileReference extractor
 * and builder, SampleTestType parsing, and which licence and path exceptions count as user input
 * errors.
 */
package bd.dbentities

import bd.common.io.UserMessageException
import bd.dbentities.core.{FileReference, IData}
import bd.dbentities.io._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class SmallTypesTest {
  @Test def s3CredentialsRoundTripThroughIData(): Unit = {
    val credentials = S3Credentials(S3Credentials("id", "key").toIData())
    assertEquals(("id", "key"), (credentials.id, credentials.key))
    // A plain string IData carries no id or key, so building credentials from it throws
    // IllegalArgumentException.
    assertThrows(classOf[IllegalArgumentException], () => S3Credentials(IData("text")))
  }

  @Test def fileReferenceExtractorChecksFormatAndHash(): Unit = {
    val hash = "0123456789abcdef0123456789abcdef"
    // Wrapping the extractor in a match with a fallback case turns a failed extraction into None
    // instead of a MatchError.
    def extracted(raw: Seq[Any]) = raw match {
      case FileReference(format, h) => Some((format, h))
      case _ => None
    }
    assertEquals(Some((FileReference.SBIN, hash)), extracted(Vector(FileReference.SBIN, hash)))
    // An unknown format "zip" is rejected, and so is a known format whose hash is upper case.
    assertEquals(None, extracted(Vector("zip", hash)))
    assertEquals(None, extracted(Vector(FileReference.RAW, hash.toUpperCase)))
    // Applied to a three-element seq, FileReference keeps the first and last elements and drops
    // "b".
    assertEquals(Seq("raw", "c"), FileReference(Seq("raw", "b", "c")))
  }

  @Test def sampleTestTypesFromStrings(): Unit = {
    assertEquals(SampleTestType.ONCOLOGY, SampleTestType.fromString("Oncology"))
    // null maps to UNDEFINED, whose string value is the empty string listed first by stringValues.
    assertEquals(SampleTestType.UNDEFINED, SampleTestType.fromString(null))
    assertEquals(Seq("", "Oncology", "Constitutional"), SampleTestType.stringValues().toSeq)
  }

  @Test def licenceErrorsAreNoUserInputErrors(): Unit = {
    // UserInputException is tried first, so true means the thrown exception is also a
    // UserInputException.
    def caughtAsUserInput(e: UserMessageException) = try throw e catch {
      case _: UserInputException => true
      case _: UserMessageException => false
    }
    assertTrue(caughtAsUserInput(new PathExistsException("a:b")))
    assertFalse(caughtAsUserInput(new LicenseExpiredException))
  }
}
