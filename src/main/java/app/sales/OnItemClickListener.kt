package app.sales

/** Told which stock item a row's add button was pressed for (SalesItemAdapter's rows). */
interface OnItemClickListener {
    fun onItemClick(item: ItemWithStock)
}
