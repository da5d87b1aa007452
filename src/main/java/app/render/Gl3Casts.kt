package app.render

/**
 * Rejects holders from another backend with IllegalStateException, naming the object in the
 * message.
 */
internal fun IndexBufferHolder.asGl3Type(): IndexBufferImpl =
    this as? IndexBufferImpl ?: throw IllegalStateException("$this is not GLES3 type.")
