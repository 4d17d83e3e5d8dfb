/*
 * Shows a small modal dialog holding a circular progress bar that callers drive from 0 to 100.
 * onCreate sets the layout, sizes the window and looks up the bar. After that, setProgress
 * animates the bar to each new value.
 */
package vn.elrotor.atradingsystem.widgets.dialogs.preorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import vn.elrotor.atradingsystem.R;

public class CircularProgressBarDialog extends Dialog {

  private Context context;

  private CircularProgressBar circularProgressBar;

  /**
   * Stores the application context rather than the Activity, and onCreate reads display metrics
   * from it.
   */
  public CircularProgressBarDialog(Activity context) {
    super(context);
    this.context = context.getApplicationContext();
  }

  public CircularProgressBarDialog(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.circle_progress_dialog);
    setCanceledOnTouchOutside(false);

    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    // The window is a fixed 250 by 250 pixels, whatever the screen size.
    getWindow().setLayout(250, 250);

    initDialog();
  }

  private void initDialog() {
    circularProgressBar = findViewById(R.id.circularProgressBar);
    circularProgressBar.setProgressMax(100f);
  }

  /**
   * Works only after onCreate has run, because the bar is looked up there and is null before. With
   * a maximum of 100, a value of 50 fills half the ring.
   */
  public void setProgress(float progress) {
    circularProgressBar.setProgressWithAnimation(progress, 100L);
  }
}
