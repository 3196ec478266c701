// Stand-in for the AnyThink SDK's ATAdConst (not served by any registry): the currencies of a bid price.
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY {
        USD, RMB, RMB_CENT
    }
}
