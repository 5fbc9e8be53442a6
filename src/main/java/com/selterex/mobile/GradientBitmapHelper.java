package com.selterex.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Builds the progress-bar fill: a horizontal three-stop gradient whose right corners are rounded.
 */
public class GradientBitmapHelper {
  private static final String TAG = "GradientBitmapHelper";

  public static Bitmap createGradientBitmap(int width, Context context) {
    // Returns null for zero width because Bitmap.createBitmap throws on a zero dimension. Negative
    // widths throw as well and are caught below.
    if (width == 0) return null;

    try {
      // The height is 12dp rounded to pixels. For example, density 2.75 gives 33px.
      int height = (int)(12 * context.getResources().getDisplayMetrics().density + 0.5f);
      float cornerRadius = 2 * context.getResources().getDisplayMetrics().density; // 2dp to pixels

      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);

      Paint paint = new Paint();
      paint.setAntiAlias(true);

      // Get colors from resources
      int startColor = context.getColor(R.color.widget_elo_bar_gradient_start);
      int endColor = context.getColor(R.color.widget_elo_bar_gradient_end);
      int middleColor = context.getColor(R.color.widget_elo_bar_gradient_medium);

      // Create smooth gradient using multiple color stops
      int[] colors = {
        startColor,
        middleColor,
        endColor
      };

      // Gradient positions: start, halfway, end
      float[] positions = {
        0.0f,    // Start
        0.5f,    // Middle
        1.0f     // End
      };

      // Create horizontal gradient
      Shader gradient = new LinearGradient(
        0, 0, width, 0,
        colors,
        positions,
        Shader.TileMode.CLAMP
      );

      paint.setShader(gradient);

      // Use Path with only right corners rounded
      Path path = new Path();
      // Values are x/y pairs, clockwise from the top-left, so only the top-right and bottom-right
      // corners get the radius.
      float[] radii = new float[]{
        0, 0,                           // Top-left corner - no radius
        cornerRadius, cornerRadius,     // Right corners - rounded
        cornerRadius, cornerRadius,
        0, 0                            // Bottom-left corner - no radius
      };
      path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);

      // Smooth the path corners
      paint.setPathEffect(new CornerPathEffect(cornerRadius));
      canvas.drawPath(path, paint);

      return bitmap;

    } catch (Exception e) {
      return null;
    }
  }

}
