/*
 * Renders text as a square QR code bitmap. ZXing encodes the UTF-8 content into a BitMatrix of the
 * requested size, each set cell becomes an opaque black pixel, and the pixel array is copied into
 * a new ARGB_8888 Bitmap.
 */
package net.ixvilix.client.iwalker.util;

import android.graphics.Bitmap;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class QrCodeUtils {
    
    /**
     * 用内容string生成一个宽高是widthAndHeight的黑白二维码图片
     * @param string 要编码的内容
     * @param widthAndHeight 二维码图片宽度（与高度相同）
     * @return 描述二维码的 {@link Bitmap}形式
     * @throws WriterException
     */
    public static Bitmap encodeQrBitmap(String string,int widthAndHeight) throws WriterException {
        
        // 图像数据转换，使用了矩阵转换
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix bitMatrix = new QRCodeWriter().encode(string, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        
        // The size is taken from the matrix, not from the argument, since the writer may return a
        // larger matrix when the code needs more room.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        
        // 下面这里按照二维码的算法，逐个生成二维码的图片，
        // 两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The index y*width+x matches the stride passed to setPixels; unset cells stay 0,
                // which is fully transparent in ARGB.
                if (bitMatrix.get(x, y))
                    pixels[y * width + x] = 0xff000000;
            }
        }
        
        // 生成二维码图片的格式，使用ARGB_8888
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
