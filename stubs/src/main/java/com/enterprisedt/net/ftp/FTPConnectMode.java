// Stand-in for edtFTPj's FTPConnectMode (edtFTPj/PRO 2.x, not served): who opens the data connections.
package com.enterprisedt.net.ftp;

public enum FTPConnectMode {
    ACTIVE, PASV
}
