// Stand-in for edtFTPj's AdvancedFTPSettings (edtFTPj/PRO 2.x, not served): the connect mode, handed on to
// commons-net's FTPClient (now, and again after each connect, which resets it).
package com.enterprisedt.net.ftp;

import org.apache.commons.net.ftp.FTPClient;

public class AdvancedFTPSettings {
    private final FTPClient ftp;
    private FTPConnectMode connectMode = FTPConnectMode.ACTIVE;

    AdvancedFTPSettings(FTPClient ftp) {
        this.ftp = ftp;
    }

    public FTPConnectMode getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(FTPConnectMode connectMode) {
        this.connectMode = connectMode;
        if (connectMode == FTPConnectMode.PASV) {
            ftp.enterLocalPassiveMode();
        } else {
            ftp.enterLocalActiveMode();
        }
    }
}
