package app.table

/** One cell of a report table: the value it shows. */
data class Cell(val data: Any?)
