package app.sales

/**
 * Sealed, so every subtype lives in this package and module, and when-expressions over it can be
 * exhaustive.
 */
sealed class CustomerType

/** A customer chosen from the stored customer list. */
object Regular : CustomerType()

/** A walk-in customer, entered by name and phone only. */
object WalkIn : CustomerType()
