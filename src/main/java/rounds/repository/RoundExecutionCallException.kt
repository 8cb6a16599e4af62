package rounds.repository

/** A queued execution end that the server kept refusing, dropped after its last try. */
class RoundExecutionCallException(call: String, reason: String) : Exception("$call: $reason")
