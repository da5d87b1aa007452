package span

import android.text.style.LineBackgroundSpan

/**
 * Base of the calendar's decoration spans: a line-background span given its color (0 keeps the
 * paint's color); each subclass draws its own shape behind the day's text.
 */
abstract class BaseSpan(color: Int) : LineBackgroundSpan
