package com.torrerel.zxing.encoding;

import android.graphics.Bitmap;

/**
 * Encodes texts as QR code pictures.
 */
public class QrCodeEncoder {

    public static Bitmap createQrCode(String content, int width, int height) {
        return QRCodeUtils.createQRCode(content, width, height);
    }
}
