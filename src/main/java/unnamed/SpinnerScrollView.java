package unnamed;

import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class SpinnerScrollView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {

    /**
     * Passes a null Context to the superclass; subclasses cannot supply one through this
     * constructor.
     */
    protected SpinnerScrollView() {
        super(null);
    }
}
