package o

/** The answer of an alarm use case: the value, or none when it failed or was not found. */
class Outcome<T>(val value: T?, val error: Throwable? = null)

/** The use case's value. */
val <T> Outcome<T>.data: T?
    get() = value

/** The use case's value. */
fun <T> Outcome<T>.data(): T? = value
