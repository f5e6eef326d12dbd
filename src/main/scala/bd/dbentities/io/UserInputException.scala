/*
 * Defines the exception types for failures whose messages are meant for the user, each passing a
 * fixed or built text up to UserMessageException. Two families branch from it: UserInputException
 * covers input, permission, authentication, lookup, connection and path failures, and
 * LicenseException covers license problems. Catching either base type handles its whole family.
 */
package bd.dbentities.io

import bd.common.io.UserMessageException

class UserInputException(msg: String) extends UserMessageException(msg)
class MissingParameterException(msg: String) extends UserInputException(msg)
class PermissionDeniedException(msg: String) extends UserInputException(msg) {
  /**
   * The no-argument form supplies a default message, and callers can still pass their own text.
   */
  def this() = this("Permission Denied")
}
class AuthenticationException extends UserInputException("Authentication Failed")
class NotFoundException(msg: String) extends UserInputException(msg) {
  def this() = this("Not Found")
}
class FailedHttpConnection(msg: String) extends UserInputException(msg) {
  def this() = this("Failed to connect to server. Please check if the server is running.")
}
/**
 * The path is used only to build the message, so a path of /data gives "Path /data already
 * exists."
 */
class PathExistsException(path: String) extends UserInputException(s"Path $path already exists.")
class InActiveUserException extends UserInputException(s"User account has been set inactive")

class LicenseException(msg: String) extends UserMessageException(msg)
class LicenseNotFoundException extends LicenseException("License not found")
class LicenseNotLoaded extends LicenseException("License not loaded")
class LicenseEmptyException extends LicenseException("License file is empty")
class LicenseExpiredException extends LicenseException("License has expired")
class LicenseWasNotIssuedForThisMachineException
  extends LicenseException("The license you have on your server was not issued for it")
/**
 * Both versions are only interpolated into the message, so expected 4 and actual 3 read "Expected
 * license file of version 4 but found version 3".
 */
class LicenseVersionMismatchException(expectedVersion: String, actualVersion: String)
  extends LicenseException(s"License version mismatch. Expected license file of version $expectedVersion but found version $actualVersion")
class FoundVersion3LicenseException
  extends LicenseException("Please contact support@licensing.example to obtain a version 4 compatible license.")
