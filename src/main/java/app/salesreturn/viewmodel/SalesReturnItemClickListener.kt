package app.salesreturn.viewmodel

import com.dorvavia.android.transz.salesorder.SalesOrderItem

/** Receives the bill item a row of the sales return list was tapped on. */
interface SalesReturnItemClickListener {
    fun onItemClick(item: SalesOrderItem)
}
