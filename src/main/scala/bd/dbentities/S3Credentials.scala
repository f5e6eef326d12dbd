/*
 * Converts an access key id and secret key to and from IData, keyed by the two companion
 * constants, so apply(IData) reads back what toIData writes.
 */
package bd.dbentities

import bd.dbentities.core.IData

class S3Credentials(val id: String, val key: String) {
  def toIData(): IData = {
    IData(Map(
      S3Credentials.AWS_ACCESS_KEY_ID -> id,
      S3Credentials.AWS_SECRET_ACCESS_KEY -> key
    ))
  }
}

object S3Credentials {

  val AWS_ACCESS_KEY_ID = "aws_access_key_id"
  val AWS_SECRET_ACCESS_KEY = "aws_secret_access_key"

  def apply(id: String, key: String) = new S3Credentials(id, key)

  def apply(data: IData): S3Credentials = {
    IData.normalize(data) match {
      case data: Map[String, String] =>
        // A missing key makes Map.apply throw NoSuchElementException, not the
        // IllegalArgumentException below.
        apply(data(AWS_ACCESS_KEY_ID), data(AWS_SECRET_ACCESS_KEY))
      case _ => throw new IllegalArgumentException("Invalid S3 credentials.")
    }
  }

}
