package app.util

import app.sync.DecimalWords

/** The invoice's amount in words: "1180.50" gives "One Thousand One Hundred Eighty Point Fifty Only". */
fun formatAmount(amount: String): String = DecimalWords.convert(amount) + " Only"
