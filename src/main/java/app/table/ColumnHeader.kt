package app.table

/** A report table's column title. */
data class ColumnHeader(val data: Any?)
