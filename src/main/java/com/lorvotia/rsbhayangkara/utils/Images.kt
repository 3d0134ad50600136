/*
 * Reads a jpeg's EXIF orientation as a rotation angle and rotates a bitmap by an angle. Each one
 * also has a top-level form under its own JVM name for Java callers.
 */
package com.lorvotia.rsbhayangkara.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

/**
 * The EXIF orientation of the jpeg at this path, in degrees.
 */
fun String.getRotation(): Float =
    when (ExifInterface(this).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        // Mirrored and transposed orientations fall to else and give 0.
        ExifInterface.ORIENTATION_ROTATE_90 -> 90f
        ExifInterface.ORIENTATION_ROTATE_180 -> 180f
        ExifInterface.ORIENTATION_ROTATE_270 -> 270f
        else -> 0f
    }

/**
 * Without its own JvmName this would clash with the extension, which compiles to the same static
 * getRotation(String).
 */
@JvmName("getRotationOf")
fun getRotation(path: String): Float = path.getRotation()

/**
 * At 90 degrees width and height swap, so a 400x300 bitmap comes back 300x400.
 */
fun Bitmap.rotateImage(angle: Float): Bitmap =
    Bitmap.createBitmap(this, 0, 0, width, height, Matrix().apply { postRotate(angle) }, true)

@JvmName("rotateImageOf")
fun rotateImage(bitmap: Bitmap, angle: Float): Bitmap = bitmap.rotateImage(angle)
