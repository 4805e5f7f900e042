/*
 * Serializable data holder for a Wi-Fi transfer that carries a peer address or a file's name,
 * length and extension. One constructor sets only the address and another sets only the name and
 * length, so the remaining fields stay null until their setters run.
 */
package brabevia.gbacard.com.gbacard.models;

import java.io.Serializable;

public class WiFiTransferModal implements Serializable {

    private String inetAddress;
    private Long fileLength;
    private String fileName;
    /**
     * No constructor takes the extension, so it is only ever set through setExtension.
     */
    private String extension;

    public WiFiTransferModal() {
    }

    public WiFiTransferModal(String inetAddress) {
        this.inetAddress = inetAddress;
    }

    public WiFiTransferModal(String fileName, Long fileLength) {
        this.fileName = fileName;
        this.fileLength = fileLength;
    }

    public String getInetAddress() {
        return inetAddress;
    }

    public void setInetAddress(String inetAddress) {
        this.inetAddress = inetAddress;
    }

    public Long getFileLength() {
        return fileLength;
    }

    public void setFileLength(Long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
