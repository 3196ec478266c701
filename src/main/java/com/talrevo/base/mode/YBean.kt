package com.talrevo.base.mode

/** One ad to load: its format and placement. */
class YBean(val type: LuckTypeId, val luckId: String?)
