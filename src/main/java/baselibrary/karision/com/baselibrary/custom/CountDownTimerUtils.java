package baselibrary.karision.com.baselibrary.custom;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" button: while running the button is disabled and shows the seconds
 * left; at the end it shows its own text again and can be tapped.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView textView;
    private final CharSequence text;

    /**
     * The text the button shows now is kept and put back by onFinish.
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Seconds are rounded up. For example, 4001 ms shows 5s and 1000 ms shows 1s.
        textView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setText(text);
        textView.setEnabled(true);
    }
}
