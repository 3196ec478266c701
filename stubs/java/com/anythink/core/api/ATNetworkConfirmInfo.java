// Stand-in for the AnyThink SDK's ATNetworkConfirmInfo (not served by any registry): a download confirm's details.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
