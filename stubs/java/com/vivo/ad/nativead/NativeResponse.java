// Stand-in for the vivo ad SDK's NativeResponse (not served by any registry): a self-rendered native ad's data.
// VivoNativeAdapter only declares a field of it.
package com.vivo.ad.nativead;

public interface NativeResponse {
}
