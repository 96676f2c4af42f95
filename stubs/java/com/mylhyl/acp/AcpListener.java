/*
 * Replacement for com.mylhyl.acp's AcpListener (not served by any registry): hears whether the
 * permissions asked for were all granted, or which were denied.
 */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
