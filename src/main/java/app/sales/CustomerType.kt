package app.sales

/**
 * Sealed, so every subtype lives in this package and module, and when-expressions over it can be
 * exhaustive.
 */
sealed class CustomerType
