package com.talrevo.base.mode

import com.anythink.core.api.AdError

/** A failed load or show of the placement luckId; adError is the SDK's own error, if it gave one. */
class YAdError(val luckId: String?, val code: String?, val msg: String?, val adError: AdError?)
