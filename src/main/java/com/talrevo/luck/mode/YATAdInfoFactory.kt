/*
 * Only the eCPM survives from ATAdInfo, while an AdError keeps its code and description beside the
 * original.
 */
package com.talrevo.luck.mode

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.talrevo.base.mode.YATAdInfo
import com.talrevo.base.mode.YAdError

/** Turns the AnyThink SDK's ad info and errors into the library's own, tagged with the placement. */
class YATAdInfoFactory {
    companion object {
        /**
         * A null info gives an eCPM of 0.0.
         */
        fun create(luckId: String?, atAdInfo: ATAdInfo?): YATAdInfo = YATAdInfo(luckId, atAdInfo?.ecpm ?: 0.0)

        /**
         * With a null adError the code and message are null too.
         */
        fun createFail(luckId: String?, adError: AdError?): YAdError =
            YAdError(luckId, adError?.code, adError?.desc, adError)
    }
}
