// Stand-in for the maker's legacy.bd.util library: only the members this project calls.
package legacy.bd.util

class CompletionException(message: String, cause: Throwable) extends RuntimeException(message, cause) {
  def this(message: String) = this(message, null)
  def this(cause: Throwable) = this(String.valueOf(cause), cause)
}

class DetailedWrapperException(detail: String, cause: Throwable) extends RuntimeException(detail, cause)
