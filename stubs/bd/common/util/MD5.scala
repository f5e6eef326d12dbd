// Stand-in for the maker's bd.common.util library: only the members this project calls.
package bd.common.util

import java.security.MessageDigest

object MD5 {
  /** 32 lowercase hex digits. */
  def hash(bytes: Array[Byte]): String =
    MessageDigest.getInstance("MD5").digest(bytes).map("%02x".format(_)).mkString
}
