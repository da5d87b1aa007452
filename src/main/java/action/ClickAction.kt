package action

/**
 * An action run on demand that hands back a result (for a cycle check, whether it counted).
 */
interface ClickAction<T> {
    fun invoke(): T
}
