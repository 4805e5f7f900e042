package brabevia.gbacard.com.gbacard.models;

import java.io.Serializable;

public class WiFiTransferModal implements Serializable {

    private String InetAddress;
    private Long FileLength;
    private String FileName;
    private String extension;

    public WiFiTransferModal() {
    }

    public WiFiTransferModal(String InetAddress) {
        this.InetAddress = InetAddress;
    }

    public WiFiTransferModal(String fileName, Long fileLength) {
        this.FileName = fileName;
        this.FileLength = fileLength;
    }

    public String getInetAddress() {
        return InetAddress;
    }

    public void setInetAddress(String inetAddress) {
        this.InetAddress = inetAddress;
    }

    public Long getFileLength() {
        return FileLength;
    }

    public void setFileLength(Long fileLength) {
        this.FileLength = fileLength;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        this.FileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
