/*
 * A LinearLayout that reports and changes its checked state by passing each Checkable call to its
 * second child, which it finds once inflation finishes.
 */
package hr.torbevan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable
{
    private Checkable checkableChild;

    public CheckableLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean isChecked()
    {
        return checkableChild.isChecked();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The child at index 1 must implement Checkable or this cast fails. Until this runs,
        // checkableChild is null, so the Checkable methods depend on inflation having finished.
        checkableChild = (Checkable) this.getChildAt(1);
    }

    @Override
    public void setChecked(boolean isChecked)
    {
        checkableChild.setChecked(isChecked);
    }

    @Override
    public void toggle()
    {
        checkableChild.toggle();
    }
}
