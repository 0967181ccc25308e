package app.table

/** A report table's row label (the row number). */
data class RowHeader(val data: Any?)
