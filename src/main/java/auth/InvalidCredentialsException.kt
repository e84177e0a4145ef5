package auth

/** A wrong verification code. */
class InvalidCredentialsException(message: String?) : Exception(message)
