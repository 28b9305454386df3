// Stand-in for edtFTPj's FileTransferClient (edtFTPj/PRO 2.x, not served; the served edtFTPj 1.5.3 has no
// such class): the called members, handing the work on to the served commons-net FTPClient.
package com.enterprisedt.net.ftp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileTransferClient {
    private final FTPClient ftp = new FTPClient();
    private final AdvancedGeneralSettings advancedSettings = new AdvancedGeneralSettings();
    private final AdvancedFTPSettings advancedFTPSettings = new AdvancedFTPSettings(ftp);
    private String remoteHost;
    private int remotePort = 21;
    private String userName;
    private String password;

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public AdvancedGeneralSettings getAdvancedSettings() {
        return advancedSettings;
    }

    public AdvancedFTPSettings getAdvancedFTPSettings() {
        return advancedFTPSettings;
    }

    /**
     * Connects, logs in and switches to binary transfers; a refusal is an IOException with the server's reply.
     */
    public void connect() throws IOException {
        ftp.connect(remoteHost, remotePort);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            ftp.disconnect();
            throw new IOException(ftp.getReplyString());
        }
        check(ftp.login(userName, password));
        check(ftp.setFileType(FTP.BINARY_FILE_TYPE));
        ftp.setBufferSize(advancedSettings.getTransferBufferSize());
        advancedFTPSettings.setConnectMode(advancedFTPSettings.getConnectMode());
    }

    public void createDirectory(String directory) throws IOException {
        check(ftp.makeDirectory(directory));
    }

    public void changeDirectory(String directory) throws IOException {
        check(ftp.changeWorkingDirectory(directory));
    }

    /**
     * Uploads the local file under the remote name in the current directory and returns that name.
     */
    public String uploadFile(String localPath, String remoteFile) throws IOException {
        try (InputStream in = new FileInputStream(localPath)) {
            check(ftp.storeFile(remoteFile, in));
        }
        return remoteFile;
    }

    public void disconnect() throws IOException {
        if (ftp.isConnected()) {
            try {
                ftp.logout();
            } finally {
                ftp.disconnect();
            }
        }
    }

    private void check(boolean ok) throws IOException {
        if (!ok) {
            throw new IOException(ftp.getReplyString());
        }
    }
}
