/*
 * Finds at most one face in a bitmap with the platform FaceDetector and turns it into a box, and
 * draws rectangle outlines onto bitmaps. DetectAndroid derives each box from the face's eye
 * midpoint and eye distance. The drawing methods paint 10-pixel stroked outlines through a Canvas
 * wrapped around the bitmap they are given, so that bitmap must be mutable. DrawAndSave meets that
 * need by drawing on a mutable copy before passing it on.
 */
package com.cytalin.face.livenessdetectorsdk.utilities.algorithms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import com.cytalin.face.livenessdetectorsdk.utilities.utils.LogUtil;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Android face detection method
 */
public class FaceDetectionUtil {

  private static final String TAG = FaceDetectionUtil.class.getSimpleName();

  /**
   * android人脸检测
   */
  public static List<DetectedRect> DetectAndroid(Bitmap bitmap) {
    List<DetectedRect> faceBoxes = new ArrayList<DetectedRect>();
    // The array has one slot to match the detector's limit of one face, so facesFound is 0 or 1
    // and the loop below runs at most once.
    FaceDetector.Face[] faces = new FaceDetector.Face[1];
    LogUtil.i(TAG, "Android detector detecting face on image(" + bitmap.getWidth() + "x"
        + bitmap.getHeight() + "), max faces: 1");

    FaceDetector androidDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
    LogUtil.i(TAG, "Android detector created... ");

    int facesFound = androidDetector.findFaces(bitmap, faces);
    LogUtil.i(TAG, "Android detector find " + facesFound + " faces...");

    for (int i = 0; i < facesFound; ++i) {
      FaceDetector.Face f = faces[i];
      PointF point = new PointF();
      f.getMidPoint(point);
      float eyesDistance = f.eyesDistance();

      DetectedRect rect = new DetectedRect();
      // The box is 2.5 eye distances wide and tall, centred on the eye midpoint and shifted down
      // by half an eye distance. For example, midpoint (100,100) and distance 40 give Rect(50, 70,
      // 150, 170).
      rect.rect = new Rect((int)(point.x - eyesDistance * 1.25f),
          (int)(point.y - eyesDistance * 1.25f + eyesDistance * 0.50),
          (int)(point.x + eyesDistance * 1.25f), (int)(point.y + eyesDistance * 1.25f + eyesDistance
              * 0.50));
      // Confidence above 0.4 is only logged; every detected face is added regardless of
      // confidence.
      LogUtil.d(TAG, "Face " + i + ": Rect(" + rect.rect.left + ", " + rect.rect.top + " - "
          + rect.rect.width() + ", " + rect.rect.height() + ") " + f.confidence() + "("
          + (f.confidence() > 0.4f) + ")");
      faceBoxes.add(rect);
    }
    return faceBoxes;
  }

  /**
   * 绘制矩形
   */
  public static void DrawRectsOnBitmap(Bitmap bitmap, List<Rect> rectList) {
    int colors[] = {Color.BLUE, Color.CYAN, Color.RED, Color.YELLOW, Color.GREEN, Color.BLACK,
        Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.MAGENTA, Color.TRANSPARENT, Color.WHITE};

    int count = rectList.size();
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(10.0f);
    for (int i = 0; i < count; i++) {
      // Colors cycle every 12 rectangles, so the 13th rectangle reuses blue. Index 10 is
      // TRANSPARENT, so the 11th rectangle leaves no visible outline.
      paint.setColor(colors[i % colors.length]);
      canvas.drawRect(rectList.get(i), paint);
    }
  }

  /**
   * 将人脸框绘制到Bitmap上，并显示颜色
   */
  public static void DrawRectOnBitmapWithColor(Bitmap bitmap, Rect rect, int color) {
    if (rect != null) {
      Canvas canvas = new Canvas(bitmap);
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(color);
      paint.setStrokeWidth(10.0f);
      canvas.drawRect(rect, paint);
    }
  }

  public static void DrawAndSave(Bitmap bitmap, Rect rect, int color) {
    // Copying with isMutable set to true gives a bitmap a Canvas can draw on, and leaves the
    // caller's bitmap unchanged.
    Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
    DrawRectOnBitmapWithColor(mutableBitmap, rect, color);
    a.a(mutableBitmap);
  }
}
