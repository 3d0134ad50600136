/*
 * A stand-in for androidmads QRGenerator, which no Maven registry serves, with only what the app
 * calls: `bitmap` is the value as a QR code made by zxing core, black on white, at least
 * dimension pixels square. Only text is supported, so the type and bundle are not read.
 */
package androidmads.library.qrgenearator

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

object QRGContents {
    object Type {
        const val TEXT = "TEXT_TYPE"
    }
}

class QRGEncoder(private val data: String, bundle: Bundle?, type: String, private val dimension: Int) {
    val bitmap: Bitmap
        get() {
            val matrix = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension)
            val w = matrix.width
            val pixels = IntArray(w * matrix.height) { if (matrix[it % w, it / w]) Color.BLACK else Color.WHITE }
            return Bitmap.createBitmap(pixels, w, matrix.height, Bitmap.Config.ARGB_8888)
        }
}
