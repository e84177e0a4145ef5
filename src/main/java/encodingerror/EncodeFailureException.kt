/*
 * An exception reporting a failure to encode data, with a message.
 */
package encodingerror

class EncodeFailureException(message: String) : Exception(message)
