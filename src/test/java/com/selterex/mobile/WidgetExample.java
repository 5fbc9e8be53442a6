package com.selterex.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays the launcher and the React app. Places one widget, prints what it shows,
 * stores stats through SharedStorage as the React app does, prints again and saves the widget as
 * target/widget.png. Run with: mvn -B test -Dtest=WidgetExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetExample {

  @Test
  public void run() throws Exception {
    // Native graphics mode makes draw produce real pixels; without it the saved picture would stay
    // blank.
    View widget = Widgets.place();
    System.out.println("Widget placed:  " + shownTexts(widget));

    // Through Widgets.store, so the main looper idles and the widget redraws before it is printed
    // again.
    Widgets.store("cs2", 2150, 8, 62, 23, 101, 0, 1000, true, true, "selterex://stats");
    System.out.println("After set(...): " + shownTexts(widget));

    // A fixed 320 by 140 px layout gives the picture a known size. An unmeasured view would draw
    // at zero size.
    widget.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY));
    widget.layout(0, 0, 320, 140);
    Bitmap picture = Bitmap.createBitmap(320, 140, Bitmap.Config.ARGB_8888);
    widget.draw(new Canvas(picture));
    // FileOutputStream does not create folders, so target must already exist.
    try (FileOutputStream out = new FileOutputStream("target/widget.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved target/widget.png");
  }

  private static List<String> shownTexts(View view) {
    List<String> texts = new ArrayList<>();
    // Hidden views and everything under them are skipped, so only visible texts are listed.
    if (view.getVisibility() != View.VISIBLE) {
      return texts;
    }
    // Empty text views are left out.
    if (view instanceof TextView && ((TextView) view).length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return texts;
  }
}
