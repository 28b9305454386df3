// Stand-in for edtFTPj's AdvancedGeneralSettings (edtFTPj/PRO 2.x, not served): transfer buffer settings.
package com.enterprisedt.net.ftp;

public class AdvancedGeneralSettings {
    private int transferBufferSize = 16384;
    private int transferNotifyInterval = 65535;

    public int getTransferBufferSize() {
        return transferBufferSize;
    }

    public void setTransferBufferSize(int transferBufferSize) {
        this.transferBufferSize = transferBufferSize;
    }

    /**
     * Bytes between progress notices; this stand-in gives none, so the value is only kept.
     */
    public int getTransferNotifyInterval() {
        return transferNotifyInterval;
    }

    public void setTransferNotifyInterval(int transferNotifyInterval) {
        this.transferNotifyInterval = transferNotifyInterval;
    }
}
