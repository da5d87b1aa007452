/*
 * Defines the eleven columns of a schedule table in the same shape as the route table, adding a
 * required SCHEDULE_TIME column.
 */
package app.db.schema

import app.db.ColumnDefinition

object ScheduleTableColumns {
    val COLUMNS: Array<ColumnDefinition> = arrayOf(
        ColumnDefinition("ID", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL", 1, null, true),
        ColumnDefinition("NAME", "TEXT NOT NULL", 0, "name", true),
        ColumnDefinition("ROUTE_PARAMETER", "TEXT", 0, "routeParameter"),
        ColumnDefinition("KEY", "TEXT", 0, "id"),
        ColumnDefinition("APPLI_KEY", "TEXT", 3, "appliKey"),
        ColumnDefinition("MEMO", "TEXT", 0, "memo", false),
        ColumnDefinition("SCHEDULE_TIME", "TEXT NOT NULL", 0, "scheduleTime", true),
        ColumnDefinition("REGISTER_TIME", "TEXT NOT NULL", 0, "registerTime", true),
        ColumnDefinition("UPDATE_TIME", "TEXT NOT NULL", 0, "updateTime", true),
        ColumnDefinition("DEL", "INTEGER", 1, null),
        ColumnDefinition("SEND", "INTEGER", 1, null)
    )
}
