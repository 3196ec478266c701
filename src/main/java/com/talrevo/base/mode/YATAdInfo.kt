package com.talrevo.base.mode

/** What the library tells its callers about a shown ad. */
class YATAdInfo(val luckId: String?, val ecpm: Double)
