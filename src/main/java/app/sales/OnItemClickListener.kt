package app.sales

/** What the create-sales item list calls when an item row's add button is clicked. */
interface OnItemClickListener {
    fun onItemClick(item: SalesItem2)
}
