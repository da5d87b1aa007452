@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.throwable

import java.lang.reflect.Method
import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random

public open class ThrowableSupport {
  // Throwable's suppression methods, looked up once by reflection
  private object ThrowableMethods {
    @JvmField
    public val addSuppressed: Method?

    @JvmField
    public val getSuppressed: Method?

    init {
      // Found by reflection, so when Throwable lacks a matching method the field stays null.
      val throwableMethods = Throwable::class.java.methods
      addSuppressed = throwableMethods.firstOrNull {
        it.name == "addSuppressed" &&
          it.parameterTypes.singleOrNull() == Throwable::class.java
      }
      getSuppressed = throwableMethods.firstOrNull {
        it.name == "getSuppressed"
      }
    }
  }

  /**
   * Each read returns a new instance.
   */
  public open val random: Random
    get() = FallbackThreadLocalRandom()

  public open fun addSuppressed(cause: Throwable, exception: Throwable) {
    // When addSuppressed was not found, this call does nothing.
    ThrowableMethods.addSuppressed?.invoke(cause, exception)
  }
}
