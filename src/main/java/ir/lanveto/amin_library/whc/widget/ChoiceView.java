package ir.lanveto.amin_library.whc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;

import ir.lanveto.amin_library.R;

/**
 * A text with a check mark. A click does not change the state: the owner's click listener calls
 * toggle or setChecked.
 */
public class ChoiceView extends FrameLayout implements Checkable {

    private TextViewEx txtText;
    private CheckBox checkBox;

    public ChoiceView(Context context) {
        this(context, null);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.multi_choice_view, this);

        txtText = (TextViewEx) findViewById(R.id.check_view);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        // The box only shows the state; touches go to this view.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        setClickable(true);
    }

    public void setText(String text) {
        txtText.setText(text);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
