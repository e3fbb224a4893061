package app.share.model;

/**
 * Posted on the event bus when a new mini-program QR code URL is available for the share page.
 */
public class QRCodeRefreshEvent {

    public final String qrCodeUrl;

    public QRCodeRefreshEvent(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
