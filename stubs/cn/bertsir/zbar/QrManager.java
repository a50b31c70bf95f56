// Stand-in for the ZBar scanner library's QrManager, which scans a code with the phone's camera.
// Here the camera sees the picture file named by the system property "icare.qr.image" (any format
// BitmapFactory reads, e.g. PNG): startScan decodes its QR code with ZXing and calls onScanSuccess,
// or noQrCode when the setting is unset or the picture holds no code. Callbacks come on the main
// looper.
package cn.bertsir.zbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.bertsir.zbar.Qr.ScanResult;

public class QrManager {

    private static final QrManager instance = new QrManager();

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);

        void noQrCode(String message);
    }

    public static QrManager getInstance() {
        return instance;
    }

    /**
     * The config is ignored and the same instance returned, where the library keeps it for its
     * scan screen.
     */
    public QrManager init(QrConfig config) {
        return this;
    }

    /**
     * The activity is unused and no scan screen opens, unlike the library. The picture is read
     * during this call, before the post.
     */
    public void startScan(Activity activity, final OnScanResultCallback callback) {
        final String content = decode(System.getProperty("icare.qr.image"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (content != null) {
                    callback.onScanSuccess(new ScanResult(content));
                } else {
                    callback.noQrCode("no QR code");
                }
            }
        });
    }

    private static String decode(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        Bitmap bitmap;
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (java.io.IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
