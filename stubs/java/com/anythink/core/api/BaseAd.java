// Stand-in for the AnyThink SDK's BaseAd (not served by any registry): an ad a custom adapter hands to the SDK's cache.
package com.anythink.core.api;

public abstract class BaseAd {
}
