// Stand-in for com.jljz.ok's yapi.BuConfig (not served by any registry): which environment XokUtils
// answers the base domain for (false: the normal one, true: the one switched to after a failure).
package com.jljz.ok.yapi

class BuConfig(val isTest: Boolean)
