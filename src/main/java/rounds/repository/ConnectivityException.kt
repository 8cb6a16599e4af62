package rounds.repository

import java.io.IOException

/** The rounds server could not be reached. */
class ConnectivityException(cause: IOException) : IOException(cause.message, cause)
