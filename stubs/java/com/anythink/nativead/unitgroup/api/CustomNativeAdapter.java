// Stand-in for the AnyThink SDK's CustomNativeAdapter (not served by any registry): the base of a custom native network.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
